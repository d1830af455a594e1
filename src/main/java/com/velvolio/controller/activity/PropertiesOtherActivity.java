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
 * PropertiesOtherActivity
 * 
 * Properties tab: here is used to set some other properties.
 * It can hide the status bar and switch on/off the fade bar
 * component and the shaker.
 */
public class PropertiesOtherActivity extends Activity implements Shaker.Callback{

	private EspoApplication espo ;
	private AdView adView;
	private Activity context;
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
	    setContentView(R.layout.properties_other);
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
    private void initProperties(EspoApplication selectedActivity){
    	
    	// init other options
    	initCheckHideStatusBar(selectedActivity);
      	// onCreate read the fade bar and shaker flags once. Changes made below do not alter this
      	// screen's touch listener, timer or shaker, only screens created afterwards.
      	initCheckEnableFadeBar(selectedActivity);
      	initCheckDisableShaker(selectedActivity);
    }
    
    /** Checkbox that hides the status bar when checked */
    private void initCheckHideStatusBar(EspoApplication selectedActivity) {
    	CheckBox chk = (CheckBox) findViewById(R.id.check_other_properties_status_bar);
    	// The meaning is inverted: checked means hidden. The box shows the negation of
    	// isShowStatusBar and writes the negation back.
    	if (selectedActivity.isShowStatusBar())
         	chk.setChecked(false);
        else
         	chk.setChecked(true);
         
    	chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         	  @Override
			  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         		if (isChecked)
         			selectedActivity.setShowStatusBar(false);
         		else
         			selectedActivity.setShowStatusBar(true);
         	  }
         																   });
        }

    /** Checkbox that switch on/off the fade bar in all views */
    private void initCheckEnableFadeBar(final EspoApplication selectedActivity) {
    	CheckBox chk = (CheckBox) findViewById(R.id.check_other_properties_fade_bar);
    	// Only the map flag sets the box. A toggle writes all ten fade bar flags, manual and
    	// automatic for edit, list, map, simple and step, so they match after any change here. If
    	// they differed before, the box reflects only the map one.
    	if (selectedActivity.isFadeBarMap())
         	chk.setChecked(true);
        else
         	chk.setChecked(false);
         
    	chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         	  @Override
			  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         		if (isChecked){
         			selectedActivity.setFadeBarAutomaticEdit(true);
         			selectedActivity.setFadeBarAutomaticList(true);
         			selectedActivity.setFadeBarAutomaticMap(true);
         			selectedActivity.setFadeBarAutomaticSimple(true);
         			selectedActivity.setFadeBarAutomaticStep(true);
         			selectedActivity.setFadeBarEdit(true);
         			selectedActivity.setFadeBarList(true);
         			selectedActivity.setFadeBarMap(true);
         			selectedActivity.setFadeBarSimple(true);
         			selectedActivity.setFadeBarStep(true);
         		}
         		else{
         			selectedActivity.setFadeBarAutomaticEdit(false);
         			selectedActivity.setFadeBarAutomaticList(false);
         			selectedActivity.setFadeBarAutomaticMap(false);
         			selectedActivity.setFadeBarAutomaticSimple(false);
         			selectedActivity.setFadeBarAutomaticStep(false);
         			selectedActivity.setFadeBarEdit(false);
         			selectedActivity.setFadeBarList(false);
         			selectedActivity.setFadeBarMap(false);
         			selectedActivity.setFadeBarSimple(false);
         			selectedActivity.setFadeBarStep(false);
         		}
         	  }
         																   });
       }
    
    /** Checkbox that switch on/off the shaker in all views */
    private void initCheckDisableShaker(final EspoApplication selectedActivity) {
    	CheckBox chk = (CheckBox) findViewById(R.id.check_other_properties_shaker);
    	// Only the map flag sets the box. A toggle writes the shaker flag for all five screens:
    	// edit, list, map, simple and step.
    	if (selectedActivity.isEnableShakerMap())
         	chk.setChecked(true);
        else
         	chk.setChecked(false);
         
    	chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         	  @Override
			  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         		if (isChecked){
         			selectedActivity.setEnableShakerEdit(true);
         			selectedActivity.setEnableShakerList(true);
         			selectedActivity.setEnableShakerMap(true);
         			selectedActivity.setEnableShakerSimple(true);
         			selectedActivity.setEnableShakerStep(true);
         		}
         		else{
         			selectedActivity.setEnableShakerEdit(false);
         			selectedActivity.setEnableShakerList(false);
         			selectedActivity.setEnableShakerMap(false);
         			selectedActivity.setEnableShakerSimple(false);
         			selectedActivity.setEnableShakerStep(false);
         		}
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
		// Back here saves nothing. It only starts PropertiesActivity without finishing this one.
		Intent next = new Intent(context, PropertiesActivity.class);	
		context.startActivity(next);
	}

	/** Shaker method on started, not used */
	@Override
	public void shakingStarted() {
	}

	/** Shaker method on stop to go to Settings */
	@Override
	public void shakingStopped() {		
		Intent next = new Intent(context, PropertiesActivity.class);	
		context.startActivity(next);
	}

	
}
