package com.velvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvolio.controller.activity.ListStopActivity;
import com.velvolio.controller.activity.RouteInfoActivity;
import com.velvolio.controller.activity.StepsActivity;
import com.velvolio.stubs.DirectionsServer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * From the launcher: calculate and reset the route, route info, steps, handing a
 * stop to other apps, saving a route and managing the saved routes, with the Directions stand-in
 * answering.
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so that the lists lay out every row of a route
@Config(qualifiers = "h1280dp")
public class RouteJobsTest {

	/** Places of stubs/places.csv that the tests use, as the address search lists them. */
	private static final Map<String, double[]> PLACES = new HashMap<String, double[]>();
	static {
		// Latitude then longitude in degrees; the tests build the expected origin, destination and
		// waypoint strings from these same numbers, so they must match the search data digit for
		// digit.
		PLACES.put("Brandenburger Tor", new double[] { 52.516275, 13.377704 });
		PLACES.put("Alexanderplatz", new double[] { 52.521918, 13.413215 });
		PLACES.put("Berliner Fernsehturm", new double[] { 52.520815, 13.409419 });
		PLACES.put("Reichstagsgebäude", new double[] { 52.518620, 13.376187 });
		PLACES.put("Checkpoint Charlie", new double[] { 52.507541, 13.390708 });
		PLACES.put("Potsdamer Platz", new double[] { 52.509663, 13.376011 });
	}

	/**
	 * The map screen currently in front; helpers and tests replace it whenever a flow returns to a
	 * new map instance.
	 */
	private Activity main;
	/**
	 * Number of Directions queries already recorded when the test began, so newQueries sees only
	 * this test's requests.
	 */
	private int queries;

	@Before
	public void setUp() {
		AppHost.device();
		main = AppHost.launch();
		// Taken after the launch, so any query caused by the launch itself is left out of
		// newQueries.
		queries = DirectionsServer.getQueries().size();
	}

	@Test
	public void optimiseOrdersTheStopsShowsTheTotalsAndResets() {
		List<String> given = Arrays.asList("Brandenburger Tor", "Alexanderplatz", "Potsdamer Platz",
				"Berliner Fernsehturm", "Checkpoint Charlie");
		// All five come from one Berlin search and are added in exactly this order.
		addStops("Berlin", given);
		Activity list = calculate(main, R.id.yes_no_dialog_yes);
		assertTrue(list instanceof ListStopActivity);
		List<String> order = names(list);
		List<String> shortest = shortest(given);
		assertEquals(shortest, order);
		// Guards against a pass that proves nothing: the optimal order must differ from the entry
		// order, or the equality above would hold without any reordering.
		assertNotEquals(given, shortest);
		assertEquals(1, newQueries().size());
		// Only one request is sent, with the stops in entry order and optimize:true, so the
		// reordering comes from the answer; Alexanderplatz, the second stop given, is the first
		// waypoint.
		assertTrue(newQueries().get(0).contains("waypoints=optimize:true|52.521918,13.413215|"));
		// After a calculation, tab 3 shows the reset icon instead of start.
		assertEquals(R.drawable.tab_start_reset_white, icon(list));

		// each row shows its leg's distance; the title sums the legs, as the stand-in measured them
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		// The total is rounded to two decimals after every addition, so the expected title is the
		// sum of the values the rows display rather than of the unrounded metres.
		double total = 0;
		int minutes = 0;
		for (int i = 1; i < order.size(); i++) {
			// Row i shows the leg ending at stop i, so row 0 has none. Metres are rounded to whole
			// numbers first: Brandenburger Tor to Alexanderplatz is about 2483 m, giving 2.483 km,
			// which df formats as 2.48 and the row shows as 2,48.
			double km = Math.round(haversine(PLACES.get(order.get(i - 1)), PLACES.get(order.get(i)))) / 1000.0;
			assertEquals(df.format(km).replace(".", ","), text(row(list, i), R.id.TextView03));
			total = Double.parseDouble(df.format(total + km));
			// The time field reads as a/b; the part after the slash is taken as the leg's minutes
			// and summed for the title.
			minutes += Integer.parseInt(text(row(list, i), R.id.TextView05).split("/")[1]);
		}
		assertEquals("Route: " + df.format(total).replace(".", ",") + " km, " + minutes + " min",
				text(list, R.id.list_stop_title));

		// tab 3 again offers the reset: the list opens unoptimised, then "keep order" keeps it
		list = calculate(list, R.id.yes_no_dialog_yes);
		// Tab 3 with yes on an already calculated route resets it: the title loses its totals and
		// the rows lose their leg view.
		assertEquals("Route", text(list, R.id.list_stop_title));
		assertNull(row(list, 1).findViewById(R.id.routeDistance));
		// No in the dialog calculates without optimising, so the order reached before the reset is
		// kept, and the second query carries optimize:false.
		list = calculate(list, R.id.yes_no_dialog_no);
		assertEquals(order, names(list));
		assertTrue(newQueries().get(1).contains("waypoints=optimize:false|"));
	}

	@Test
	public void fixedStopKeepsItsPlaceAndSplitsTheRoute() {
		// Six stops; row 3 is Berliner Fernsehturm, which the long press below fixes in place.
		addStops("Berlin", Arrays.asList("Brandenburger Tor", "Alexanderplatz", "Potsdamer Platz",
				"Berliner Fernsehturm", "Reichstagsgebäude", "Checkpoint Charlie"));
		Activity list = open(main, R.id.tab_menu_2);
		Dialog stop = longPress(list, 3);
		click(stop, R.id.stop_dialog_button_fixation);
		// A fixed stop splits the calculation there, so two requests go out: from the start to the
		// fixed stop, and from the fixed stop to the end.
		list = calculate(list, R.id.yes_no_dialog_yes);
		// The expected order joins each part's shortest order; subList(1, 3) drops the second
		// part's first stop, because the fixed stop already ends the first part.
		List<String> expected = shortest(Arrays.asList("Brandenburger Tor", "Alexanderplatz", "Potsdamer Platz",
				"Berliner Fernsehturm"));
		expected.addAll(shortest(Arrays.asList("Berliner Fernsehturm", "Reichstagsgebäude", "Checkpoint Charlie")).subList(1, 3));
		// Potsdamer Platz must move ahead of Alexanderplatz, so the first part really is reordered
		// and the entry order could not satisfy the check.
		assertEquals("Potsdamer Platz", expected.get(1));
		assertEquals(expected, names(list));
		List<String> sent = newQueries();
		assertEquals(2, sent.size());
		// The first request runs from Brandenburger Tor to the fixed Berliner Fernsehturm; the
		// second continues from there to Checkpoint Charlie.
		assertEquals("52.516275,13.377704", DirectionsServer.getParams(sent.get(0)).get("origin"));
		assertEquals("52.520815,13.409419", DirectionsServer.getParams(sent.get(0)).get("destination"));
		assertEquals("52.520815,13.409419", DirectionsServer.getParams(sent.get(1)).get("origin"));
		assertEquals("52.507541,13.390708", DirectionsServer.getParams(sent.get(1)).get("destination"));
	}

	@Test
	public void routeInfoShowsTheCopyrightAndWarnings() {
		addStops("Berlin", Arrays.asList("Brandenburger Tor", "Alexanderplatz", "Checkpoint Charlie"));
		Activity list = open(main, R.id.tab_menu_2);
		// The mode button switches to walking before the calculation; no keeps the entry order.
		list.findViewById(R.id.button_mode).performClick();
		list = calculate(list, R.id.yes_no_dialog_no);
		assertEquals("walking", DirectionsServer.getParams(newQueries().get(0)).get("mode"));
		Activity info = open(list, R.id.button_route_info);
		assertTrue(info instanceof RouteInfoActivity);
		assertEquals("Map data (c) stubs", text(info, R.id.route_info_copyright));
		assertEquals("- \"Walking directions are in beta. Use caution - this route may be missing sidewalks"
				+ " or pedestrian paths.\"\n", text(info, R.id.route_info_warning));
	}

	@Test
	public void stepsOfALegAndItsTargetHandedToNavigation() {
		addStops("Berlin", Arrays.asList("Brandenburger Tor", "Checkpoint Charlie", "Alexanderplatz"));
		Activity list = calculate(main, R.id.yes_no_dialog_no);
		// Clicking row 2's leg view opens the steps of the leg from Checkpoint Charlie to
		// Alexanderplatz.
		row(list, 2).findViewById(R.id.routeDistance).performClick();
		Activity steps = AppHost.next(list);
		assertTrue(steps instanceof StepsActivity);
		String km = String.format(Locale.ROOT, "%.1f km",
				haversine(PLACES.get("Checkpoint Charlie"), PLACES.get("Alexanderplatz")) / 1000);
		View step = ((ListView) steps.findViewById(android.R.id.list)).getChildAt(0);
		assertTrue(text(step, R.id.step_instruction_value).startsWith(km + ", "));
		assertEquals("Directions " + text(step, R.id.step_instruction_value), text(steps, R.id.list_stop_title));
		// Steps are numbered with two digits, starting at 01.
		assertEquals("01", text(step, R.id.step_counter));
		assertEquals("Head northeast to 52.521918,13.413215", text(step, R.id.step_instruction_text));
		assertTrue(text(steps, R.id.step_start).startsWith("Checkpoint Charlie, "));
		assertTrue(text(steps, R.id.step_target).startsWith("Alexanderplatz, "));

		// the stop dialog's "instructions" opens the same leg
		click(longPress(list, 2), R.id.stop_dialog_button_instruction);
		// Both ways lead to the same leg, so the two steps screens carry the same title.
		assertEquals(text(steps, R.id.list_stop_title), text(AppHost.next(list), R.id.list_stop_title));

		// the header hands the leg's target to Google Navigation; Navigon is not installed
		steps.findViewById(R.id.button_step_navigation).performClick();
		Dialog navigation = ShadowDialog.getLatestDialog();
		// No activity answers the other navigation action in this test, so the dialog leaves out
		// that button.
		assertNull(navigation.findViewById(R.id.navigation_dialog_button_navigon));
		click(navigation, R.id.navigation_dialog_button_google);
		// The Google choice starts google.navigation with the leg's target coordinates.
		assertEquals("google.navigation:q=52.521918,13.413215", shadowOf(steps).getNextStartedActivity().getDataString());
	}

	@Test
	public void stopHandedToNavigonMapsAndStreetView() {
		addStops("Berlin", Arrays.asList("Brandenburger Tor", "Checkpoint Charlie"));
		Activity list = open(main, R.id.tab_menu_2);
		// Registering an activity for the START_PUBLIC action makes the navigation dialog offer
		// its button.
		ResolveInfo navigon = new ResolveInfo();
		navigon.nonLocalizedLabel = "Navigon";
		ShadowPackageManager apps = shadowOf(list.getPackageManager());
		apps.addResolveInfoForIntent(new Intent("android.intent.action.navigon.START_PUBLIC"), navigon);

		// Row 1 is Checkpoint Charlie, whose coordinates are sent as float extras.
		click(longPress(list, 1), R.id.stop_dialog_button_navigation);
		click(ShadowDialog.getLatestDialog(), R.id.navigation_dialog_button_navigon);
		Intent sent = shadowOf(list).getNextStartedActivity();
		assertEquals("android.intent.action.navigon.START_PUBLIC", sent.getAction());
		// A delta of 0 demands the exact float value the app put into the extra.
		assertEquals(52.507541f, sent.getFloatExtra("latitude", 0), 0);
		assertEquals(13.390708f, sent.getFloatExtra("longitude", 0), 0);

		click(longPress(list, 1), R.id.stop_dialog_button_navigation);
		// The more button hands the stop to any map app through a geo URI, with zoom 15 and the
		// stop's full address as the URI-encoded label.
		click(ShadowDialog.getLatestDialog(), R.id.navigation_dialog_button_more);
		assertEquals("geo:52.507541,13.390708?z=15&q=52.507541,13.390708(" + Uri.encode("Checkpoint Charlie, Friedrichstraße 43-45,"
				+ " 10117 Berlin, Deutschland") + ")", shadowOf(list).getNextStartedActivity().getDataString());

		// Street View: its store page while it is missing, then the panorama with a toast
		click(longPress(list, 1), R.id.stop_dialog_button_street_view);
		assertEquals("market://details?id=com.google.android.street", shadowOf(list).getNextStartedActivity().getDataString());
		// Once a package with Street View's name is installed, the app opens the panorama directly
		// instead of the store page.
		PackageInfo streetView = new PackageInfo();
		streetView.packageName = "com.google.android.street";
		apps.installPackage(streetView);
		click(longPress(list, 1), R.id.stop_dialog_button_street_view);
		assertEquals("google.streetview:cbll=52.507541,13.390708&cbp=1,0,,0,1.0&mz=1",
				shadowOf(list).getNextStartedActivity().getDataString());
		assertEquals("Opening Street View", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedRouteIsListedAndLoadedBackAfterARestart() {
		addStops("Berlin", Arrays.asList("Brandenburger Tor", "Alexanderplatz", "Potsdamer Platz", "Checkpoint Charlie"));
		Activity list = calculate(main, R.id.yes_no_dialog_yes);
		List<String> order = names(list);
		List<String> legs = legs(list);
		// Kept to compare with the saved route after the restart and to build the expected row
		// text.
		String totals = text(list, R.id.list_stop_title);
		// Tab 4 opens the save screen; ok saves in the background and then returns to the list.
		Activity save = open(list, R.id.tab_menu_4);
		((EditText) save.findViewById(R.id.save_route_title)).setText("Mitte");
		((EditText) save.findViewById(R.id.save_route_desc)).setText("Sights");
		assertTrue(press(save, R.id.tab_ok) instanceof ListStopActivity);
		assertEquals("Saved: Mitte", ShadowToast.getTextOfLatestToast());

		// tab 5 clears the session's stops, then the app is started again
		click(clickFor(open(main, R.id.tab_menu_2), R.id.tab_menu_5), R.id.yes_no_dialog_yes);
		// Tab 5 with yes cleared the session's stops just before, so after the restart nothing can
		// come from them.
		AppHost.restart();
		list = open(AppHost.launch(), R.id.tab_menu_2);
		assertTrue(names(list).isEmpty());
		Activity routes = menu(list, R.id.menu_subpanel_square_3);
		View row = ((ListView) routes.findViewById(android.R.id.list)).getChildAt(0);
		// The first four texts of the saved route's row: its position, its stop count, its title,
		// and the totals from the list title without the Route prefix.
		assertEquals(Arrays.asList("01", "04", "Mitte", totals.substring("Route: ".length())),
				AppHost.texts(row).subList(0, 4));
		// its stop count lists the stops with their legs
		row.findViewById(R.id.route_count_stop).performClick();
		Activity stops = AppHost.next(routes);
		assertEquals(order, names(stops));
		assertEquals(legs, legs(stops));
		// Back leads to the route list again, and its first row is fetched afresh from that
		// screen.
		stops.onBackPressed();
		routes = AppHost.next(stops);
		row = ((ListView) routes.findViewById(android.R.id.list)).getChildAt(0);

		// Loading a saved route sends no Directions query, so order, legs and totals below must
		// come from what was stored.
		int sent = DirectionsServer.getQueries().size();
		main = press(routes, row.findViewById(R.id.route_content));
		assertEquals(sent, DirectionsServer.getQueries().size());
		list = open(main, R.id.tab_menu_2);
		assertEquals(order, names(list));
		assertEquals(legs, legs(list));
		assertEquals(totals, text(list, R.id.list_stop_title));
	}

	@Test
	public void savedRoutesStopsDescriptionRenameSaveAsNewAndDelete() {
		addStops("Berlin", Arrays.asList("Brandenburger Tor", "Alexanderplatz"));
		// Saved straight from the map, without any calculation.
		Activity save = open(main, R.id.tab_menu_4);
		((EditText) save.findViewById(R.id.save_route_title)).setText("Tor");
		((EditText) save.findViewById(R.id.save_route_desc)).setText("Two stops");
		main = press(save, R.id.tab_ok);
		Activity routes = menu(main, R.id.menu_subpanel_square_3);
		// An uncalculated route's row shows "Route not calculated" in place of totals.
		assertEquals(Arrays.asList("Tor", "Route not calculated"), routeTexts(routes, 0));

		// The detail view opens a dialog that shows the stored description.
		firstRow(routes).findViewById(R.id.route_detail).performClick();
		assertEquals("Two stops", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.route_dialog_desc));
		// The route dialog opens on a long press of the row's content.
		Dialog dialog = routeDialog(routes);
		// lifting the finger after the long press loads no route
		assertNull(routes.findViewById(R.id.load_progress));
		click(dialog, R.id.route_dialog_button_stops);
		Activity stops = AppHost.next(routes);
		assertEquals("Tor", text(stops, R.id.list_stop_title));
		assertEquals(Arrays.asList("Brandenburger Tor", "Alexanderplatz"), names(stops));

		click(routeDialog(routes), R.id.route_dialog_button_edit);
		Activity edit = AppHost.next(routes);
		EditText title = edit.findViewById(R.id.save_route_title);
		assertEquals("Tor", title.getText().toString());
		title.setText("Pariser Platz");
		// Ok on the edit screen overwrites the existing route, so the list still holds one row,
		// now with the new title.
		routes = press(edit, R.id.tab_ok);
		assertEquals(Arrays.asList("Pariser Platz", "Route not calculated"), routeTexts(routes, 0));

		click(routeDialog(routes), R.id.route_dialog_button_edit);
		edit = AppHost.next(routes);
		((EditText) edit.findViewById(R.id.save_route_title)).setText("Copy");
		// Advancing the clock a minute gives the copy a later time than the original; the check
		// below expects the copy in the first row.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		// Cancel on the edit screen saves the edited route as a new one and leaves the original,
		// so two rows follow.
		routes = press(edit, R.id.tab_cancel);
		assertEquals(2, ((ListView) routes.findViewById(android.R.id.list)).getChildCount());
		assertEquals("Copy", routeTexts(routes, 0).get(0));

		// Deletes the first row, the copy, once yes is pressed in the confirm dialog.
		click(routeDialog(routes), R.id.route_dialog_button_delete);
		routes = press(routes, ShadowDialog.getLatestDialog().findViewById(R.id.yes_no_dialog_yes));
		assertEquals(1, ((ListView) routes.findViewById(android.R.id.list)).getChildCount());
		assertEquals("Pariser Platz", routeTexts(routes, 0).get(0));
	}

	@Test
	public void sixthSavedRouteIsRefusedWithTheAdFreeOffer() {
		addStops("Berlin", Arrays.asList("Brandenburger Tor", "Alexanderplatz"));
		// The first save: ok on tab 4 stores the session's route.
		main = press(open(main, R.id.tab_menu_4), R.id.tab_ok);
		// Four more copies saved through cancel bring the saved routes to five.
		for (int i = 0; i < 4; i++)
			main = press(open(main, R.id.tab_menu_4), R.id.tab_cancel);
		Activity save = open(main, R.id.tab_menu_4);
		// A sixth copy is refused with the offer dialog instead of being saved.
		save.findViewById(R.id.tab_cancel).performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("The free app keeps a limited number of saved routes. Delete a saved route or get the ad-free app.",
				text(offer.getWindow().getDecorView(), R.id.yes_no_dialog_desc));
		click(offer, R.id.yes_no_dialog_yes);
		// Yes in the offer opens a store page.
		assertTrue(shadowOf(save).getNextStartedActivity().getDataString().startsWith("market://details?id="));
		// "save" still replaces the session's route
		main = press(save, R.id.tab_ok);
		// Ok replaced the session's saved route rather than adding one, so the count stays at
		// five.
		assertEquals(5, routeCount(menu(main, R.id.menu_subpanel_square_3)));

		// a new route (the session's cleared by tab 5) is refused on tab 4 itself
		click(clickFor(main, R.id.tab_menu_5), R.id.yes_no_dialog_yes);
		main = AppHost.next(main);
		// With five routes stored, tab 4 itself shows the refusal dialog in place of the save
		// screen, and no screen is started.
		Dialog refused = clickFor(main, R.id.tab_menu_4);
		assertEquals("Get the ad-free app", text(refused.getWindow().getDecorView(), R.id.yes_no_dialog_yes));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void calculatingNothingOrAnUnreachableStopOnlyToasts() {
		// Tab 3 with no stops only shows a toast and opens no dialog.
		main.findViewById(R.id.tab_menu_3).performClick();
		assertEquals("Add stops first", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		addStops("Brandenburger", Arrays.asList("Brandenburger Tor"));
		addStops("Times Square", Arrays.asList("Times Square"));
		// The dialog is answered, no route is found, and since only a toast follows, calculate
		// returns null.
		assertNull(calculate(main, R.id.yes_no_dialog_yes));
		assertEquals("No route found", ShadowToast.getTextOfLatestToast());
		// The icon stays on start, and the list title carries no totals.
		assertEquals(R.drawable.tab_start_white, icon(main));
		assertEquals("Route", text(open(main, R.id.tab_menu_2), R.id.list_stop_title));
	}

	/** Adds the named results of one address search, in the given order, and returns to the map. */
	private void addStops(String query, List<String> places) {
		// Tab 1 opens the add-stop dialog; its address button opens the search screen.
		main.findViewById(R.id.tab_menu_1).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.add_stop_dialog_button_address);
		Activity search = AppHost.next(main);
		EditText field = search.findViewById(R.id.address_search);
		field.setText(query);
		// The search runs on the editor action; idling lets the results lay out as rows before
		// they are read.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.idle();
		ListView results = search.findViewById(android.R.id.list);
		// Places are checked in the order given, which sets the stops' order. A row matches only
		// when its title starts with the name followed by a comma, so one name that is a prefix of
		// another does not match it; a place with no matching row adds nothing.
		for (String place : places) {
			for (int i = 0; i < results.getChildCount(); i++)
				if (text(results.getChildAt(i), R.id.stop_title).startsWith(place + ","))
					results.getChildAt(i).findViewById(R.id.stop_check).performClick();
		}
		// Back from the search lands on a map screen, which replaces main.
		search.onBackPressed();
		main = AppHost.next(search);
	}

	/** Tab 3, then the given answer of its dialog; returns the screen it opens (null if none). */
	private static Activity calculate(Activity screen, int answer) {
		// The toast count taken before the click tells whether tab 3 refused with a toast; in that
		// case there is no dialog to answer.
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.tab_menu_3).performClick();
		if (ShadowToast.shownToastCount() == toasts)
			click(ShadowDialog.getLatestDialog(), answer);
		// The route work runs in the background; the wait ends when a screen is started or a new
		// toast appears, and next then returns that screen or null.
		AppHost.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null
				|| ShadowToast.shownToastCount() > toasts);
		return AppHost.next(screen);
	}

	private List<String> newQueries() {
		List<String> all = DirectionsServer.getQueries();
		// A copy of the queries after the setup count, so later queries do not change the returned
		// list.
		return new ArrayList<String>(all.subList(queries, all.size()));
	}

	/** The stop names of the list's rows. */
	private static List<String> names(Activity list) {
		List<String> names = new ArrayList<String>();
		ListView rows = list.findViewById(android.R.id.list);
		for (int i = 0; i < rows.getChildCount(); i++)
			names.add(text(rows.getChildAt(i), R.id.TextView01).split(",")[0]);
		return names;
	}

	/** The distance and time that the list's rows show for their legs. */
	private static List<String> legs(Activity list) {
		List<String> legs = new ArrayList<String>();
		ListView rows = list.findViewById(android.R.id.list);
		// Starts at row 1 because the first stop ends no leg; each row's leg texts are joined into
		// one string.
		for (int i = 1; i < rows.getChildCount(); i++)
			legs.add(AppHost.texts(rows.getChildAt(i).findViewById(R.id.routeDistance)).toString());
		return legs;
	}

	/** The resource the screen's tab 3 shows: start or reset. */
	private static int icon(Activity screen) {
		// The resource id that the tab's drawable was created from, compared by the tests with the
		// start and reset icons.
		return shadowOf(((ImageButton) screen.findViewById(R.id.tab_menu_3)).getDrawable()).getCreatedFromResId();
	}

	private static View row(Activity list, int i) {
		return ((ListView) list.findViewById(android.R.id.list)).getChildAt(i);
	}

	/** Long-presses a row's name, as a user opens the stop dialog. */
	private static Dialog longPress(Activity list, int i) {
		((View) row(list, i).findViewById(R.id.TextView02).getParent()).performLongClick();
		// Idling lets the dialog show before it is fetched.
		AppHost.idle();
		return ShadowDialog.getLatestDialog();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Two overloads because View and Activity both offer findViewById but share no common type.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks the screen's view and follows the screen it opens. */
	private static Activity open(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling runs the queued work, so the started screen is recorded before next reads it.
		AppHost.idle();
		return AppHost.next(screen);
	}

	/** Clicks a view whose work runs in the background, and follows the screen it then opens. */
	private static Activity press(Activity screen, View view) {
		view.performClick();
		// Unlike open, this waits until the background work has started a screen, not only until
		// the queue is drained.
		AppHost.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return AppHost.next(screen);
	}

	private static Activity press(Activity screen, int id) {
		return press(screen, screen.findViewById(id));
	}

	/** Clicks the screen's view and returns the dialog it shows. */
	private static Dialog clickFor(Activity screen, int id) {
		screen.findViewById(id).performClick();
		AppHost.idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the menu panel (tab 6) and one of its squares. */
	private static Activity menu(Activity screen, int square) {
		// The first click opens the panel; open then clicks the square and follows its screen.
		screen.findViewById(R.id.tab_menu_6).performClick();
		return open(screen, square);
	}

	private static View firstRow(Activity routes) {
		return ((ListView) routes.findViewById(android.R.id.list)).getChildAt(0);
	}

	/** Long-presses the first saved route and lifts the finger, as a user opens its dialog. */
	private static Dialog routeDialog(Activity routes) {
		View content = firstRow(routes).findViewById(R.id.route_content);
		// Down, then up, running the main looper past the long-press timeout after each: the long
		// press fires while the finger is down, and the up arrives after it, as in a real long
		// press.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Both events carry the current uptime and the point (1, 1) inside the row's content.
			MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0);
			content.dispatchTouchEvent(event);
			// Returns the event to the pool once it has been dispatched.
			event.recycle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		}
		return ShadowDialog.getLatestDialog();
	}

	/** The title and totals of a saved route's row. */
	private static List<String> routeTexts(Activity routes, int i) {
		View row = ((ListView) routes.findViewById(android.R.id.list)).getChildAt(i);
		return Arrays.asList(text(row, R.id.route_title), text(row, R.id.route_value));
	}

	private static int routeCount(Activity routes) {
		return ((ListView) routes.findViewById(android.R.id.list)).getChildCount();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		AppHost.idle();
	}

	/** The order of the given stops, first and last kept, with the shortest straight-line length. */
	private static List<String> shortest(List<String> stops) {
		// Tries every order of the middle stops with the first and last kept, so 3 middle stops
		// give 6 orders. At least two stops are needed. On equal lengths the first order found
		// wins, because the comparison is strict.
		List<String> best = null;
		double bestLength = Double.MAX_VALUE;
		for (List<String> middle : permutations(stops.subList(1, stops.size() - 1))) {
			List<String> order = new ArrayList<String>();
			order.add(stops.get(0));
			order.addAll(middle);
			order.add(stops.get(stops.size() - 1));
			double length = 0;
			for (int i = 1; i < order.size(); i++)
				length += haversine(PLACES.get(order.get(i - 1)), PLACES.get(order.get(i)));
			if (length < bestLength) {
				bestLength = length;
				best = order;
			}
		}
		return best;
	}

	private static List<List<String>> permutations(List<String> items) {
		List<List<String>> all = new ArrayList<List<String>>();
		// An empty list has exactly one order, the empty one, which ends the recursion.
		if (items.isEmpty())
			all.add(new ArrayList<String>());
		// Each item in turn goes first, followed by every order of the rest, so n distinct items
		// yield n! lists; rest.remove drops only the first equal item, so duplicates give repeated
		// orders.
		for (String item : items) {
			List<String> rest = new ArrayList<String>(items);
			rest.remove(item);
			for (List<String> tail : permutations(rest)) {
				// Each tail is a fresh list from the recursive call, so prepending to it changes
				// no other result.
				tail.add(0, item);
				all.add(tail);
			}
		}
		return all;
	}

	/** Great-circle distance in metres, on the same sphere as the stand-in. */
	private static double haversine(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// The sphere's radius is 6371000 m; the central angle is 2·asin(√h), and multiplying by
		// the radius gives metres.
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
