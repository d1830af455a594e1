/*
 * Shows the help screen: a scrolling text view under a header bar, with an ad view and optional
 * shake detection. onCreate reads the settings held on the application object, builds the header
 * and, depending on those settings, starts a delayed auto-hide of the header, hooks touches on the
 * scroll view and creates the shaker. The tab-focus and menu-focus flags live on the application
 * object, so every screen shares them. The touch listener and onCreateOptionsMenu change those
 * flags together with the header slide.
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

public class HelpActivity extends Activity implements Shaker.Callback {
	
	private Activity context;
	private Handler handler;
	private EspoApplication espo;
	private Header header;
	private ScrollView sv;
	private Shaker shaker;
	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Status bar and locale settings are applied before setContentView, so whatever they
		// change is already in effect when the layout is inflated.
		espo = (EspoApplication)getApplicationContext();
		espo.checkShowStatusBar(this);
		espo.setUserLocale(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		context = this;
		espo.addContextToList(context);
		// The handler is created on the UI thread, so work posted to it from the worker thread
		// below runs where views may be changed.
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
		statusTitle.setText(R.string.status_help_title);
		
		header.removeHeaderInfoButton();
		
		espo.initSlidingBarSimple(this, "ScrollView");
		
		if (espo.isFadeBarAutomaticSimple()) {
			Runnable r = new Runnable(){
				public void run() {
					try {
						// The delay runs on a worker thread, which keeps the UI thread free. If
						// the sleep is interrupted, the trace is printed and the header still
						// slides up at once.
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
		
		if(espo.isFadeBarSimple()){
			initOnTouchListener();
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
            	// Acts only while the header is marked as shown. Returning false leaves the touch
            	// to the scroll view, so one touch both hides the header and scrolls.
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
		// Works as a toggle: each call flips the shared tab-focus flag and slides the header to
		// match. Returning false keeps an options menu from showing.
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
		// An optimized route that is not online returns to the stop list; anything else returns to
		// the main screen. super.onBackPressed is not called, so this screen is not finished here.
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
	 * A finished shake gesture jumps back to the main screen.
	 */
	public void shakingStopped() {
		Intent mainIntent = new Intent(context, MainActivity.class);
		context.startActivity(mainIntent);
	}
}
