/*
 * Runs the settings hub screen, where each row opens a sub-settings screen. While offline route
 * mode is on, the route and map rows show a toast instead. The header slides according to the
 * application's fade-bar settings: scroll-view touches, the options key and an optional timed
 * background slide all move it. Back writes the current settings to the properties database, then
 * opens the stop list in offline route mode or the map otherwise. A shake also opens the map.
 */
package com.velvolio.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.Header;
import com.velvolio.bean.ToastBean;
import com.velvolio.database.PropertiesDBAdapter;
import com.velvolio.model.Properties;
import com.velvolio.util.Shaker;
import com.google.ads.AdView;

public class PropertiesActivity extends Activity implements Shaker.Callback {
	
	private Handler handler;
	private EspoApplication espo;
	private Header header;
	private ScrollView scrollView;
	private Shaker shaker;
	private Activity context;
	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		espo = (EspoApplication) getApplicationContext();
		// Show status bar and set language
		espo.checkShowStatusBar(this);
		espo.setUserLocale(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.properties);
		context = this;
		espo.addContextToList(context);
		handler = new Handler();
		header = new Header(this, handler, espo, (LinearLayout) findViewById(R.id.header_simple), (RelativeLayout) findViewById(R.id.header_bar));
		scrollView = (ScrollView) findViewById(R.id.content_view);
		TextView statusBar = (TextView) findViewById(R.id.status_title);
		statusBar.setText(R.string.status_properties_title);
		// Remove information button
		header.removeHeaderInfoButton();
		// Check if simple bar fade active
		if(espo.isFadeBarSimple() == true)
			initOnTouchListener();
		// Initiate sliding bar
		espo.initSlidingBarSimple(this, "ScrollView");
		// Slide header up automatically after start
		if(espo.isFadeBarAutomaticSimple() == true) {
			// The worker thread sleeps for the automatic slide delay. The slide is then posted
			// through the handler so the header is changed on the main thread, clearing menu and
			// tab focus as a touch would.
			Runnable runnable = new Runnable() {
				public void run() {
					try {
						Thread.sleep(EspoApplication.AUTOMATIC_SLIDE_DURATION);
					} catch(InterruptedException e) {
						e.printStackTrace();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(espo.isMenuFocus() == true) {
								espo.setMenuFocus(false);
							}
							header.slideHeaderUp();
							espo.setTabMenuFocus(false);
						}
					});
				}
			};
			new Thread(runnable).start();
		}
		// Initiate properties
		initProperties(espo);
		// Initiate admob
		adView = espo.getEspoAdmob().initAdmob(this, espo, adView, false);
		// Initiate shaker
		if(espo.isEnableShakerSimple() == true)
			shaker = new Shaker(this, EspoApplication.SHAKER_THRESHOLD, EspoApplication.SHAKER_GAP, this);
	}
	
	// Set touch listener
	private void initOnTouchListener() {
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Only the first touch while the header is shown slides it up. Returning false
				// lets the scroll view still handle the touch.
				if(espo.isTabMenuFocus() == true) {
					if(espo.isMenuFocus() == true)
						espo.setMenuFocus(false);
					header.slideHeaderUp();
					espo.setTabMenuFocus(false);
				}
				return false;
			}
		});
	}
	
	// Set options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The options key toggles the header using the tab focus flag. Returning false keeps
		// Android from showing an options menu.
		if(espo.isFadeBarSimple() == true) {
			if(espo.isTabMenuFocus() == false) {
				espo.setTabMenuFocus(true);
				header.slideHeaderDown();
			} else {
				espo.setTabMenuFocus(false);
				header.slideHeaderUp();
			}
		}
		return false;
	}
	
	/**
	 * Attaches a click listener to each of the five settings rows. Each listener opens its own
	 * sub-settings screen.
	 */
	private void initProperties(EspoApplication espo) {
		// Init select properties language
		initSelectPropertiesLanguage();
		// Init select properties route
		initSelectPropertiesRoute();
		// Init select properties map
		initSelectPropertiesMap();
		// Init select properties stop
		initSelectPropertiesStop();
		// Init select properties other
		initSelectPropertiesOther();
	}

	private void initSelectPropertiesLanguage() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.select_properties_language);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent next = new Intent(context, PropertiesLanguageActivity.class);
				context.startActivity(next);
			}
		});
	}
	
	private void initSelectPropertiesRoute() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.select_properties_route);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Route and map settings are refused while offline route mode is on, and a toast
				// explains this.
				if(espo.isNotOnlineRoute() == true) {
					new ToastBean(context).createToast(R.string.toast_not_online_option_not_available).show();
				} else {
					Intent next = new Intent(context, PropertiesRouteActivity.class);
					context.startActivity(next);
				}
			}
		});
	}
	
	private void initSelectPropertiesMap() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.select_properties_map);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(espo.isNotOnlineRoute() == true) {
					new ToastBean(context).createToast(R.string.toast_not_online_option_not_available).show();
				} else {
					Intent next = new Intent(context, PropertiesMapActivity.class);
					context.startActivity(next);
				}
			}
		});
	}
	
	private void initSelectPropertiesStop() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.select_properties_stop);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent next = new Intent(context, PropertiesStopActivity.class);
				context.startActivity(next);
			}
		});
	}
	
	private void initSelectPropertiesOther() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.select_properties_other);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent next = new Intent(context, PropertiesOtherActivity.class);
				context.startActivity(next);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		if(adView != null)
			adView.destroy();
		// A shaker that was created is closed, whatever the setting is now.
		if(shaker != null)
			shaker.close();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Update properties database
		PropertiesDBAdapter dbProperties = new PropertiesDBAdapter(this);
		dbProperties.open();
		dbProperties.deleteAllProperties();
		Properties prop = new Properties(espo);
		dbProperties.createProperties(prop);
		dbProperties.close();
		// The next screen is started as a new activity instead of returning to the previous one,
		// and the choice depends on the offline route flag.
		if(espo.isNotOnlineRoute() == true) {
			Intent next = new Intent(context,ListStopActivity.class);
			context.startActivity(next);
		} else {
			Intent next = new Intent(context,MainActivity.class);
			context.startActivity(next);			
		}
	}
	
	@Override
	public void shakingStarted() {
		// Not implemented
	}

	@Override
	public void shakingStopped() {
		// A finished shake always opens the map screen, even in offline route mode.
		Intent next = new Intent(context, MainActivity.class);
		context.startActivity(next);
	}
	
}
