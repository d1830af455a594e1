/*
 * Runs the stop map screen. onCreate loads the selected stops from the database, or from the stop
 * list file if that leaves the list empty, then builds the header, tab menu, side menu and map. It
 * then draws the stops passed in the launching intent, or those held by the application. The
 * shared EspoApplication object holds the tab-menu and menu focus flags. Those flags decide
 * whether a map touch or the options key slides the bars in or out. onDestroy releases the ad
 * view, the shaker and the drawables.
 */
package com.velvolio.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.Header;
import com.velvolio.bean.MapBean;
import com.velvolio.bean.Menu;
import com.velvolio.bean.StopBeanList;
import com.velvolio.bean.TabMain;
import com.velvolio.database.DatabaseHelper;
import com.velvolio.util.AppSystem;
import com.velvolio.util.Shaker;
import com.velvolio.util.file.StopListFile;
import com.velvolio.util.map.Circle;
import com.velvolio.util.map.LocationOverlay;
import com.velvolio.util.map.MapGestureListener;
import com.google.ads.AdView;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

public class MainActivity extends MapActivity implements Shaker.Callback {

	private Handler handler;
	private LocationManager locationManager;
	private LocationListener locationListener;
	private Header header;
	private Menu menu;
	private TabMain tabMenu;
	private MapView mapView;
	private MapBean mapBean;
	private EspoApplication espo;
	private ProgressBar pb;
	private RelativeLayout rl;
	private GestureDetector mGestureDetector;
	private Shaker shaker;
	private Activity context;
	private TextView locationStatusValue;
	private ImageButton addStopButton;
	private AdView adView;
	private StopBeanList selectedStopList = new StopBeanList();
	private LocationOverlay currentPosition;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		espo = (EspoApplication) getApplicationContext();
		// The online check runs only while the offline route flag is off.
		if(espo.isNotOnlineRoute() == false)
			espo.checkOnlineStatus(this);
		context = this;
		if(espo.getSelectedList().size() == 0)
			DatabaseHelper.readData(espo, this);
		// Set default language, status bar and tab menu
		espo.setUserLocale(this);
		espo.checkShowStatusBar(this);
		espo.addContextToList(context);
		espo.setTabMenuFocus(true);
		// super.onCreate and setContentView run after the locale and status-bar calls, so those
		// settings are in place before the layout is inflated.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		espo.setStopListFile(new StopListFile(context, espo, espo.getSelectedList()));
		// The file is a second source: it is read only when the database read above left the
		// selected list empty. It relies on the StopListFile set just before.
		if(espo.getSelectedList().size() == 0)
			espo.getStopListFile().readFile("stopBeanListV2.espo");
		handler = new Handler();
		pb = (ProgressBar) findViewById(R.id.load_progress);
		// rl is kept as the progress bar's parent so the bar can be removed once setup ends and
		// handed to the gesture listener for later use.
		rl = (RelativeLayout) pb.getParent();
		addStopButton = (ImageButton) context.findViewById(R.id.tab_menu_1);
		// Init Contents
		header = new Header(this, handler, espo, (LinearLayout) findViewById(R.id.header_main), (RelativeLayout) findViewById(R.id.header_bar));
		tabMenu = new TabMain(this, handler, espo, header, pb, true, false, null);
		menu = new Menu(this, espo, handler, (RelativeLayout) findViewById(R.id.menu_panel));
		menu.disableMenu(espo);
		mapView = (MapView) findViewById(R.id.content_view);
		mapView.setBuiltInZoomControls(false);
		if(espo.isMapPreCache())
			mapView.preLoad();
		mapBean = new MapBean(espo, mapView, this);
		locationStatusValue = (TextView) findViewById(R.id.location_status_value);
		// An empty location string means no position is known yet, so a new overlay with a circle
		// drawable is made. Otherwise the overlay and text already stored in the application are
		// reused.
		if(espo.getMyLocation().equals("") == true) {
			Drawable drawable = new Circle();
			currentPosition = new LocationOverlay(drawable, context, espo, mapBean);
			if(espo.isMapLocation() == true) {
				locationStatusValue.setText(R.string.location_status_value_wait);
				header.updateLocation(false, null);
			}
			else
				locationStatusValue.setText(getString(R.string.location_status_value_unknown));
		}
		else {
			currentPosition = espo.getCurrentPosition();
			locationStatusValue.setText(espo.getMyLocation());
		}
		header.initHeaderMainMenu(false, mapView);
		header.addUpdateLocationListener(mapBean, currentPosition);
		tabMenu.initTabMenu(false, menu, header);
		mGestureDetector = new GestureDetector(this, new MapGestureListener(espo, this, mapView, mapBean, pb, rl));
		initOnTouchListener();
		espo.initSlidingBarMap(this, "MapView");
		// Get intent
		int focusMapPos = getIntent().getIntExtra("focusMapPos", -1);
		Bundle b = getIntent().getExtras();
		// A stop list carried by the intent replaces the application's selected list before the
		// stops are drawn, so other screens see the same list.
		if((b != null) && (b.getParcelable("selectedContactList") != null)) {
			selectedStopList = b.getParcelable("selectedContactList");
			espo.setSelectedList(selectedStopList);
			mapBean.setStopsOnMap(focusMapPos);
		} else {
			selectedStopList = espo.getSelectedList();
			mapBean.setStopsOnMap(focusMapPos);
		}
		// Init values
		adView = espo.getEspoAdmob().initAdmob(this, espo, adView, false);
		// The shaker exists only when map shaking is enabled, and a finished shake opens the stop
		// list.
		if(espo.isEnableShakerMap() == true)
			shaker = new Shaker(this, EspoApplication.SHAKER_THRESHOLD, EspoApplication.SHAKER_GAP, this);
		// Setup is complete here, so the loading indicator is removed from its parent.
		if(rl.indexOfChild(pb) != -1)
			rl.removeView(pb);
		espo.setTabMenuFocus(true);
		if(espo.isNotOnlineRoute() == true)
			header.removeHeaderMapButton();
	}

	// Set touch listener
	private void initOnTouchListener() {
		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Acts only while the tab menu has focus. It closes an open side menu and, with
				// the fade-bar option on, hides the tab bar and header and re-inits the tab menu
				// in reset mode. Every event still goes to the gesture detector, whose result is
				// returned.
				if(espo.isTabMenuFocus() == true) {
					if(espo.isMenuFocus() == true) {
						espo.setMenuFocus(false);
						menu.slideMenuDown();
					}
					if(espo.isFadeBarMap() == true) {
						tabMenu.slideTabDown();
						header.slideHeaderUp();
						espo.setTabMenuFocus(false);
						tabMenu.initTabMenu(true, menu, header);
					}
				}
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}
	
	// Set options menu
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// The options key toggles the bars on the tab-menu focus flag. Returning false keeps
		// Android from showing an options menu.
		if(espo.isFadeBarMap() == true) {
			if(espo.isTabMenuFocus() == false) {
				tabMenu.slideTabUp();
				header.slideHeaderDown();
				espo.setTabMenuFocus(true);
				tabMenu.initTabMenu(false, this.menu, header);
			} else {
				if(espo.isMenuFocus() == true) {
					espo.setMenuFocus(false);
					this.menu.slideMenuDown();
				}
				tabMenu.slideTabDown();
				header.slideHeaderUp();
				espo.setTabMenuFocus(false);
				tabMenu.initTabMenu(true, this.menu, header);
			}
		}
		return false;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resume location
		if(locationListener != null) {
			// Updates are requested from both the network and GPS providers, at most every 5000
			// ms, with a minimum distance of 0 m.
			long updateLocationTime = 5000L;
			locationManager.requestLocationUpdates("network", updateLocationTime, 0.0f, locationListener);
			locationManager.requestLocationUpdates("gps", updateLocationTime, 0.0f, locationListener);
		}
	}

	@Override
	public void onBackPressed() {
		// Back never returns to a previous screen. In offline route mode it opens the offline
		// screen, and otherwise it sends the user to the home screen.
		if(espo.isNotOnlineRoute() == true) {
			Intent next = new Intent(context,NotOnlineActivity.class);
			context.startActivity(next);				
		} else {
			Intent next = new Intent("android.intent.action.MAIN");
			next.addCategory("android.intent.category.HOME");
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(next);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pause location
		if(locationListener != null)
			locationManager.removeUpdates(locationListener);
		espo.getEspoDialog().dismissDialogs();
	}
	
	@Override
	public void onDestroy() {
		if(adView != null)
			adView.destroy();
		// A shaker that was created is closed, whatever the setting is now.
		if(shaker != null)
			shaker.close();
		espo.getEspoDialog().dismissDialogs();
		// Drawables under the root view are released before super.onDestroy runs.
		AppSystem.unbindDrawables(findViewById(R.id.root_view), context);
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public void shakingStarted() {
		// Not implemented
	}

	@Override
	public void shakingStopped() {
		Intent next = new Intent(context, ListStopActivity.class);
		context.startActivity(next);
	}
	
}
