package com.velvolio.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.Header;
import com.velvolio.bean.ToastBean;
import com.velvolio.database.PropertiesDBAdapter;
import com.velvolio.model.Properties;
import com.velvolio.util.Language;
import com.velvolio.util.Shaker;
import com.velvolio.util.file.StopListFile;
import com.google.ads.AdView;

/**
 * PropertiesLanguageActivity
 * 
 * Properties tab: here is used to set the Espo language properties.
 * It can change the route language and the language of the app.
 */
public class PropertiesLanguageActivity extends Activity implements Shaker.Callback{

	private EspoApplication espo ;
	private Spinner spinnerLanguageRoute ;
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
	    setContentView(R.layout.properties_language);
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
						// The 2.25 s wait runs on its own thread so it does not block the UI
						// thread. The slide is then posted back through handler, because views may
						// only be changed on the thread that created them.
						Thread.sleep(EspoApplication.AUTOMATIC_SLIDE_DURATION);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		
					handler.post(new Runnable() {
						@Override
						public void run() {
							// This is the same order as the tap listener: clear menu focus, slide
							// the header up, then clear tab focus.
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
   	    	// checks before closing it.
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
    	
    	this.initRadioGroupLanguageApp(espo);
    	
    	// init route options
    	this.addListenerOnSpinnerItemSelection();
    }
    
    
    public void addListenerOnSpinnerItemSelection() {
		spinnerLanguageRoute = (Spinner) findViewById(R.id.spinner_properties_language_route);
		// With online routing off the spinner is disabled. The listener below is still attached
		// and answers any selection with a toast.
		if (espo.isNotOnlineRoute()) {
			spinnerLanguageRoute.setEnabled(false);
		}
		SpinnerAdapter adapter = spinnerLanguageRoute.getAdapter();
		// Entries are matched by language code, not position: each label is mapped through
		// Language.getLanguageCode and compared with the stored route language. If nothing
		// matches, the spinner keeps its default selection.
		for (int i = 0; i < adapter.getCount(); i++) {
			// select the item that matches the current route language
			if (espo.getLanguageRoute().equals(Language.getLanguageCode(adapter.getItem(i).toString(), this))){
				spinnerLanguageRoute.setAdapter(adapter);
				spinnerLanguageRoute.setSelection(i, true);
				break;
			}
		}
		// The listener is attached only after the initial selection has been set.
		spinnerLanguageRoute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					// if activity not online activated
					if (espo.isNotOnlineRoute()) {
						ToastBean toast = new ToastBean(context);
						toast.createToast(R.string.toast_not_online_option_not_available)
							 .show();
					}
					// if online activated
					else {
						// set new language route
						String route = parent.getItemAtPosition(pos).toString();
						espo.setLanguageRoute(Language.getLanguageCode(route, context));
						// Every online selection sets optimize to false, even when the same
						// language is picked again.
						espo.setOptimize(false);
					}
				}
		
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
		});
    
    }
    
    /** Method to init the radio buttons for the language of the app */
    private void initRadioGroupLanguageApp(EspoApplication espo) {
    	
    	final RadioButton enRadio = (RadioButton) findViewById(R.id.radio_language_app_en);
		final RadioButton deRadio = (RadioButton) findViewById(R.id.radio_language_app_de);
		final RadioButton viRadio = (RadioButton) findViewById(R.id.radio_language_app_vi);
		
		// Only "de", "en" and "vi" are recognised. Any other stored value leaves all three buttons
		// unchecked.
		if (espo.getLanguageApp().equals("de")) {
			deRadio.setChecked(true);
		}
		if (espo.getLanguageApp().equals("en")) {
			enRadio.setChecked(true);
		}
		if (espo.getLanguageApp().equals("vi")) {
			viRadio.setChecked(true);
		}
		 
		// Each listener unchecks the other two buttons itself and sets languageAppDefault to
		// false. The chosen language is applied to the locale only in onBackPressed.
		deRadio.setOnClickListener(new View.OnClickListener() {
		 
			@Override
			public void onClick(View v) {
				espo.setLanguageApp("de");
				espo.setLanguageAppDefault(false);
				enRadio.setChecked(false);
				viRadio.setChecked(false);
			}
		});
		
		enRadio.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				espo.setLanguageApp("en");
				espo.setLanguageAppDefault(false);
				deRadio.setChecked(false);
				viRadio.setChecked(false);
			}
		});
	
		viRadio.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				espo.setLanguageApp("vi");
				espo.setLanguageAppDefault(false);
				deRadio.setChecked(false);
				enRadio.setChecked(false);
			}
		});
    }
    
	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		// a shaker that was created is closed, whatever the setting is now
        if (shaker != null){
     	   shaker.close();
        }
		super.onDestroy();
	}
	
	/** Method to use back button to go to properties settings */
	@Override
	public void onBackPressed() {
		// The stop list is rewritten to its file before leaving.
		espo.setStopListFile(new StopListFile(context, espo, espo.getSelectedList()));
		espo.getStopListFile().writeFile("stopBeanListV2.espo");
		// The locale is reapplied here so the language chosen on the radio buttons takes effect
		// for the activity started next.
		espo.setUserLocale(this.context);
		
		// All stored properties are deleted and one Properties row is built from the current
		// application state, so one row remains after this.
		PropertiesDBAdapter dbProperties = new PropertiesDBAdapter(this);
		dbProperties.open();
		dbProperties.deleteAllProperties();
		
		Properties prop = new Properties(espo);
		dbProperties.createProperties(prop);
		dbProperties.close();
			
		// PropertiesActivity is started instead of calling super.onBackPressed, so this activity
		// is not finished here.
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
