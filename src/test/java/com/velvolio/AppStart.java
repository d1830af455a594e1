package com.velvolio;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): opens the launcher screen in Robolectric with the stand-ins running,
 * saves a screenshot of it and prints the texts it shows. Run with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.device();
		Activity screen = AppHost.launch();
		File shot = AppHost.screenshot(screen, "start.png");
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " (screenshot " + shot.getPath() + ")");
		for (String text : AppHost.texts(screen.getWindow().getDecorView()))
			System.out.println("  " + text);
	}
}
