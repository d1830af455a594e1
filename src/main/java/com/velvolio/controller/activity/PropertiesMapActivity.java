package com.velvolio.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.Header;
import com.velvolio.util.Shaker;
import com.google.ads.AdView;

/**
 * PropertiesMapActivity
 * 
 * Properties tab: here is used to set the Espo map properties,
 * like the map pre-cache and the display of the stand location.
 */
public class PropertiesMapActivity extends Activity implements Shaker.Callback{

	private EspoApplication espo ;
	private AdView adView;
	private Activity context;
	/**
	 * While true, the map pre-cache row is removed from the layout in onCreate and its checkbox is
	 * never set up.
	 */
	private boolean hideMapPrecache = true;
	private Handler handler;
	private ScrollView scrollView;
	private Header header;
	private Shaker shaker;
			
	/** Initial method */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// init global object 
		espo = (EspoApplication) getApplicationContext();	
		// Both calls run before the layout is inflated, so views built from it pick up the chosen
		// locale.
		espo.checkShowStatusBar(this);
		// set language of the app
		espo.setUserLocale(this);
	    super.onCreate(savedInstanceState);
	    
	    // init activity layout
	    setContentView(R.layout.properties_map);
	    context = this;
	    espo.addContextToList(context);
	    handler = new Handler();
	    // set header simple functions (fade in, tab bar)
	    header = new Header(this, handler, (EspoApplication) getApplicationContext(), 
				(LinearLayout) this.findViewById(R.id.header_simple), 
				(RelativeLayout) this.findViewById(R.id.header_bar));
	    // get scrollview referenz
	    scrollView = (ScrollView) findViewById(R.id.content_view);
       	// set headline of the content view
       	TextView statusTitle = (TextView) findViewById(R.id.status_title);
   	    statusTitle.setText(R.string.status_properties_title);
   	    // dont display the additional info button in the header
   	    header.removeHeaderInfoButton();
   	    
		// init tap event
   	    if(espo.isFadeBarSimple()){
   	    	this.initOnTouchListener();
   	    }
    	
   		// set float menu
   	    espo.initSlidingBarSimple(this, "ScrollView");
   	    
   	    // hide maps-cache properties
   	 	if (this.hideMapPrecache){
	    	// The row is removed through its parent. Once removed, findViewById can no longer find
	    	// the row or its checkbox.
	    	LinearLayout llMapCache = (LinearLayout) findViewById(R.id.layout_properties_map_cache);
	    	LinearLayout llMap = (LinearLayout) llMapCache.getParent(); 
	        if(llMap.indexOfChild(llMapCache) != -1)
	        	llMap.removeView(llMapCache);
	    }
	    
		// if enabled init fade in of the header
		if (espo.isFadeBarAutomaticSimple()){
			// Runs the timer to slide up the top tab bar after a short delay
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						// The 2.25 s wait runs on its own thread. The header slide is posted back
						// through handler so the views are changed on the UI thread.
						Thread.sleep(EspoApplication.AUTOMATIC_SLIDE_DURATION);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		
					handler.post(new Runnable() {
						@Override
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
			new Thread(runnable).start();
		}
		
		// init display of all properties
	    initProperties(espo);
	    
		// add banner to activity
	    adView = espo.getEspoAdmob().initAdmob(this, espo, adView, false);
	    
   		// initial shaker
	    if(espo.isEnableShakerSimple()){
   	    	// The shaker is created only when enabled. Otherwise it stays null, which onDestroy
   	    	// checks.
   	    	shaker = new Shaker(this, EspoApplication.SHAKER_THRESHOLD, EspoApplication.SHAKER_GAP, this);
	    }
	}

	/** Method to implement tap on the content, that hide the float tab menu */
    private void initOnTouchListener() {
		this.scrollView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
			    if(espo.isTabMenuFocus()){
			    	if(espo.isMenuFocus()){
			    		espo.setMenuFocus(false);
			    	}
			    	header.slideHeaderUp();
			    	espo.setTabMenuFocus(false);
			    }
				// Returning false leaves the touch unconsumed, so the ScrollView still scrolls.
				return false;
			}
		});
		
     }


    /** Initial top tab menu */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	if(espo.isFadeBarSimple()){
	    	 if(!espo.isTabMenuFocus()){
	    		 espo.setTabMenuFocus(true);
	    		 header.slideHeaderDown();
	    	 }else{
	    		 espo.setTabMenuFocus(false);
	    		 header.slideHeaderUp();
	    	 }
    	}
    	// Returning false means no options menu is shown. The call only toggles the header bar.
    	return false;
    }
    
    /** Method to display all options on properties view */
    private void initProperties(EspoApplication espo){
    	
    	// init options for pre-caching
    	if (!this.hideMapPrecache){
    		// This is skipped while hideMapPrecache is set, because the checkbox was removed with
    		// its row in onCreate.
    		initCheckEnableMapPreCache(espo);
    	}
    	
    	// init options for the map
    	initCheckEnableMapLocation(espo);
    }
    
    /** Checkbox that switch on/off if map precache activated */
    private void initCheckEnableMapPreCache(final EspoApplication espo) {
    	CheckBox chk = (CheckBox) findViewById(R.id.check_properties_map_cache);
    	// The box mirrors isMapPreCache. Each toggle is written straight to the application
    	// object.
    	if (espo.isMapPreCache())
         	chk.setChecked(true);
        else
         	chk.setChecked(false);
         
    	chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         	  @Override
			  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         		if (isChecked)
         			espo.setMapPreCache(true);
         		else
         			espo.setMapPreCache(false);
         	  }
         																   });
        }

    /** Checkbox that switch on/off if stand location is displayed as marker at the map */
    private void initCheckEnableMapLocation(final EspoApplication espo) {
    	// The box mirrors isMapLocation. Each toggle is written straight to the application
    	// object.
    	CheckBox chk = (CheckBox) findViewById(R.id.check_properties_map_location);
    	if (espo.isMapLocation())
         	chk.setChecked(true);
        else
         	chk.setChecked(false);
         
    	chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         	  @Override
			  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         		if (isChecked)
         			espo.setMapLocation(true);
         		else
         			espo.setMapLocation(false);
         	  }
         																   });
       }
    
    @Override
	public void onDestroy() {
		// destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		// a shaker that was created is closed, whatever the setting is now
        if(shaker != null){
     	   shaker.close();
        }
		super.onDestroy();
	}
	
	/** Method to use back button to go to properties settings */
	@Override
	public void onBackPressed() {
		// Unlike the language screen, back here saves nothing. It only starts PropertiesActivity.
		Intent next = new Intent(context, PropertiesActivity.class);	
		context.startActivity(next);
	}

	/** Shaker method on started, not used */
	@Override
	public void shakingStarted() {
	}

	/** Shaker method on stop to go to Settings (Properties) */
	@Override
	public void shakingStopped() {		
		Intent next = new Intent(context, PropertiesActivity.class);	
		context.startActivity(next);
	}
	
}
