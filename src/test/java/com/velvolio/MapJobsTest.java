/*
 * Drives the map screen, the address and contact search screens, the stop list and their dialogs
 * only through clicks, touches and key actions. Each test then checks the flags on the map, the
 * list rows, toasts and espo's selected list. Every test starts from AppHost.device and the
 * launcher, and many end with AppHost.restart to prove that the state was stored. Helpers at the
 * bottom wrap common steps: add ticks the first result of each search, choose clicks in the latest
 * dialog, and touch dispatches a single MotionEvent. flags, rows and names read stop names back,
 * cut at the first comma.
 */
package com.velvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvolio.bean.StopBean;
import com.velvolio.controller.activity.ListStopActivity;
import com.velvolio.controller.activity.MainActivity;
import com.velvolio.util.map.LocationOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The map and its stops, run from the launcher through the app's own
 * screens, buttons and dialogs, with the Directions server, geocoder and contacts stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	/**
	 * Replaced after every restart, since the new process has its own EspoApplication.
	 */
	private EspoApplication espo;

	@Before
	public void setUp() {
		espo = AppHost.device();
	}

	/** Searched stops are drawn, and a restart resumes them, with the optimised route. */
	@Test
	public void searchedStopsAreDrawnAndResumedAfterARestart() {
		// Marienplatz, then Berlin results 0 and 2, then Rathaus give four stops in the order they
		// were ticked.
		Activity map = add(AppHost.launch(), "Marienplatz");
		map.findViewById(R.id.tab_menu_1).performClick();
		choose(R.id.add_stop_dialog_button_address);
		Activity add = AppHost.next(map);
		search(add, "Berlin");
		ListView results = (ListView) add.findViewById(android.R.id.list);
		tick(results, 0);
		tick(results, 2);
		// Clearing the field leaves the ticked stops in place.
		add.findViewById(R.id.button_clear_text).performClick();
		assertEquals("", ((EditText) add.findViewById(R.id.address_search)).getText().toString());
		add.onBackPressed();
		map = add(AppHost.next(add), "Rathaus");
		assertEquals(Arrays.asList("Marienplatz", "Brandenburger Tor", "Berliner Fernsehturm", "Hamburger Rathaus"), flags(map));

		// Tab 3 asks for confirmation before optimising; the work finishes in the background, so
		// the test waits until espo reports the route optimised.
		map.findViewById(R.id.tab_menu_3).performClick();
		choose(R.id.yes_no_dialog_yes);
		AppHost.waitFor(() -> espo.isOptimize());
		// The optimised order swaps the two Berlin stops and keeps the first and last stops in
		// place.
		List<String> optimised = Arrays.asList("Marienplatz", "Berliner Fernsehturm", "Brandenburger Tor", "Hamburger Rathaus");
		assertEquals(optimised, names());
		String title = espo.getOptimizeListTitle();

		espo = AppHost.restart();
		map = AppHost.launch();
		assertEquals(optimised, flags(map));
		assertTrue(espo.isOptimize());
		assertEquals(title, espo.getOptimizeListTitle());
		// After the restart the map holds five overlays, with the four stop flags among them.
		assertEquals(5, mapView(map).getOverlays().size());
		map.onBackPressed();
		// Back from the map leads to the home screen, not to an earlier screen of the app.
		assertTrue(shadowOf(map).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/** Layers, traffic, a tap on a flag that opens its stop dialog, a double tap. */
	@Test
	public void mapButtonsToggleLayersAndFlagsOpenTheStopDialog() {
		Activity map = add(AppHost.launch(), "Brandenburger", "Fernsehturm");
		MapView mapView = mapView(map);
		// Each button toggles; the second click of each restores the plain map, so neither layer
		// is left on.
		map.findViewById(R.id.button_layers).performClick();
		assertEquals("Satellite view", ShadowToast.getTextOfLatestToast());
		assertTrue(mapView.isSatellite());
		map.findViewById(R.id.button_layers).performClick();
		assertEquals("Map view", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.button_traffic).performClick();
		assertEquals("Traffic shown", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.button_traffic).performClick();
		assertEquals("Traffic hidden", ShadowToast.getTextOfLatestToast());
		assertFalse(mapView.isSatellite() || mapView.isTraffic());

		// Tapping the second stop's flag opens its dialog; opened from the map, the dialog has no
		// fix-position option, unlike the one opened from the list.
		tap(mapView, espo.getSelectedList().get(1));
		List<String> texts = dialogTexts();
		assertEquals("Berliner Fernsehturm, Panoramastraße 1A, 10178 Berlin, Deutschland", texts.get(0));
		assertFalse(texts.contains("Fix position in route"));
		choose(R.id.stop_dialog_button_show_map);
		// After show_map, only the second stop's point lies inside the view.
		assertEquals(Arrays.asList(false, true), onScreen(mapView));

		// Two taps 100 ms apart at the same point make a double tap, after which both stops lie
		// inside the view.
		long t = SystemClock.uptimeMillis();
		touch(mapView, MotionEvent.ACTION_DOWN, 100, 100, t);
		touch(mapView, MotionEvent.ACTION_UP, 100, 100, t + 50);
		touch(mapView, MotionEvent.ACTION_DOWN, 100, 100, t + 150);
		touch(mapView, MotionEvent.ACTION_UP, 100, 100, t + 200);
		assertEquals(Arrays.asList(true, true), onScreen(mapView));
	}

	/** The header button finds the position, shows its address and keeps it for the next map. */
	@Test
	public void locationButtonShowsThePositionAndItsAddress() {
		Activity map = AppHost.launch();
		TextView status = (TextView) map.findViewById(R.id.location_status_value);
		map.findViewById(R.id.button_location).performClick();
		assertEquals("Searching for your location...", status.getText().toString());
		// a second tap before the fix: the fix ends both requests
		map.findViewById(R.id.button_location).performClick();
		LocationManager lm = (LocationManager) espo.getSystemService(Context.LOCATION_SERVICE);
		// Both taps must have registered their listeners, one each, before the fix is sent.
		AppHost.waitFor(() -> shadowOf(lm).getRequestLocationUpdateListeners().size() == 2);
		// The fix is reverse-geocoded into the status text and drawn as espo's current-position
		// overlay; afterwards no listener remains.
		locate(52.5219, 13.4132);
		assertEquals("Alexanderplatz, 10178 Berlin, Deutschland", status.getText().toString());
		assertTrue(mapView(map).getOverlays().contains(espo.getCurrentPosition()));
		assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());

		// Tab 2 goes to the stop list and its tab 2 goes back to the map; the new map screen shows
		// the address and the overlay without a new fix.
		map.findViewById(R.id.tab_menu_2).performClick();
		Activity list = AppHost.next(map);
		list.findViewById(R.id.tab_menu_2).performClick();
		map = AppHost.next(list);
		assertEquals("Alexanderplatz, 10178 Berlin, Deutschland",
				((TextView) map.findViewById(R.id.location_status_value)).getText().toString());
		assertTrue(mapView(map).getOverlays().contains(espo.getCurrentPosition()));
	}

	/** Contacts found by name or filter become geocoded stops; one without a street offers its editor. */
	@Test
	public void contactsBecomeStopsAndAContactWithoutStreetOffersToEditIt() {
		contact("Anna Alex", "Alexanderplatz");
		// Anna has a street and Bert has none; Bert's id is kept to check the edit intent.
		String bert = contact("Bert Nostreet", null);
		Activity map = AppHost.launch();
		map.findViewById(R.id.tab_menu_1).performClick();
		choose(R.id.add_stop_dialog_button_contact);
		Activity add = AppHost.next(map);
		ListView list = (ListView) add.findViewById(android.R.id.list);
		// The contacts load in the background, and the progress bar is removed when they are done,
		// so a null lookup means loading has finished.
		AppHost.waitFor(() -> add.findViewById(R.id.load_progress) == null);
		assertEquals(Arrays.asList("Anna Alex", "Bert Nostreet"), AppHost.texts(list));

		// Filters names by the substring ert, leaving only Bert.
		search(add, "ert");
		AppHost.waitFor(() -> add.findViewById(R.id.load_progress) == null);
		assertEquals(Arrays.asList("Bert Nostreet"), AppHost.texts(list));
		// Ticking a contact without a street adds no stop and leaves the box unchecked; instead a
		// dialog offers to edit the contact.
		tick(list, 0);
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.stop_check)).isChecked());
		assertEquals(0, espo.getSelectedList().size());
		assertTrue(dialogTexts().contains("Bert Nostreet"));
		choose(R.id.contact_dialog_button_edit);
		Intent edit = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		// The edit intent's data ends with the id that the insert returned.
		assertEquals(bert, edit.getData().getLastPathSegment());

		// After the address filter and then filter_total are chosen, only Anna shows, with her
		// street.
		add.findViewById(R.id.button_search).performClick();
		choose(R.id.contact_dialog_button_filter_address);
		choose(R.id.contact_dialog_button_filter_total);
		AppHost.waitFor(() -> add.findViewById(R.id.load_progress) == null);
		assertEquals(Arrays.asList("Anna Alex, Alexanderplatz"), AppHost.texts(list));
		tick(list, 0);
		// Leaving the screen geocodes the ticked contact in the background, so the test waits
		// until the map screen has been started.
		add.onBackPressed();
		AppHost.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
		map = AppHost.next(add);
		assertEquals(Arrays.asList("Anna Alex"), flags(map));
		// The coordinates come from the geocoder, compared within 1E-6.
		assertEquals(52.521918, espo.getSelectedList().get(0).getLatitude(), 1E-6);
		tap(mapView(map), espo.getSelectedList().get(0));
		assertEquals("Anna Alex, Alexanderplatz", dialogTexts().get(0));

		// offline, a newly ticked contact is kept, to be geocoded once online
		contact("Carl Check", "Checkpoint Charlie");
		map.findViewById(R.id.tab_menu_1).performClick();
		choose(R.id.add_stop_dialog_button_contact);
		Activity again = AppHost.next(map);
		AppHost.waitFor(() -> again.findViewById(R.id.load_progress) == null);
		ListView rows = (ListView) again.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Anna Alex, Alexanderplatz", "Carl Check, Checkpoint Charlie"), AppHost.texts(rows));
		tick(rows, 1);
		// The network is removed after the tick and before going back; Carl still ends up in the
		// list, after Anna.
		shadowOf((ConnectivityManager) espo.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		again.onBackPressed();
		AppHost.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(Arrays.asList("Anna Alex", "Carl Check"), names());
	}

	/** The current location becomes the first stop, on the map and on the stop list. */
	@Test
	public void currentLocationBecomesTheFirstStop() {
		Activity map = add(AppHost.launch(), "Brandenburger");
		map.findViewById(R.id.tab_menu_1).performClick();
		// The add dialog's location button waits for a fix; the stop is named Current location,
		// placed first and given the reverse-geocoded address.
		choose(R.id.add_stop_dialog_button_location);
		locate(52.5219, 13.4132);
		assertEquals(Arrays.asList("Current location", "Brandenburger Tor"), flags(map));
		assertEquals("Alexanderplatz, 10178 Berlin, Deutschland", espo.getSelectedList().get(0).getAddress());

		map.findViewById(R.id.tab_menu_2).performClick();
		Activity list = AppHost.next(map);
		list.findViewById(R.id.tab_menu_1).performClick();
		choose(R.id.add_stop_dialog_button_location);
		// A second location added from the list screen is also placed first, and both stops
		// survive a restart.
		locate(52.5163, 13.3777);
		assertEquals(Arrays.asList("Current location", "Current location", "Brandenburger Tor"), rows(list));
		espo = AppHost.restart();
		AppHost.launch();
		assertEquals(Arrays.asList("Current location", "Current location", "Brandenburger Tor"), names());
	}

	/** A long press on the map offers the address there, and "Add" appends it. */
	@Test
	public void longPressOnTheMapAddsTheAddressThere() {
		Activity map = add(AppHost.launch(), "Brandenburger", "Fernsehturm");
		// Async tasks go to a paused executor, so the progress bar can be seen before the lookup
		// runs, and runAll then runs it.
		PausedExecutorService lookups = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(lookups);
		longPress(mapView(map), 20, 20);
		// the bar shows while the address is looked up
		assertNotNull(map.findViewById(R.id.load_progress));
		lookups.runAll();
		AppHost.idle();
		assertNull(map.findViewById(R.id.load_progress));
		assertTrue(dialogTexts().contains("Berlin Hauptbahnhof, Europaplatz 1, 10557 Berlin, Deutschland"));
		// Yes appends the address as the last stop and starts a new map screen.
		choose(R.id.yes_no_dialog_yes);
		map = AppHost.next(map);
		assertEquals(Arrays.asList("Brandenburger Tor", "Berliner Fernsehturm", "Berlin Hauptbahnhof"), flags(map));
	}

	/** The list shows help while empty, rows with their flags, and a drag reorders and stores. */
	@Test
	public void stopListShowsTheStopsAndADragReordersThem() {
		Activity map = AppHost.launch();
		map.findViewById(R.id.tab_menu_2).performClick();
		Activity list = AppHost.next(map);
		// With no stops, the help view is shown.
		assertTrue(list.findViewById(R.id.list_help).isShown());
		list.findViewById(R.id.tab_menu_2).performClick();
		map = add(AppHost.next(list), "Brandenburger", "Alexanderplatz", "Fernsehturm");
		map.findViewById(R.id.tab_menu_2).performClick();
		list = AppHost.next(map);
		ListView lv = ((ListStopActivity) list).getListView();
		assertEquals(Arrays.asList("Brandenburger Tor", "Alexanderplatz", "Berliner Fernsehturm"), rows(list));
		// Row numbers are two digits, so the first row reads 01.
		assertEquals("01", ((TextView) lv.getChildAt(0).findViewById(R.id.TextView00)).getText().toString());

		View handle = lv.getChildAt(0).findViewById(R.id.ImageView01);
		// x and y are the handle's centre in its own coordinates, which land on the handle in list
		// coordinates only while the handle sits at the top-left of row 0.
		int x = handle.getWidth() / 2;
		int y = handle.getHeight() / 2;
		// Row 2's top plus the same y, so the release lands inside row 2.
		int target = lv.getChildAt(2).getTop() + y;
		long t = SystemClock.uptimeMillis();
		// The down is claimed by DragNDropListView, the move carries the drag, and the up drops
		// row 0 on row 2, moving Brandenburger Tor to the end.
		touch(lv, MotionEvent.ACTION_DOWN, x, y, t);
		touch(lv, MotionEvent.ACTION_MOVE, x, target, t + 50);
		touch(lv, MotionEvent.ACTION_UP, x, target, t + 100);
		assertEquals(Arrays.asList("Alexanderplatz", "Berliner Fernsehturm", "Brandenburger Tor"), rows(list));
		// Flags follow position, not the stop: green for the first row, red in the middle and
		// target for the last.
		assertEquals(R.drawable.location_flag_green, flag(lv, 0));
		assertEquals(R.drawable.location_flag_red, flag(lv, 1));
		assertEquals(R.drawable.location_flag_target, flag(lv, 2));

		espo = AppHost.restart();
		AppHost.launch();
		assertEquals(Arrays.asList("Alexanderplatz", "Berliner Fernsehturm", "Brandenburger Tor"), names());
	}

	/** The stop dialog from the list, delete from the map and the list, delete all. */
	@Test
	public void stopDialogShowsAndDeletesStopsAndTab5DeletesAll() {
		Activity map = add(AppHost.launch(), "Brandenburger", "Alexanderplatz", "Fernsehturm", "Reichstag");
		map.findViewById(R.id.tab_menu_2).performClick();
		Activity list = AppHost.next(map);
		ListView lv = ((ListStopActivity) list).getListView();
		((View) lv.getChildAt(1).findViewById(R.id.TextView01).getParent()).performLongClick();
		List<String> texts = dialogTexts();
		assertEquals("Alexanderplatz, 10178 Berlin, Deutschland", texts.get(0));
		assertTrue(texts.contains("Fix position in route"));
		choose(R.id.stop_dialog_button_show_map);
		map = AppHost.next(list);
		// show_map opens the map with only the second stop inside the view.
		assertEquals(Arrays.asList(false, true, false, false), onScreen(mapView(map)));

		tap(mapView(map), espo.getSelectedList().get(1));
		choose(R.id.stop_dialog_button_delete);
		// Deleting asks for confirmation, shows a toast with the address and starts a new map
		// screen.
		choose(R.id.yes_no_dialog_yes);
		assertEquals("Deleted: Alexanderplatz, 10178 Berlin, Deutschland", ShadowToast.getTextOfLatestToast());
		map = AppHost.next(map);
		assertEquals(Arrays.asList("Brandenburger Tor", "Berliner Fernsehturm", "Reichstagsgebäude"), flags(map));

		map.findViewById(R.id.tab_menu_2).performClick();
		list = AppHost.next(map);
		((ListStopActivity) list).getListView().getChildAt(0).findViewById(R.id.button_delete_stop).performClick();
		choose(R.id.yes_no_dialog_yes);
		list = AppHost.next(list);
		assertEquals(Arrays.asList("Berliner Fernsehturm", "Reichstagsgebäude"), rows(list));

		// Tab 5 clears every stop after confirmation; the map then has no overlays, and a restart
		// finds none.
		list.findViewById(R.id.tab_menu_5).performClick();
		choose(R.id.yes_no_dialog_yes);
		map = AppHost.next(list);
		assertEquals(0, mapView(map).getOverlays().size());
		espo = AppHost.restart();
		AppHost.launch();
		assertEquals(0, espo.getSelectedList().size());
	}

	/** A fixed stop turns blue, is stored, and keeps its place when the route is optimised. */
	@Test
	public void fixedStopTurnsBlueAndKeepsItsPlaceWhenOptimised() {
		// Unfixed, the optimiser would visit Alexanderplatz before Munich.
		Activity map = add(AppHost.launch(), "Brandenburger", "Marienplatz", "Alexanderplatz", "Rathaus");
		map.findViewById(R.id.tab_menu_2).performClick();
		Activity list = AppHost.next(map);
		ListView lv = ((ListStopActivity) list).getListView();
		((View) lv.getChildAt(1).findViewById(R.id.TextView01).getParent()).performLongClick();
		// Fixing Marienplatz, at index 1, turns its flag blue.
		choose(R.id.stop_dialog_button_fixation);
		assertEquals(R.drawable.location_flag_blue, flag(lv, 1));
		((View) lv.getChildAt(2).findViewById(R.id.TextView01).getParent()).performLongClick();
		assertTrue(dialogTexts().contains("Fix position in route"));
		choose(R.id.stop_dialog_button_fixation);
		((View) lv.getChildAt(2).findViewById(R.id.TextView01).getParent()).performLongClick();
		assertTrue(dialogTexts().contains("Release position in route"));
		choose(R.id.stop_dialog_button_fixation);
		assertEquals(R.drawable.location_flag_red, flag(lv, 2));

		espo = AppHost.restart();
		map = AppHost.launch();
		// The fix survives the restart, and optimising keeps Marienplatz second.
		assertTrue(espo.getSelectedList().get(1).isFixing());
		map.findViewById(R.id.tab_menu_3).performClick();
		choose(R.id.yes_no_dialog_yes);
		AppHost.waitFor(() -> espo.isOptimize());
		assertEquals(Arrays.asList("Brandenburger Tor", "Marienplatz", "Alexanderplatz", "Hamburger Rathaus"), names());
	}

	/** The list header switches the travel mode, adds and removes the round trip, reverses. */
	@Test
	public void listHeaderSwitchesModeRoundTripAndOrder() {
		Activity map = add(AppHost.launch(), "Brandenburger", "Alexanderplatz", "Fernsehturm");
		map.findViewById(R.id.tab_menu_2).performClick();
		Activity list = AppHost.next(map);
		// After switching to walking, the button shows the top_car drawable.
		list.findViewById(R.id.button_mode).performClick();
		assertEquals("Walking", ShadowToast.getTextOfLatestToast());
		assertEquals("walking", espo.getDirectionMode());
		assertEquals(R.drawable.top_car, shadowOf(((ImageView) list.findViewById(R.id.button_mode)).getDrawable()).getCreatedFromResId());

		// Round trip appends a copy of the first stop, marked isRoundTrip, as a fourth row; the
		// second click removes it.
		list.findViewById(R.id.button_trip).performClick();
		assertEquals("Round trip", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Brandenburger Tor", "Alexanderplatz", "Berliner Fernsehturm", "Brandenburger Tor"), rows(list));
		assertTrue(espo.getSelectedList().get(3).isRoundTrip());
		list.findViewById(R.id.button_trip).performClick();
		assertEquals("One way", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Brandenburger Tor", "Alexanderplatz", "Berliner Fernsehturm"), rows(list));

		list.findViewById(R.id.button_reverse_route).performClick();
		assertEquals("Route reversed", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Berliner Fernsehturm", "Alexanderplatz", "Brandenburger Tor"), rows(list));

		// The mode and the reversed order both come back after a restart.
		espo = AppHost.restart();
		AppHost.launch();
		assertEquals("walking", espo.getDirectionMode());
		assertEquals(Arrays.asList("Berliner Fernsehturm", "Alexanderplatz", "Brandenburger Tor"), names());
	}

	/** Error paths: a search without result, and the eleventh stop from a search, a long press, a round trip. */
	@Test
	public void emptySearchToastsAndTheEleventhStopIsRefused() {
		Activity map = AppHost.launch();
		map.findViewById(R.id.tab_menu_1).performClick();
		choose(R.id.add_stop_dialog_button_address);
		Activity add = AppHost.next(map);
		search(add, "Atlantis");
		// A search with no result shows a toast that names the query.
		assertEquals("No result for Atlantis", ShadowToast.getTextOfLatestToast());

		ListView results = (ListView) add.findViewById(android.R.id.list);
		search(add, "Berlin");
		// Five, three and two ticks from three searches reach ten stops; the next tick is refused
		// with a toast and its box stays unchecked.
		for (int i = 0; i < 5; i++)
			tick(results, i);
		search(add, "München");
		for (int i = 0; i < 3; i++)
			tick(results, i);
		search(add, "Hamburg");
		tick(results, 0);
		tick(results, 1);
		assertEquals(10, espo.getSelectedList().size());
		// The toast record is cleared before each refused step, so the assertion sees only that
		// step's toast.
		ShadowToast.reset();
		tick(results, 2);
		assertEquals("A route has at most 10 stops", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) results.getChildAt(2).findViewById(R.id.stop_check)).isChecked());

		add.onBackPressed();
		map = AppHost.next(add);
		assertEquals(10, flags(map).size());
		ShadowToast.reset();
		// At ten stops, a long press and the round-trip button are refused the same way, and the
		// count stays at ten.
		longPress(mapView(map), 20, 20);
		assertEquals("A route has at most 10 stops", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.tab_menu_2).performClick();
		Activity list = AppHost.next(map);
		ShadowToast.reset();
		list.findViewById(R.id.button_trip).performClick();
		assertEquals("A route has at most 10 stops", ShadowToast.getTextOfLatestToast());
		assertEquals(10, espo.getSelectedList().size());
	}

	/** For each search: tab 1, "address", the search, its first result ticked, back to the map. */
	private static Activity add(Activity screen, String... searches) {
		for (String text : searches) {
			screen.findViewById(R.id.tab_menu_1).performClick();
			choose(R.id.add_stop_dialog_button_address);
			Activity add = AppHost.next(screen);
			search(add, text);
			tick((ListView) add.findViewById(android.R.id.list), 0);
			add.onBackPressed();
			// screen becomes the map started on leaving the search, so the next search begins from
			// it.
			screen = AppHost.next(add);
		}
		return screen;
	}

	/** Types into the search field and fires the keyboard's search action. */
	private static void search(Activity add, String text) {
		EditText field = (EditText) add.findViewById(R.id.address_search);
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search's posted work runs, so the results are in the list when this returns.
		AppHost.idle();
	}

	private static void tick(ListView list, int row) {
		// row is an index among the visible children, which matches the adapter position only
		// while the list is scrolled to its top.
		list.getChildAt(row).findViewById(R.id.stop_check).performClick();
		AppHost.idle();
	}

	/** Clicks a view of the dialog shown last. */
	private static void choose(int id) {
		// Running the looper first means a dialog posted by the previous step is already showing.
		AppHost.idle();
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		AppHost.idle();
	}

	private static List<String> dialogTexts() {
		AppHost.idle();
		return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Inserts a contact, with a postal address when a street is given; returns its id. */
	private static String contact(String name, String street) {
		Context context = RuntimeEnvironment.getApplication();
		ContentValues values = new ContentValues();
		// display_name goes into the contacts table; a street goes into a data row linked by
		// contact_id, with mimetype postal-address_v2 and column data4.
		values.put("display_name", name);
		String id = context.getContentResolver().insert(Uri.parse("content://com.android.contacts/contacts"), values).getLastPathSegment();
		if (street != null) {
			ContentValues data = new ContentValues();
			data.put("contact_id", id);
			data.put("mimetype", "vnd.android.cursor.item/postal-address_v2");
			data.put("data4", street);
			context.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), data);
		}
		return id;
	}

	/** Sends a GPS fix once the app listens for one. */
	private void locate(double latitude, double longitude) {
		LocationManager lm = (LocationManager) espo.getSystemService(Context.LOCATION_SERVICE);
		// A fix sent before the app registers a listener would reach no one, so the test first
		// waits for one.
		AppHost.waitFor(() -> !shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
		AppHost.idle();
	}

	/** A finger tap just above the stop's point, on its flag. */
	private static void tap(MapView mapView, StopBean sb) {
		// toPixels maps the stop's point to view pixels, and the tap lands 5 px above that point.
		Point p = mapView.getProjection().toPixels(point(sb), null);
		long t = SystemClock.uptimeMillis();
		touch(mapView, MotionEvent.ACTION_DOWN, p.x, p.y - 5, t);
		touch(mapView, MotionEvent.ACTION_UP, p.x, p.y - 5, t + 50);
		AppHost.idle();
	}

	private static void longPress(MapView mapView, int x, int y) {
		touch(mapView, MotionEvent.ACTION_DOWN, x, y, SystemClock.uptimeMillis());
		// The looper clock moves 100 ms past the long-press timeout before the up, so the press
		// counts as long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		touch(mapView, MotionEvent.ACTION_UP, x, y, SystemClock.uptimeMillis());
	}

	private static void touch(View view, int action, int x, int y, long time) {
		// downTime and eventTime are both set to time; each event is recycled after it is
		// dispatched.
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		AppHost.idle();
	}

	private static GeoPoint point(StopBean sb) {
		// GeoPoint takes microdegrees, so a latitude of 52.52 becomes about 52,520,000, truncated
		// toward zero by the cast.
		return new GeoPoint((int) (sb.getLatitude() * 1E6), (int) (sb.getLongitude() * 1E6));
	}

	/** For each stop, whether its point lies inside the map view. */
	private List<Boolean> onScreen(MapView mapView) {
		List<Boolean> inside = new ArrayList<Boolean>();
		for (StopBean sb : espo.getSelectedList()) {
			Point p = mapView.getProjection().toPixels(point(sb), null);
			// A point is inside when 0 <= x < width and 0 <= y < height.
			inside.add(p.x >= 0 && p.y >= 0 && p.x < mapView.getWidth() && p.y < mapView.getHeight());
		}
		return inside;
	}

	private static MapView mapView(Activity map) {
		assertTrue(map instanceof MainActivity);
		return (MapView) map.findViewById(R.id.content_view);
	}

	/** The names (first address line) of the stop flags on the map, without the position marker. */
	private List<String> flags(Activity map) {
		List<String> titles = new ArrayList<String>();
		// Only LocationOverlay instances other than espo's current-position overlay count as stop
		// flags; each title comes from calling createItem(0) reflectively.
		for (Overlay o : mapView(map).getOverlays())
			if (o instanceof LocationOverlay && o != espo.getCurrentPosition())
				titles.add(first(((OverlayItem) ReflectionHelpers.callInstanceMethod(o, "createItem",
						ClassParameter.from(int.class, 0))).getTitle()));
		return titles;
	}

	/** The names shown in the rows of the stop list. */
	private static List<String> rows(Activity list) {
		ListView lv = ((ListStopActivity) list).getListView();
		AppHost.idle();
		List<String> names = new ArrayList<String>();
		// Only rows laid out as children are read, so a list longer than the screen yields only
		// its visible rows.
		for (int i = 0; i < lv.getChildCount(); i++)
			names.add(first(((TextView) lv.getChildAt(i).findViewById(R.id.TextView01)).getText().toString()));
		return names;
	}

	private static int flag(ListView lv, int row) {
		AppHost.idle();
		ImageView flag = (ImageView) lv.getChildAt(row).findViewById(R.id.ImageView02);
		assertNotNull(flag.getDrawable());
		// getCreatedFromResId gives the drawable resource the flag was loaded from; the assertion
		// above makes sure a drawable is set.
		return shadowOf(flag.getDrawable()).getCreatedFromResId();
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (StopBean sb : espo.getSelectedList())
			names.add(first(sb.getName()));
		return names;
	}

	private static String first(String name) {
		// Returns the text before the first comma; a name without a comma comes back whole.
		return name.split(",")[0];
	}
}
