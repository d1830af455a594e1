/*
 * Drives the app under Robolectric the way a user would. device prepares the environment, and
 * launch and open build activities and then run the main looper until it is idle. next follows the
 * intent an activity started, and restart swaps in a fresh EspoApplication to act as a new
 * process. waitFor lets queued and background work finish, and texts and screenshot read back what
 * a screen shows. device must run before launch in each test, so that the memory class,
 * DirectionsServer and the contacts provider are in place.
 */
package com.velvolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvolio.controller.activity.MainActivity;
import com.velvolio.stubs.ContactsProvider;
import com.velvolio.stubs.DirectionsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The device as the start and the tests set it up (memory class, the Directions server, the
 * contacts provider), and the user's moves between the app's screens.
 */
public final class AppHost {

	/**
	 * Never instantiated; every member is static.
	 */
	private AppHost() {
	}

	/** Sets the device up with the stand-ins running. */
	public static EspoApplication device() {
		Application app = RuntimeEnvironment.getApplication();
		// At Robolectric's default memory class of 16 the app keeps no stop file.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(64);
		DirectionsServer.start();
		// Registered under the authority com.android.contacts, so the app's queries to that
		// authority reach ContactsProvider.
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		return (EspoApplication) app;
	}

	/**
	 * Ends the app's process and starts it again: a new EspoApplication over the same files,
	 * database and device, which later screens get as their application.
	 */
	public static EspoApplication restart() {
		Application old = RuntimeEnvironment.getApplication();
		EspoApplication fresh = new EspoApplication();
		// The new application is attached to the old base context, so it reads the same files and
		// database as before.
		ReflectionHelpers.callInstanceMethod(Application.class, fresh, "attach",
				ClassParameter.from(Context.class, old.getBaseContext()));
		// The loaded package and the main thread are pointed at the new instance, so activities
		// built later get it from getApplication.
		ReflectionHelpers.setField(ReflectionHelpers.getField(fresh, "mLoadedApk"), "mApplication", fresh);
		ReflectionHelpers.setField(ReflectionHelpers.getField(old.getBaseContext(), "mMainThread"), "mInitialApplication", fresh);
		// RuntimeEnvironment is pointed at it too, so later calls to device, launch and the tests'
		// getApplication see the new instance.
		RuntimeEnvironment.application = fresh;
		// onCreate runs by hand after attach, in the order of a real process start.
		fresh.onCreate();
		return fresh;
	}

	/** Opens the app from its launcher, as the manifest names it. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity built is always MainActivity; the intent from the package manager only
		// supplies its action and category.
		return open(MainActivity.class, intent);
	}

	/** Builds, starts and shows the activity that the intent names. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, resume and visible; idle then runs what
		// those steps posted to the main thread.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller.get();
	}

	/** Follows the screen that the activity started last, or returns null when it started none. */
	public static Activity next(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each started screen is followed
		// only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// An intent without a component, such as one that names only an action, also gives null.
		if (intent == null || intent.getComponent() == null)
			return null;
		try {
			// The named class is built with that same intent, so its extras reach the new screen.
			return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs what the main thread has queued. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work (AsyncTasks, the server) finish until the condition holds. */
	public static void waitFor(BooleanSupplier done) {
		// Allows up to 20 seconds, polling every 20 ms; when time runs out the test fails.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// The main looper runs before each check, so results posted back from background
			// threads are delivered first.
			idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts that the screen shows, in view order (a collapsed bar shows none). */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not visible or has zero height is skipped together with all its children,
		// so a hidden panel adds no texts.
		if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0)
			return;
		// Empty TextViews add nothing; the others add their text in depth-first order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/** Draws the activity's window into a PNG. */
	public static File screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; the PNG goes to target under the
		// working directory, at quality 100.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
