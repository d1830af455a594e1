/*
 * Drives the settings hub and the screens around it from the launcher under Robolectric. It checks
 * both what ends up in the espo_properties row of the app database and how the app behaves after a
 * restart with those values. Helpers move between screens (hub, row, back, addStops), read the
 * single settings row straight from the database file, and feed in simulated menu keys and
 * accelerometer samples. Some tests change process-wide state, such as the network info, the
 * sensor list or the security manager, and restore it themselves.
 */
package com.velvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.AdView;
import com.velvolio.controller.activity.AddContactActivity;
import com.velvolio.controller.activity.HelpActivity;
import com.velvolio.controller.activity.InfoActivity;
import com.velvolio.controller.activity.ListRouteActivity;
import com.velvolio.controller.activity.ListStopActivity;
import com.velvolio.controller.activity.MainActivity;
import com.velvolio.controller.activity.NotOnlineActivity;
import com.velvolio.controller.activity.PropertiesActivity;
import com.velvolio.stubs.DirectionsServer;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings hub and its screens, the fade bars, shake, the menu panel and
 * quitting, info, help, offline mode and the banners, each run from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	@Before
	public void setUp() {
		AppHost.device();
	}

	@Test
	public void routeLanguageAndRouteSettingsAreStoredAndShapeTheNextRouteAfterRestart() {
		// Two stops are added first, so the calculation after the restart has something to route.
		Activity map = addStops(AppHost.launch(), "Brandenburger Tor", "Alexanderplatz");
		Activity hub = hub(map);
		Activity language = row(hub, R.id.select_properties_language);
		Spinner spinner = (Spinner) language.findViewById(R.id.spinner_properties_language_route);
		// Picks French by matching the spinner's item labels against the app's own string.
		for (int i = 0; i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).toString().equals(language.getString(R.string.properties_language_fr)))
				spinner.setSelection(i);
		// Idling delivers the selection to the spinner's listener before the screen is left.
		AppHost.idle();
		hub = back(language);
		Activity route = row(hub, R.id.select_properties_route);
		// Three switches: measurement to imperial, optimise by default, and optimise from the map.
		route.findViewById(R.id.check_properties_route_measurement).performClick();
		route.findViewById(R.id.check_properties_route_optimize).performClick();
		route.findViewById(R.id.check_properties_route_optimize_map).performClick();
		hub = back(route);
		// Back from the hub reaches the map, and only after that is the stored row read.
		assertTrue(back(hub) instanceof MainActivity);
		ContentValues stored = stored();
		assertEquals("fr", stored.getAsString("language_route"));
		assertEquals("imperial", stored.getAsString("direction_unit"));
		assertEquals(1, (int) stored.getAsInteger("route_optimize_default"));
		assertEquals(1, (int) stored.getAsInteger("route_optimize_map"));

		AppHost.restart();
		map = AppHost.launch();
		// Counted before the calculation, to prove that a new query was sent.
		int asked = DirectionsServer.getQueries().size();
		// Tab 3 on the map calculates in the background with the stops added before the restart,
		// and ends by starting the map again.
		map.findViewById(R.id.tab_menu_3).performClick();
		// A final copy for the lambda, since map is reassigned below.
		Activity from = map;
		AppHost.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		map = AppHost.next(map);
		assertTrue(map instanceof MainActivity);
		List<String> queries = DirectionsServer.getQueries();
		// The last recorded query is the one just sent; it carries the stored language and units.
		Map<String, String> query = DirectionsServer.getParams(queries.get(queries.size() - 1));
		assertTrue(queries.size() > asked);
		assertEquals("fr", query.get("language"));
		assertEquals("imperial", query.get("units"));
		map.findViewById(R.id.tab_menu_2).performClick();
		Activity list = AppHost.next(map);
		String title = ((TextView) list.findViewById(R.id.list_stop_title)).getText().toString();
		// The list title shows the total in miles.
		assertTrue(title, title.matches("Route: [0-9,]+ mi.*"));
	}

	/** The settings of an install whose database is still of version 1 are kept by the upgrade. */
	@Test
	public void settingsOfAFirstVersionDatabaseAreReadAfterTheUpgrade() {
		// Builds a database as an old install left it, before the app opens it: both tables in
		// their first-version form, one row each, and user version 1.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("espo_adfree"), null);
		db.execSQL("create table espo (_id integer primary key, first_open integer not null, first_install integer not null)");
		db.execSQL("create table espo_properties (_id integer primary key autoincrement, show_status_bar integer not null, "
				+ "enable_shaker integer not null, enable_fade_bar integer not null, route_optimize_default integer not null, "
				+ "route_optimize_map integer not null, map_pre_cache integer not null, map_location integer not null, "
				+ "map_location_update integer not null, map_location_update_period integer not null, "
				+ "direction_avoid text not null, direction_unit text not null, direction_mode text not null, "
				+ "language_app_default integer not null, language_app text not null, language_route text not null)");
		ContentValues espo = new ContentValues();
		espo.put("first_open", 1);
		espo.put("first_install", 1);
		db.insert("espo", null, espo);
		ContentValues properties = new ContentValues();
		// All flags and the period are 0; the text columns hold the values checked after the
		// upgrade.
		for (String column : new String[] { "show_status_bar", "enable_shaker", "enable_fade_bar", "route_optimize_default",
				"route_optimize_map", "map_pre_cache", "map_location", "map_location_update", "map_location_update_period",
				"language_app_default" })
			properties.put(column, 0);
		properties.put("direction_avoid", "");
		properties.put("direction_unit", "imperial");
		properties.put("direction_mode", "driving");
		properties.put("language_app", "en");
		properties.put("language_route", "fr");
		db.insert("espo_properties", null, properties);
		// The version number makes the app's open run its upgrade from version 1.
		db.setVersion(1);
		db.close();

		EspoApplication app = (EspoApplication) AppHost.launch().getApplication();
		assertEquals("imperial", app.getDirectionUnit());
		assertEquals("fr", app.getLanguageRoute());
		// A column absent from the first version is present after the upgrade and holds 1.
		assertEquals(1, (int) stored().getAsInteger("dialog_contact_show_all"));
	}

	@Test
	public void mapStopAndDisplaySettingsAreStoredAndInEffectAfterRestart() {
		Activity hub = hub(AppHost.launch());
		Activity screen = row(hub, R.id.select_properties_map);
		screen.findViewById(R.id.check_properties_map_location).performClick();
		screen = row(back(screen), R.id.select_properties_stop);
		screen.findViewById(R.id.check_properties_stop_contact_show_filter).performClick();
		screen.findViewById(R.id.check_properties_stop_contact_show_addresses).performClick();
		screen = row(back(screen), R.id.select_properties_other);
		screen.findViewById(R.id.check_other_properties_status_bar).performClick();
		screen.findViewById(R.id.check_other_properties_fade_bar).performClick();
		screen.findViewById(R.id.check_other_properties_shaker).performClick();
		// Two steps back return to the map, after which the stored row reflects every toggle.
		assertTrue(back(back(screen)) instanceof MainActivity);
		ContentValues stored = stored();
		assertEquals(1, (int) stored.getAsInteger("map_location"));
		assertEquals(1, (int) stored.getAsInteger("dialog_contact_filter"));
		assertEquals(0, (int) stored.getAsInteger("dialog_contact_show_all"));
		assertEquals(1, (int) stored.getAsInteger("show_status_bar"));
		assertEquals(1, (int) stored.getAsInteger("enable_fade_bar"));
		assertEquals(1, (int) stored.getAsInteger("enable_shaker"));

		AppHost.restart();
		Activity map = AppHost.launch();
		// After the restart, the status-bar setting stored as 1 leaves the map window fullscreen,
		// and with the fade bar on, the content starts at the very top.
		assertTrue((map.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(0, map.findViewById(R.id.content_view).getTop());
		// With location on, the status shows the waiting text.
		assertEquals(map.getString(R.string.location_status_value_wait),
				((TextView) map.findViewById(R.id.location_status_value)).getText().toString());
		map.findViewById(R.id.tab_menu_1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.add_stop_dialog_button_contact).performClick();
		Activity contacts = AppHost.next(map);
		assertTrue(contacts instanceof AddContactActivity);
		// With the filter setting on, the contact screen opens its filter dialog at once.
		Dialog filter = ShadowDialog.getLatestDialog();
		assertTrue(filter.isShowing());
		assertNotNull(filter.findViewById(R.id.contact_dialog_button_filter_total));
	}

	@Test
	public void fadeBarsSlideAwayAndBackWithTheMenuKeyAndHideThemselvesOnTheList() {
		Activity screen = row(hub(AppHost.launch()), R.id.select_properties_other);
		screen.findViewById(R.id.check_other_properties_fade_bar).performClick();
		Activity map = back(back(screen));
		View header = map.findViewById(R.id.header_bar), tabs = map.findViewById(R.id.tab_menu_bar);
		int height = header.getHeight();
		assertTrue(height > 0 && tabs.getHeight() > 0);
		assertEquals(0, map.findViewById(R.id.content_view).getTop());
		// The menu key hides both bars; they slide away, so the test waits until both heights
		// reach 0.
		menuKey(map);
		AppHost.waitFor(() -> header.getHeight() == 0 && tabs.getHeight() == 0);
		// A second press brings them back, and the header returns to its full height.
		menuKey(map);
		AppHost.idle();
		assertEquals(height, header.getHeight());
		assertTrue(tabs.getHeight() > 0);
		map.findViewById(R.id.tab_menu_2).performClick();
		Activity list = AppHost.next(map);
		View listHeader = list.findViewById(R.id.header_bar);
		assertTrue(listHeader.getHeight() > 0);
		// On the list, the header shows at first and then hides itself without any key.
		AppHost.waitFor(() -> listHeader.getHeight() == 0);
	}

	@Test
	public void shakeJumpsFromTheMapToTheListAndLeavesTheHubUnsaved() {
		// Registers an accelerometer with the shadow sensor manager, so screens that listen for
		// shakes find one.
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		Activity screen = row(hub(AppHost.launch()), R.id.select_properties_other);
		screen.findViewById(R.id.check_other_properties_shaker).performClick();
		Activity hub = back(screen);
		// A shake on the hub starts the map, but the stored flag is still 0 because the hub has
		// not saved yet.
		shake(sensors, accelerometer);
		assertEquals(MainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, (int) stored().getAsInteger("enable_shaker"));
		Activity map = back(hub);
		shake(sensors, accelerometer);
		// The hub left behind the map listens too and starts a map of its own.
		List<String> started = new ArrayList<String>();
		// Drains every start the shake caused, since more than one listening screen reacts.
		for (Intent next; (next = shadowOf(map).getNextStartedActivity()) != null;)
			started.add(next.getComponent().getClassName());
		assertTrue(started.toString(), started.contains(ListStopActivity.class.getName()));

		// only the screen in front listens: the save screen, once the system pauses those behind it
		map.findViewById(R.id.tab_menu_4).performClick();
		Activity save = AppHost.next(map);
		// Pausing the screens behind the save screen, as the system would, stops their listeners.
		Instrumentation system = ShadowInstrumentation.getInstrumentation();
		system.callActivityOnPause(hub);
		system.callActivityOnPause(map);
		shake(sensors, accelerometer);
		// Exactly one start follows, so only the save screen reacted.
		assertEquals(MainActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(save).getNextStartedActivity());
		// While paused, the save screen ignores shakes; once resumed, it reacts again.
		system.callActivityOnPause(save);
		shake(sensors, accelerometer);
		assertNull(shadowOf(save).getNextStartedActivity());
		system.callActivityOnResume(save);
		shake(sensors, accelerometer);
		assertEquals(MainActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuSquaresOpenTheirScreensAndQuitClearsTheStopsAndFinishesEveryScreen() {
		Activity map = addStops(AppHost.launch(), "Alexanderplatz");
		View panel = map.findViewById(R.id.menu_panel);
		// The panel starts collapsed at height 0; tab 6 opens it, and a second click closes it
		// with an animation.
		assertEquals(0, panel.getHeight());
		map.findViewById(R.id.tab_menu_6).performClick();
		AppHost.idle();
		assertTrue(panel.getHeight() > 0);
		map.findViewById(R.id.tab_menu_6).performClick();
		AppHost.waitFor(() -> panel.getHeight() == 0);
		// Squares 1 to 5 lead in order to these screens; each pass opens the panel again before
		// clicking.
		Class<?>[] screens = { PropertiesActivity.class, ListStopActivity.class, ListRouteActivity.class, InfoActivity.class, HelpActivity.class };
		int[] squares = { R.id.menu_subpanel_square_1, R.id.menu_subpanel_square_2, R.id.menu_subpanel_square_3,
				R.id.menu_subpanel_square_4, R.id.menu_subpanel_square_5 };
		for (int i = 0; i < squares.length; i++) {
			map.findViewById(R.id.tab_menu_6).performClick();
			map.findViewById(squares[i]).performClick();
			assertEquals(screens[i], AppHost.next(map).getClass());
		}
		map.findViewById(R.id.tab_menu_6).performClick();
		map.findViewById(R.id.menu_subpanel_square_6).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(map.getString(R.string.dialog_close_app_message),
				((TextView) dialog.findViewById(R.id.yes_no_dialog_desc)).getText().toString());
		EspoApplication espo = (EspoApplication) map.getApplication();
		// A copy of the app's screen list taken before quitting; the map plus the five opened
		// screens make more than five.
		List<Activity> open = new ArrayList<Activity>(espo.getContextList());
		assertTrue(open.size() > 5);
		// System.exit would end the test run, so this manager turns exit into an exception
		// carrying the status; its empty checkPermission allows everything else, including
		// removing it again in finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.findViewById(R.id.yes_no_dialog_yes).performClick();
			fail("System.exit not called");
		} catch (SecurityException e) {
			// Quit exits with status 0, after clearing the selected stops and finishing every
			// screen.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(espo.getSelectedList().isEmpty());
		for (Activity screen : open)
			assertTrue(screen + " finishing", screen.isFinishing());
	}

	@Test
	public void infoMailsTheDeveloperAndInfoAndHelpShowTheOwnBannerWhereTheMapShowsAnAd() {
		Activity map = AppHost.launch();
		// On the map, the banner holder shows an AdView.
		assertTrue(((ViewGroup) map.findViewById(R.id.content_admob)).getChildAt(0) instanceof AdView);
		map.findViewById(R.id.tab_menu_6).performClick();
		map.findViewById(R.id.menu_subpanel_square_4).performClick();
		Activity info = AppHost.next(map);
		assertTrue(AppHost.texts(info.getWindow().getDecorView()).contains(info.getString(R.string.info_text_general_text)));
		// The mail button starts a chooser that wraps a SEND intent with one recipient and the
		// subject Feedback.
		info.findViewById(R.id.button_mail).performClick();
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@velvolio.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertOwnBanner(info);
		map = back(info);
		map.findViewById(R.id.tab_menu_6).performClick();
		map.findViewById(R.id.menu_subpanel_square_5).performClick();
		Activity help = AppHost.next(map);
		assertTrue(AppHost.texts(help.getWindow().getDecorView()).contains(help.getString(R.string.help_text_menu_add)));
		assertOwnBanner(help);
	}

	@Test
	public void offlineStartLandsOnTheOfflineScreenWhoseRouteWorksOfflineAndWhoseRetryReachesTheMapOnline() {
		Activity map = addStops(AppHost.launch(), "Alexanderplatz");
		// The current network info is kept so it can be restored for the retry at the end.
		ConnectivityManager cm = (ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, a new launch forwards to the offline screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity offline = AppHost.next(AppHost.launch());
		assertTrue(offline instanceof NotOnlineActivity);
		// Retry while still offline shows progress, then stops without starting anything.
		offline.findViewById(R.id.tab_ok).performClick();
		assertNotNull(offline.findViewById(R.id.load_progress));
		AppHost.waitFor(() -> offline.findViewById(R.id.load_progress) == null);
		assertNull(shadowOf(offline).getNextStartedActivity());
		offline.findViewById(R.id.tab_cancel).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());

		// The offline route button shows the list of stored stops, with adding and calculating
		// disabled.
		offline.findViewById(R.id.not_online_route).performClick();
		Activity list = AppHost.next(offline);
		assertTrue(list instanceof ListStopActivity);
		assertEquals(1, ((ListView) list.findViewById(android.R.id.list)).getCount());
		assertTrue(!list.findViewById(R.id.tab_menu_1).isClickable() && !list.findViewById(R.id.tab_menu_3).isClickable());
		assertOwnBanner(list);
		Activity hub = hub(list);
		// Offline, the route settings row only shows a toast, and the route language spinner is
		// disabled.
		hub.findViewById(R.id.select_properties_route).performClick();
		assertNull(shadowOf(hub).getNextStartedActivity());
		assertEquals(hub.getString(R.string.toast_not_online_option_not_available), ShadowToast.getTextOfLatestToast());
		assertTrue(!row(hub, R.id.select_properties_language).findViewById(R.id.spinner_properties_language_route).isEnabled());

		// With the network restored, retry reaches the map.
		shadowOf(cm).setActiveNetworkInfo(network);
		offline.findViewById(R.id.tab_ok).performClick();
		AppHost.waitFor(() -> shadowOf(offline).peekNextStartedActivity() != null);
		assertTrue(AppHost.next(offline) instanceof MainActivity);
	}

	/** The banner holder shows the app's own banner, which opens the store page. */
	private static void assertOwnBanner(Activity screen) {
		// Only the first child is checked: it must be an ImageView rather than an ad, and a click
		// on it opens the app's store page.
		View banner = ((ViewGroup) screen.findViewById(R.id.content_admob)).getChildAt(0);
		assertTrue(banner instanceof ImageView);
		banner.performClick();
		assertEquals("market://details?id=com.dkn.espo", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	private static void menuKey(Activity screen) {
		View decor = screen.getWindow().getDecorView();
		// Down followed by up makes one menu key press.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}

	/** A shake of 2.5 g, then a still sample once the shaker's gap has passed. */
	private static void shake(ShadowSensorManager sensors, Sensor accelerometer) {
		// The clock moves 700 ms before each sample, spacing this shake from any earlier one; the
		// first sample puts 2.5 g on the z axis, and the second plain gravity, as for a still
		// device.
		for (float g : new float[] { 2.5f, 1f }) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(700));
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 0, 0, g * SensorManager.GRAVITY_EARTH }).build());
		}
	}

	/** Adds the first search result of each place through the address search and returns the map. */
	private static Activity addStops(Activity map, String... places) {
		map.findViewById(R.id.tab_menu_1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.add_stop_dialog_button_address).performClick();
		Activity search = AppHost.next(map);
		for (String place : places) {
			EditText field = (EditText) search.findViewById(R.id.address_search);
			field.setText(place);
			field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			ListView list = (ListView) search.findViewById(android.R.id.list);
			// Row 0 is built from the adapter instead of being read from the laid-out list, so no
			// layout pass is needed after the search; its check box adds the stop.
			list.getAdapter().getView(0, null, list).findViewById(R.id.stop_check).performClick();
		}
		search.onBackPressed();
		return AppHost.next(search);
	}

	/** Opens the settings hub through the menu panel. */
	private static Activity hub(Activity map) {
		// Tab 6 opens the menu panel; its first square leads to the settings hub.
		map.findViewById(R.id.tab_menu_6).performClick();
		map.findViewById(R.id.menu_subpanel_square_1).performClick();
		return AppHost.next(map);
	}

	private static Activity row(Activity hub, int id) {
		// Follows the screen the hub row starts at once; no idling is done here.
		hub.findViewById(id).performClick();
		return AppHost.next(hub);
	}

	private static Activity back(Activity screen) {
		screen.onBackPressed();
		return AppHost.next(screen);
	}

	/** The settings row as stored in espo_properties. */
	private static ContentValues stored() {
		// Opens the database file read-only and separately from the app; the assert requires
		// exactly one settings row.
		String path = RuntimeEnvironment.getApplication().getDatabasePath("espo_adfree").getPath();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("select * from espo_properties", null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			ContentValues values = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, values);
			// The cursor is closed by the try-with-resources and the database in finally, even
			// when the assert fails.
			return values;
		} finally {
			db.close();
		}
	}
}
