/*
 * Lists the stops of one route, chosen by the route_id extra, in a drag-and-drop list under a
 * header bar. onCreate reads the route and its stops through two database adapters, then builds
 * the list adapter from the route object. The touch listener, the menu key handler and the
 * optional timed runnable read and flip tab-menu and menu focus flags on the application object to
 * slide the header. Back returns to the route list and a finished shake opens the stop list.
 * Dialogs from the application's dialog helper are dismissed on pause and on destroy.
 */
package com.velvolio.controller.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.Header;
import com.velvolio.database.RouteDBAdapter;
import com.velvolio.database.RouteStopDBAdapter;
import com.velvolio.model.Route;
import com.velvolio.util.Shaker;
import com.velvolio.util.dragNDrop.DragNDropAdapter;
import com.velvolio.util.dragNDrop.DragNDropListView;
import com.google.ads.AdView;

public class RouteStopListActivity extends ListActivity implements
		Shaker.Callback {

	private Activity context;
	private EspoApplication espo;

	private Handler handler;
	private Header header;
	private ListView listView;
	private AdView adView;
	private Shaker shaker;

	// Return value for back button
	String returnValue = "list";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Load EspoApplication
		espo = ((EspoApplication) getApplicationContext());
		// show or hide the status bar
		espo.checkShowStatusBar(this);
		// set the user locale
		espo.setUserLocale(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.route_stop_list);

		// set the context to this class
		context = this;

		// Add this context to list
		espo.addContextToList(context);

		handler = new Handler();

		header = new Header(this, handler, espo,
				(LinearLayout) findViewById(R.id.header_list),
				(RelativeLayout) findViewById(R.id.header_bar));

		listView = (android.widget.ListView) findViewById(android.R.id.list);

		TextView statusBar = (TextView) findViewById(R.id.list_stop_title);
		// Defaults to 0 when the intent carries no route_id extra.
		int routeId = getIntent().getIntExtra("route_id", 0);

		// Both adapters are opened before the reads and closed once the route's stop list is
		// filled, so the route object already holds the stops the list adapter uses.
		RouteDBAdapter routeDBAdapter = new RouteDBAdapter(context);
		routeDBAdapter.open();

		RouteStopDBAdapter dbRouteStop = new RouteStopDBAdapter(context);
		dbRouteStop.open();

		Route route = routeDBAdapter.getRoute(routeId);
		route.initStopBeanList(dbRouteStop.getRouteStops(route.getId()));

		routeDBAdapter.close();
		dbRouteStop.close();

		statusBar.setText(route.getTitle());

		header.removeHeaderListButton();
		header.removeHeaderOptimizeButton();
		header.removeHeaderStepsButton();

		ListView listView = getListView();

		// The adapter receives the route plus one item layout and the ids of views inside that
		// layout.
		int[] itemLayouts = { R.layout.list_drag_item };
		int[] itemIDs = { R.id.TextView00, R.id.ImageView02,
				R.id.ImageView03, R.id.TextView01, R.id.TextView02,
				R.id.TextView03, R.id.TextView04, R.id.TextView05,
				R.id.TextView06, R.id.button_delete_stop, R.id.ImageView01,
				R.id.routeDistance, R.id.routeDistance };

		DragNDropAdapter adapter = new DragNDropAdapter(route, this, itemLayouts,
				itemIDs);
		setListAdapter(adapter);

		// setStatus(false) is applied only when the layout's list is the drag-and-drop subclass; a
		// plain ListView is left as it is.
		if (listView instanceof DragNDropListView) {
			((DragNDropListView) listView).setStatus(false);
		}

		// Initialise sliding bar
		espo.initSlidingBarStep(RouteStopListActivity.this, "LinearLayout");

		if (espo.isFadeBarAutomaticStep()) {

			// Slide the bar
			// ------------------------------
			Runnable r = new Runnable() {
				// Sleeps on a worker thread, then posts the header change through handler so it
				// runs on the UI thread; an interrupted sleep is logged and the slide still
				// happens.
				public void run() {
					try {

						// delay before the bar slides up
						Thread.sleep(EspoApplication.AUTOMATIC_SLIDE_DURATION);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.post(new Runnable() {
						public void run() {
							if (espo.isMenuFocus()) {
								espo.setMenuFocus(false);
							}
							header.slideHeaderUp();
							espo.setTabMenuFocus(false);
						}
					});
				}
			};

			new Thread(r).start();
		}
		// Marks the header as shown, so the first qualifying touch, menu press or timer run slides
		// it up.
		espo.setTabMenuFocus(true);

		// Listener for fade animation
		if (espo.isFadeBarStep()) {
			initOnTouchListener();

		}

		adView = espo.getEspoAdmob().initAdmob(this, espo, adView, false);

		// shaker
		if (espo.isEnableShakerStep()) {
			shaker = new Shaker(this, EspoApplication.SHAKER_THRESHOLD, EspoApplication.SHAKER_GAP, this);
		}

		espo.setTabMenuFocus(true);
	}

	// Listener for fade in animation
	private void initOnTouchListener() {

		// Returns false so the list still scrolls; a touch hides the header only while tab-menu
		// focus is set.
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent arg1) {

				if (espo.isTabMenuFocus()) {

					if (espo.isMenuFocus()) {
						espo.setMenuFocus(false);
					}

					header.slideHeaderUp();
					espo.setTabMenuFocus(false);
				}

				return false;
			}
		});

	}

	// Enable MenuKey fade in and fade out
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Without tab-menu focus the header slides down and takes focus, otherwise it slides up
		// and drops it; all paths return false, so no options menu shows. When step fading is off,
		// the key changes nothing.
		if (espo.isFadeBarStep()) {

			if (!espo.isTabMenuFocus()) {
				espo.setTabMenuFocus(true);
				header.slideHeaderDown();

				return false;
			} else {
				espo.setTabMenuFocus(false);
				header.slideHeaderUp();

				return false;

			}
		}
		return false;
	}

	// Back to RouteList
	// -----------------------------
	@Override
	public void onBackPressed() {

		// finish() only marks this screen to close, so starting the route list from it still
		// works, and this screen does not stay on the back stack.
		Intent intent = new Intent(context, ListRouteActivity.class);
		// close activity
		context.finish();
		context.startActivity(intent);
	}

	// -----------------------------

	@Override
	public void onDestroy() {

		// adView is whatever initAdmob returned and shaker exists only when shaking was enabled at
		// creation, hence the null checks.
		if (adView != null)
			adView.destroy();

		if (shaker != null)
			shaker.close();

		espo.getEspoDialog().dismissDialogs();

		super.onDestroy();
	}

	/**
	 * Dialogs are already dismissed on pause, so none stays open while the screen is out of the
	 * foreground.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		espo.getEspoDialog().dismissDialogs();
	}

	//
	// Shaker methods
	// ------------------------------
	@Override
	public void shakingStarted() {

	}

	/**
	 * Any completed shake opens the stop list; shakingStarted ignores the start of the shake.
	 */
	@Override
	public void shakingStopped() {

		// back to stop list
		Intent intent = new Intent(context, ListStopActivity.class);
		context.startActivity(intent);
	}

	// ------------------------------

}
