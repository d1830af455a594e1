/*
 * Shows the info screen: a scrolling view under a header whose info menu is set up, plus an ad
 * view and optional shake detection. onCreate wires everything in a fixed order: application
 * settings, layout, header, touch handling, the optional timed header hide, ads, then the shaker.
 * Visibility state is kept in the tab-focus and menu-focus flags on the shared application object.
 * The touch listener, the timed hide and onCreateOptionsMenu all read and write those flags before
 * sliding the header.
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
import com.velvolio.util.Shaker;
import com.google.ads.AdView;

public class InfoActivity extends Activity implements Shaker.Callback {
	
	private Activity context;
	private Handler handler;
	private EspoApplication espo;
	private Header header;
	private ScrollView sv;
	private Shaker shaker;
	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These application calls come before super.onCreate and setContentView, so their effects
		// apply before the layout is inflated.
		espo = (EspoApplication)getApplicationContext();
		espo.checkShowStatusBar(this);
		espo.setUserLocale(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		context = this;
		espo.addContextToList(context);
		// The handler is bound to the UI thread's looper because it is created here, and the
		// background runnable relies on that to reach the views.
		handler = new Handler();
		header = new Header(
				this, 
				handler, 
				espo, 
				(LinearLayout)findViewById(R.id.header_simple), 
				(RelativeLayout)findViewById(R.id.header_bar));
		sv = (ScrollView)findViewById(R.id.content_view);
		
		// Init title bar text
		TextView statusTitle = (TextView)findViewById(R.id.status_title);
		statusTitle.setText(R.string.status_info_title);
		
		// Unlike the help screen, the header info menu is initialised here rather than removed.
		header.initHeaderInfoMenu();
		if (espo.isFadeBarSimple()) {
			initOnTouchListener();
		}
		
		espo.initSlidingBarSimple(this, "ScrollView");
		if (espo.isFadeBarAutomaticSimple()) {
			Runnable r = new Runnable(){
				public void run() {
					try {
						// Sleeping off the UI thread delays the automatic hide without freezing
						// the screen. An interrupt only shortens the wait.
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
		
		// create the Admob options
		adView = espo.getEspoAdmob().initAdmob(this, espo, adView, true);
		
		if (espo.isEnableShakerSimple()) {
			shaker = new Shaker(this, EspoApplication.SHAKER_THRESHOLD, EspoApplication.SHAKER_GAP, this);
		}
	}
	
	private void initOnTouchListener(){
		sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
            	// Touches do nothing unless the header is marked as shown. Returning false lets
            	// the scroll view still scroll on the same touch.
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
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each call alternates the header between down (focus set true) and up (focus set false).
		// The false return means no options menu appears.
		if (espo.isFadeBarSimple()) {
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
		super.onDestroy();
	}
	
	public void onBackPressed() {
		// Goes to the stop list for an optimized route that is not online, otherwise to the main
		// screen. This activity is left on the back stack.
		if(espo.isNotOnlineRoute() && espo.isOptimize()){
			Intent ListStop = new Intent(context, ListStopActivity.class);
			context.startActivity(ListStop);
		} else{
			Intent mainIntent = new Intent(context, MainActivity.class);
			context.startActivity(mainIntent);
		}
	}

	// Shaking
	public void shakingStarted() {}

	/**
	 * The end of a shake returns to the main screen.
	 */
	public void shakingStopped() {
		Intent mainIntent = new Intent(context, MainActivity.class);
		context.startActivity(mainIntent);
	}
}
