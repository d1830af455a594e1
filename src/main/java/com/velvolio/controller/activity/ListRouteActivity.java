/*
 * Lists the saved routes read from the route database, sorted by values passed in the intent or by
 * date, newest first. onCreate builds the header and strips its list, optimize and steps buttons.
 * It detaches the progress bar and hands it, with its former parent, to RouteListAdapter. Header
 * sliding follows the step-screen settings and the shared tab-focus flag on the application
 * object. Dialogs from the shared dialog helper are dismissed on pause and destroy.
 */
package com.velvolio.controller.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.Header;
import com.velvolio.controller.adapter.RouteListAdapter;
import com.velvolio.database.RouteDBAdapter;
import com.velvolio.model.Route;
import com.velvolio.util.Shaker;
import com.google.ads.AdView;

import java.util.ArrayList;

public class ListRouteActivity extends ListActivity implements Shaker.Callback {
	
	private Activity context;
	private Handler handler;
	private EspoApplication espo;
	private Header header;
	private ProgressBar pb;
	private RelativeLayout rl;
	private Shaker shaker;
	private String returnValue = "map";
	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		espo = (EspoApplication)getApplicationContext();
		espo.checkShowStatusBar(this);
		espo.setUserLocale(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_route);
		context = this;
		espo.addContextToList(context);
		handler = new Handler();
		header = new Header(
				this, 
				handler, 
				espo, 
				(LinearLayout)findViewById(R.id.header_list), 
				(RelativeLayout)findViewById(R.id.header_bar));
		// The progress bar is taken out of its parent at start. Both are passed to the adapter,
		// which gets the parent and can put the bar back.
		pb = (ProgressBar)findViewById(R.id.load_progress);
		
		// Init progress bar
		rl = (RelativeLayout)pb.getParent();
		// The index check keeps removeView from being asked for a view the layout no longer holds.
		if(rl.indexOfChild(pb) != -1){
			rl.removeView(pb);
		}
		
		// Init title bar text
		TextView statusTitle = (TextView)findViewById(R.id.list_stop_title);
		statusTitle.setText(R.string.route_save_list_title);
		
		header.removeHeaderListButton();
		header.removeHeaderOptimizeButton();
		header.removeHeaderStepsButton();
		
		// Fetch all routes
		RouteDBAdapter dbRoute = new RouteDBAdapter(context);
		dbRoute.open();
		ArrayList<Route> routeList;
		
		String orderByValue = getIntent().getStringExtra("orderByValue");
		String orderByDirection = getIntent().getStringExtra("orderByDirection");
		
		// A null or empty sort field falls back to date, newest first, and any direction from the
		// intent is then ignored. For example, orderByValue "" with direction "ASC" becomes "date"
		// "DESC". A field given without a direction passes a null direction through.
		if (orderByValue == null || orderByValue.equals("")) {
			orderByValue = "date";
			orderByDirection = "DESC";
		}
		
		// The database stays open only around this fetch and is closed before the list is built.
		routeList = dbRoute.fetchAllRoutes(orderByValue, orderByDirection);
		dbRoute.close();	
		
		// Show the route list
		RouteListAdapter rla = new RouteListAdapter(this, routeList, espo, pb, rl, returnValue.equals("map"));
		setListAdapter(rla);
		
		espo.initSlidingBarStep(this, "LinearLayout");
		if (espo.isFadeBarAutomaticStep()) {
			Runnable r = new Runnable(){
				public void run() {
					try {
						// The wait happens on a worker thread. The header slide itself is posted
						// back through the UI-thread handler.
						Thread.sleep(EspoApplication.AUTOMATIC_SLIDE_DURATION);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.post(new Runnable(){
	                    public void run() {
	                    	if(espo.isMenuFocus()){
								espo.setMenuFocus(false);
							}
							header.slideHeaderUp();
							espo.setTabMenuFocus(false);
	                    }
	                });
				}
			};
			
			Thread t = new Thread(r);
			t.start();
		}
		espo.setTabMenuFocus(true);
		
		// create the Admob options
		adView = espo.getEspoAdmob().initAdmob(this, espo, adView, false);
		
		if (espo.isEnableShakerStep()) {
			shaker = new Shaker(this, EspoApplication.SHAKER_THRESHOLD, EspoApplication.SHAKER_GAP, this);
		}
		// Set again at the end of onCreate, so the screen starts with the header marked as shown.
		// Only the delayed runnable or the menu toggle clears it.
		espo.setTabMenuFocus(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Toggles header visibility using the step-screen fade setting. The false return
		// suppresses the options menu.
		if (espo.isFadeBarStep()) {
			if (!espo.isTabMenuFocus()) {
				espo.setTabMenuFocus(true);
				header.slideHeaderDown();
			} else {
				espo.setTabMenuFocus(false);
				header.slideHeaderUp();
			}
		}
		
		return false; 
	}
	
	public void onBackPressed() {
		// The intent starts as the stop list and is replaced by the main screen when returnValue
		// is "map". This activity finishes before the next one starts.
		Intent ListStop = new Intent(context, ListStopActivity.class);
		if(returnValue.equals("map")){
			ListStop = new Intent(context, MainActivity.class);
		}
		context.finish();
		context.startActivity(ListStop);
	}
	
	@Override
	public void onDestroy(){
		// Destroy adView
		if(adView != null){
			adView.destroy();
		}
		
		// Destroy the shaker, whatever the setting is now
		if (shaker!=null) {
			shaker.close();
		}
		espo.getEspoDialog().dismissDialogs();
		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
            super.onPause();
            // Dismissing dialogs on pause keeps them from outliving this activity's window.
            espo.getEspoDialog().dismissDialogs();
    }
	
	// Shaking
	public void shakingStarted() {}

	public void shakingStopped() {
		Intent mainIntent = new Intent(context, MainActivity.class);
		context.startActivity(mainIntent);
	}
}
