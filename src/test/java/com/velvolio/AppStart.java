/*
 * Starts the app at its launcher screen in a single test, writes start.png and prints the screen's
 * class and texts. The stops property is split on semicolons, and for each place the search field
 * is filled and its search action fired. If the list has a first result, that row's checkbox is
 * clicked. Going back from the search screen starts another screen, and that screen is the one
 * shot and printed.
 */
package com.velvolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README): opens the launcher screen in Robolectric with the stand-ins running,
 * saves a screenshot of it and prints the texts it shows. Run with mvn test -Dtest=AppStart.
 * With -Dstops="place;place", the user first adds those places through the app's address search
 * (the first result of each) and comes back to the map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.device();
		Activity screen = AppHost.launch();
		String stops = System.getProperty("stops", "");
		if (!stops.isEmpty()) {
			// Tab 1 opens a dialog whose address button starts the search screen.
			screen.findViewById(R.id.tab_menu_1).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.add_stop_dialog_button_address).performClick();
			Activity search = AppHost.next(screen);
			for (String place : stops.split(";")) {
				EditText field = (EditText) search.findViewById(R.id.address_search);
				field.setText(place.trim());
				field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
				ListView list = (ListView) search.findViewById(android.R.id.list);
				// The first row is built from the adapter directly, not taken from the list's
				// children; a place with no result adds nothing and the loop goes on.
				if (list.getAdapter() != null && list.getAdapter().getCount() > 0)
					list.getAdapter().getView(0, null, list).findViewById(R.id.stop_check).performClick();
			}
			search.onBackPressed();
			screen = AppHost.next(search);
		}
		File shot = AppHost.screenshot(screen, "start.png");
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " (screenshot " + shot.getPath() + ")");
		for (String text : AppHost.texts(screen.getWindow().getDecorView()))
			System.out.println("  " + text);
	}
}
