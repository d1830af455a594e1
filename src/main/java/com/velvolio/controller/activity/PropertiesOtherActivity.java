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
    private void initProperties(EspoApplication espo){
    	
    	// init other options
    	initCheckHideStatusBar(espo);
      	// onCreate read the fade bar and shaker flags once. Changes made below do not alter this
      	// screen's touch listener, timer or shaker, only screens created afterwards.
      	initCheckEnableFadeBar(espo);
      	initCheckDisableShaker(espo);
    }
    
    /** Checkbox that hides the status bar when checked */
    private void initCheckHideStatusBar(EspoApplication espo) {
    	CheckBox chk = (CheckBox) findViewById(R.id.check_other_properties_status_bar);
    	// The meaning is inverted: checked means hidden. The box shows the negation of
    	// isShowStatusBar and writes the negation back.
    	if (espo.isShowStatusBar())
         	chk.setChecked(false);
        else
         	chk.setChecked(true);
         
    	chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         	  @Override
			  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         		if (isChecked)
         			espo.setShowStatusBar(false);
         		else
         			espo.setShowStatusBar(true);
         	  }
         																   });
        }

    /** Checkbox that switch on/off the fade bar in all views */
    private void initCheckEnableFadeBar(final EspoApplication espo) {
    	CheckBox chk = (CheckBox) findViewById(R.id.check_other_properties_fade_bar);
    	// Only the map flag sets the box. A toggle writes all ten fade bar flags, manual and
    	// automatic for edit, list, map, simple and step, so they match after any change here. If
    	// they differed before, the box reflects only the map one.
    	if (espo.isFadeBarMap())
         	chk.setChecked(true);
        else
         	chk.setChecked(false);
         
    	chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         	  @Override
			  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         		if (isChecked){
         			espo.setFadeBarAutomaticEdit(true);
         			espo.setFadeBarAutomaticList(true);
         			espo.setFadeBarAutomaticMap(true);
         			espo.setFadeBarAutomaticSimple(true);
         			espo.setFadeBarAutomaticStep(true);
         			espo.setFadeBarEdit(true);
         			espo.setFadeBarList(true);
         			espo.setFadeBarMap(true);
         			espo.setFadeBarSimple(true);
         			espo.setFadeBarStep(true);
         		}
         		else{
         			espo.setFadeBarAutomaticEdit(false);
         			espo.setFadeBarAutomaticList(false);
         			espo.setFadeBarAutomaticMap(false);
         			espo.setFadeBarAutomaticSimple(false);
         			espo.setFadeBarAutomaticStep(false);
         			espo.setFadeBarEdit(false);
         			espo.setFadeBarList(false);
         			espo.setFadeBarMap(false);
         			espo.setFadeBarSimple(false);
         			espo.setFadeBarStep(false);
         		}
         	  }
         																   });
       }
    
    /** Checkbox that switch on/off the shaker in all views */
    private void initCheckDisableShaker(final EspoApplication espo) {
    	CheckBox chk = (CheckBox) findViewById(R.id.check_other_properties_shaker);
    	// Only the map flag sets the box. A toggle writes the shaker flag for all five screens:
    	// edit, list, map, simple and step.
    	if (espo.isEnableShakerMap())
         	chk.setChecked(true);
        else
         	chk.setChecked(false);
         
    	chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         	  @Override
			  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         		if (isChecked){
         			espo.setEnableShakerEdit(true);
         			espo.setEnableShakerList(true);
         			espo.setEnableShakerMap(true);
         			espo.setEnableShakerSimple(true);
         			espo.setEnableShakerStep(true);
         		}
         		else{
         			espo.setEnableShakerEdit(false);
         			espo.setEnableShakerList(false);
         			espo.setEnableShakerMap(false);
         			espo.setEnableShakerSimple(false);
         			espo.setEnableShakerStep(false);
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
