package com.velvolio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.velvolio.bean.MapBean;
import com.velvolio.bean.StopBean;
import com.velvolio.bean.StopBeanList;
import com.velvolio.bean.StopValueBean;
import com.velvolio.controller.activity.NotOnlineActivity;
import com.velvolio.database.PropertiesDBAdapter;
import com.velvolio.model.Properties;
import com.velvolio.util.Admob;
import com.velvolio.util.file.RouteContainer;
import com.velvolio.util.file.StopListFile;
import com.velvolio.util.map.LocationOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Application-wide holder for settings and route state, shared by every activity through the
 * single Application instance. Fields are plain, unsynchronized state, and getters return the live
 * objects rather than copies.
 */
public class EspoApplication extends Application implements Cloneable{

	// global controll constants
	public static final boolean STATUS_NETWORK_LOCATION = true;
	public static final String FILE_STOP_BEAN_LIST = "stopBeanListV2.espo";
	public static final int TOTAL_STOP = 10;
	public static final int TOTAL_SEARCH_RESULT = 10;
	/**
	 * These values are used as they stand. The empty DIRECTION_AVOID_NONE equals the initial
	 * directionAvoid, so "avoid nothing" is the default.
	 */
	public static final String DIRECTION_AVOID_HIGHWAY = "highways";
	public static final String DIRECTION_AVOID_TOLL = "tolls";
	public static final String DIRECTION_AVOID_NONE = "";
	/**
	 * The initial directionUnit matches DIRECTION_UNITS_METRIC, and the initial directionMode
	 * matches DIRECTION_MODE_DRIVING.
	 */
	public static final String DIRECTION_UNITS_METRIC = "metric";
	public static final String DIRECTION_UNITS_IMPERIAL = "imperial";
	public static final String DIRECTION_MODE_WALKING = "walking";
	public static final String DIRECTION_MODE_BICYCLING = "bicycling";
	public static final String DIRECTION_MODE_DRIVING = "driving";
	
	// slide animation
	public static final int SLIDE_DURATION = 800;
	public static final int AUTOMATIC_SLIDE_DURATION = 2250;
	
	// vibration duration on user events
	public static final int VIBRATION_DURATION = 50;
	
	// shaker threshold
	public static final double SHAKER_THRESHOLD = 1.5;
	public static final long SHAKER_GAP = 600;
	
	//current position
	private LocationOverlay currentPosition;
	
	// my location value
	private String myLocation = "";
	
	// my location latitude
	private double myLocationLatitude = 0;
	
	// my location longitude
	private double myLocationLongitude = 0;
	
	// local selectedList for optimization route
	private StopBeanList selectedList = new StopBeanList();
	
	// tablist focus control value
	private boolean tabMenuFocus = true;
	
	// menu open control value
	private boolean menuFocus = true;
	
	// optimize status
	private boolean optimize = false;
	
	// optimize list title
	private String optimizeListTitle = "";
	
	// optimize mode status
	private boolean optimizeMode = true;
	
	// not online route status
	private boolean notOnlineRoute = false;
	
	// admob flag
	private boolean admob = true;
	
	// admob test flag
	private boolean admobTest = false;
	
	// local optimized list position control
	private int[] flagRedList = {R.drawable.location_flag_red_1, R.drawable.location_flag_red_2, R.drawable.location_flag_red_3, R.drawable.location_flag_red_4, R.drawable.location_flag_red_5, R.drawable.location_flag_red_6, R.drawable.location_flag_red_7, R.drawable.location_flag_red_8, R.drawable.location_flag_red_9, R.drawable.location_flag_red_10};
	/**
	 * Each flag array holds exactly ten drawables, so valid indexes are 0 to 9. Any larger index
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private int[] flagGreenList = {R.drawable.location_flag_green_1, R.drawable.location_flag_green_2, R.drawable.location_flag_green_3, R.drawable.location_flag_green_4, R.drawable.location_flag_green_5, R.drawable.location_flag_green_6, R.drawable.location_flag_green_7, R.drawable.location_flag_green_8, R.drawable.location_flag_green_9, R.drawable.location_flag_green_10};
	private int[] flagBlueList = {R.drawable.location_flag_blue_1, R.drawable.location_flag_blue_2, R.drawable.location_flag_blue_3, R.drawable.location_flag_blue_4, R.drawable.location_flag_blue_5, R.drawable.location_flag_blue_6, R.drawable.location_flag_blue_7, R.drawable.location_flag_blue_8, R.drawable.location_flag_blue_9, R.drawable.location_flag_blue_10};
	
	// show statusbar status
	private boolean showStatusBar = true;
	
	// enable shaker automatic map 
	private boolean enableShakerMap = false;
	
	// enable shaker automatic edit 
	private boolean enableShakerEdit = false;
	
	// enable shaker automatic list 
	private boolean enableShakerList = false;
	
	// enable shaker automatic step 
	private boolean enableShakerStep = false;
	
	// enable shaker automatic simple 
	private boolean enableShakerSimple = false;
	
	// fadebar visable automatic status for map activity
	private boolean fadeBarAutomaticMap = false;
	
	// fadebar visable automatic status for list activity
	private boolean fadeBarAutomaticList = false;
	
	// fadebar visable automatic status for step activity
	private boolean fadeBarAutomaticStep = false;
	
	// fadebar visable automatic status for edit activity
	private boolean fadeBarAutomaticEdit = false;
	
	// fadebar visable automatic status for simple activity
	private boolean fadeBarAutomaticSimple = false;
	
	// fadebar status for map activity
	private boolean fadeBarMap = false;
	
	// fadebar status for list activity
	private boolean fadeBarList = false;
	
	// fadebar status for step activity
	private boolean fadeBarStep = false;
	
	// fadebar status for edit activity
	private boolean fadeBarEdit = false;
	
	// fadebar status for simple activity
	private boolean fadeBarSimple = false;
	
	// route optimize default for standard optimize
	private boolean routeOptimizeDefault = false;
	
	// route optimize flag for map location
	private boolean routeOptimizeMap = false;
	
	// map pre cache status
	private boolean mapPreCache = true;
	
	// map location flag
	private boolean mapLocation = false;
	
	// map location update flag
	private boolean mapLocationUpdate = false;
	
	// map location update period
	private int mapLocationUpdatePeriod = 0;
	
	// avoid value for directions (toll, highway)
	private String directionAvoid = "";
	
	// units for directions (imperial, metric)
	private String directionUnit = "metric";
	
	// transport mode for directions (driving, walking, bicycling)
	private String directionMode = "driving";
	
	// language flag
	private boolean languageAppDefault = true;
	
	// language ISO value for User Interface
	private String languageApp = "de";
	
	// language ISO value for directions
	private String languageRoute = "de";
	
	// current activity 
	private Activity currentContext = null;
	
	// Directions information
	private String polyline = "";
	/**
	 * These hold the most recent directions result. They are emptied when optimize is switched
	 * off, and warnings starts as an empty array, not null.
	 */
	private List<GeoPoint> polylineList = new ArrayList<GeoPoint>();
	private ArrayList<String> polylineCodeList = new ArrayList<String>();
	private String[] warnings = new String[]{};
	private String copyright = "";
	private String distance = "";
	private String durationDay = "";
	private String durationHour = "";
	private String durationMinute = "";
	
	// dialog contact show all
	private boolean showAllContact = true;
	
	// dialog contact filter 
	private boolean showFilterContact = false;
	
	// direction list
	private ArrayList<String> directionList = new ArrayList<String>();
	
	// admobcontroller
	private Admob espoAdmob = new Admob();
	
	// dialogcontroller
	private EspoDialog espoDialog = new EspoDialog();
	
	// route container
	private RouteContainer routeContainer = new RouteContainer();
	
	// route build flag
	private boolean rebuildRoute = true;
	
	// route id from save route
	private int routeId = 0;
	
	// contextlist
	private ArrayList<Activity> contextList = new ArrayList<Activity>();
	
	// stoplistfile 
	private StopListFile stopListFile;
	
	// map bean
	private MapBean mapBean;
	
	// total numbers of save routes default
	private int numberOfSaveRoutes = 5;
	
	/**
	 * init Properties Bean from DB
	 * 
	 * @param prop
	 */
	public void setProperties(Properties prop){
		// Inverted mapping. A stored value of 1 hides the status bar, while every other flag below
		// treats 1 as true. Any value other than 1 shows the bar.
		setShowStatusBar((prop.getShowStatusBar()==1)?false:true);
		// One stored enableShaker value drives all five shaker flags, so they start out equal and
		// can only differ through later setter calls.
		setEnableShakerMap((prop.getEnableShaker()==1)?true:false);
		setEnableShakerList((prop.getEnableShaker()==1)?true:false);
		setEnableShakerEdit((prop.getEnableShaker()==1)?true:false);
		setEnableShakerSimple((prop.getEnableShaker()==1)?true:false);
		setEnableShakerStep((prop.getEnableShaker()==1)?true:false);
		// One stored enableFadeBar value likewise drives all ten fade bar flags, the plain and the
		// automatic ones alike.
		setFadeBarMap((prop.getEnableFadeBar()==1)?true:false);
		setFadeBarList((prop.getEnableFadeBar()==1)?true:false);
		setFadeBarEdit((prop.getEnableFadeBar()==1)?true:false);
		setFadeBarSimple((prop.getEnableFadeBar()==1)?true:false);
		setFadeBarStep((prop.getEnableFadeBar()==1)?true:false);
		setFadeBarAutomaticMap((prop.getEnableFadeBar()==1)?true:false);
		setFadeBarAutomaticList((prop.getEnableFadeBar()==1)?true:false);
		setFadeBarAutomaticEdit((prop.getEnableFadeBar()==1)?true:false);
		setFadeBarAutomaticSimple((prop.getEnableFadeBar()==1)?true:false);
		setFadeBarAutomaticStep((prop.getEnableFadeBar()==1)?true:false);
		setRouteOptimizeDefault((prop.getRouteOptimizeDefault()==1)?true:false);
		setRouteOptimizeMap((prop.getRouteOptimizeMap()==1)?true:false);
		setMapPreCache((prop.getMapPreCache()==1)?true:false);
		setMapLocation((prop.getMapLocation()==1)?true:false);
		setMapLocationUpdate((prop.getMapLocationUpdate()==1)?true:false);
		// The period, the direction strings and the languages are copied exactly as stored. They
		// are not checked against the DIRECTION_* constants.
		setMapLocationUpdatePeriod(prop.getMapLocationUpdatePeriod());
		setDirectionAvoid(prop.getDirectionAvoid());
		setDirectionUnit(prop.getDirectionUnit());
		setDirectionMode(prop.getDirectionMode());
		setLanguageAppDefault((prop.getLanguageAppDefault()==1)?true:false);
		setLanguageApp(prop.getLanguageApp());
		setLanguageRoute(prop.getLanguageRoute());
		setShowFilterContact((prop.getDialogContactFilter()==1)?true:false);
		setShowAllContact((prop.getDialogContactShowAll()==1)?true:false);
	}

	/**
	 * get current position
	 * @return LocationOverlay
	 */
	public LocationOverlay getCurrentPosition() {
		return currentPosition;
	}


	/**
	 * set current position
	 * @param currentPosition
	 */
	public void setCurrentPosition(LocationOverlay currentPosition) {
		this.currentPosition = currentPosition;
	}


	/**
	 * get location name
	 * @return String
	 */
	public String getMyLocation() {
		return myLocation;
	}


	/**
	 * set mylocation
	 * @param myLocation
	 */
	public void setMyLocation(String myLocation) {
		this.myLocation = myLocation;
	}


	/**
	 * get myLocationLatitude
	 * @return double
	 */
	public double getMyLocationLatitude() {
		return myLocationLatitude;
	}


	/**
	 * set myLocationLatitude
	 * @param myLocationLatitude
	 */
	public void setMyLocationLatitude(double myLocationLatitude) {
		this.myLocationLatitude = myLocationLatitude;
	}


	/**
	 * get myLocationLongitude
	 * @return double
	 */
	public double getMyLocationLongitude() {
		return myLocationLongitude;
	}


	/**
	 * set myLocationLongitude
	 * @param myLocationLongitude
	 */
	public void setMyLocationLongitude(double myLocationLongitude) {
		this.myLocationLongitude = myLocationLongitude;
	}


	/**
	 * get selectedList
	 * @return StopBeanList
	 */
	public StopBeanList getSelectedList() {
		// This is the live list that setOptimize and setListDefault iterate, so replacing it
		// changes which stops they reset.
		return selectedList;
	}


	/**
	 * set selectedList
	 * @param selectedList
	 */
	public void setSelectedList(StopBeanList selectedList) {
		this.selectedList = selectedList;
	}


	/**
	 * get tab menu focus
	 * @return boolean
	 */
	public boolean isTabMenuFocus() {
		return tabMenuFocus;
	}


	/**
	 * set tab menu focus
	 * @param tabMenuFocus
	 */
	public void setTabMenuFocus(boolean tabMenuFocus) {
		this.tabMenuFocus = tabMenuFocus;
	}


	/**
	 * get optimize flag
	 * @return boolean
	 */
	public boolean isOptimize() {
		return optimize;
	}


	/**
	 * set optimize flag
	 * @param optimize
	 */
	public void setOptimize(boolean optimize) {
		this.optimize = optimize;
		
		// Switching optimize off discards all computed route data. The polyline, polyline code,
		// point and direction lists are cleared in place, so callers holding those lists see them
		// empty.
		if(!optimize){
			setListDefault();
			this.setPolyline("");
			getPolylineCodeList().clear();
			getPolylineList().clear();
			getDirectionList().clear();
			// By this point setListDefault has already given each stop new lists. These clears
			// therefore act on those new lists, and each stop's next value is replaced once more.
			for(StopBean sb : getSelectedList()){
				sb.getStepList().clear();
				sb.setNextStopValueBean(new StopValueBean());
				sb.getStopValueBeanList().clear();
			}
		}
	}

	
	/**
	 * get optimize title
	 * @return String
	 */
	public String getOptimizeListTitle() {
		return optimizeListTitle;
	}


	/**
	 * set optimize title
	 * @param optimizeListTitle
	 */
	public void setOptimizeListTitle(String optimizeListTitle) {
		this.optimizeListTitle = optimizeListTitle;
	}


	/**
	 * get flag red list
	 * @return int[]
	 */
	public int[] getFlagRedList() {
		// The array itself is returned, so writes into it change the shared flags for every
		// caller.
		return flagRedList;
	}

	
	/**
	 * set flag red list
	 * @param flagList
	 */
	public void setFlagRedList(int[] flagList) {
		this.flagRedList = flagList;
	}


	/**
	 * get flag green list
	 * @return int[]
	 */
	public int[] getFlagGreenList() {
		return flagGreenList;
	}


	/**
	 * set flag green list
	 * @param flagGreenList
	 */
	public void setFlagGreenList(int[] flagGreenList) {
		this.flagGreenList = flagGreenList;
	}


	/**
	 * get flag blue list
	 * @return int[]
	 */
	public int[] getFlagBlueList() {
		return flagBlueList;
	}


	/**
	 * set flag blue list
	 * @param flagBlueList
	 */
	public void setFlagBlueList(int[] flagBlueList) {
		this.flagBlueList = flagBlueList;
	}


	/**
	 * get show statusbar flag
	 * @return boolean
	 */
	public boolean isShowStatusBar() {
		return showStatusBar;
	}


	/**
	 * set show statusbar flag
	 * @param showStatusBar
	 */
	public void setShowStatusBar(boolean showStatusBar) {
		this.showStatusBar = showStatusBar;
	}


	/**
	 * get menu focus
	 * @return boolean
	 */
	public boolean isMenuFocus() {
		return menuFocus;
	}


	/**
	 * set menu focus
	 * @param menuFocus
	 */
	public void setMenuFocus(boolean menuFocus) {
		this.menuFocus = menuFocus;
	}


	/**
	 * get mapBean 
	 * @return MapBean
	 */
	public MapBean getMapBean() {
		return mapBean;
	}


	/**
	 * set mapBean 
	 * @param mapBean
	 */
	public void setMapBean(MapBean mapBean) {
		this.mapBean = mapBean;
	}

	/**
	 * get route optimize mode
	 * @return boolean
	 */
	public boolean isOptimizeMode() {
		return optimizeMode;
	}


	/**
	 * set route optimize mode
	 * @param optimizeMode
	 */
	public void setOptimizeMode(boolean optimizeMode) {
		this.optimizeMode = optimizeMode;
	}


	/**
	 * get context list
	 * @return ArrayList<Activity>
	 */
	public ArrayList<Activity> getContextList() {
		return contextList;
	}


	/**
	 * set context list
	 * @param contextList
	 */
	public void setContextList(ArrayList<Activity> contextList) {
		this.contextList = contextList;
	}


	/**
	 * add context to list
	 * @param a
	 */
	public void addContextToList(Activity a) {
		// contains relies on equals, which for activities is identity, so adding the same activity
		// twice keeps one entry. Entries stay in the list until it is replaced through
		// setContextList.
		if(!contextList.contains(a))
			contextList.add(a);
	}


	/**
	 * get boolean showAllContact
	 * @return boolean
	 */
	public boolean isShowAllContact() {
		return showAllContact;
	}


	/**
	 * set boolean showAllContact
	 * @param showAllContact
	 */
	public void setShowAllContact(boolean showAllContact) {
		this.showAllContact = showAllContact;
	}


	/**
	 * set User App Locale 
	 * @param c
	 */
	public void setUserLocale(Activity c){
		// This reads the country part of the system locale, not its language. For example,
		// German-speaking Austria gives "at", which maps to German below.
		String userLocale = c.getResources().getConfiguration().locale.getCountry().toLowerCase();
		
		if(isLanguageAppDefault()){
			// Only the countries de, at and ch count as German, and every other country falls back
			// to English. On the German path languageApp and languageRoute keep their current
			// values, initially "de".
			if(userLocale.equals("de") ||
				userLocale.equals("at") ||
				userLocale.equals("ch")){
					userLocale = "de";
				}else{
					userLocale = "en";
					setLanguageApp(userLocale);
					setLanguageRoute(userLocale);
				}
				
				// The flag is cleared before the properties row is built from this application, so
				// this first-run branch does not repeat on later calls once the row is stored.
				setLanguageAppDefault(false);
				
				// open database connection
				PropertiesDBAdapter dbProperties = new PropertiesDBAdapter(this);
				dbProperties.open();
				
				// drop all old properties from db
				dbProperties.deleteAllProperties();
				
				// create new instance of properties
				Properties prop = new Properties(this);
				
				// create set of properties
				dbProperties.createProperties(prop);
				
				// close connection to database
				dbProperties.close();
				
		}else {
			// Once the default has been resolved, the stored app language wins over the system
			// locale.
			userLocale = getLanguageApp(); 
		}
		
		// The locale holds a language only, with no country. Locale.setDefault changes the default
		// for the whole process, not just this activity.
		Locale locale = new Locale(userLocale); 
		Locale.setDefault(locale);
		
		// A fresh Configuration carries only the locale. The resources updated are those of the
		// application base context; the passed activity is used only to read the system country.
		Configuration config = new Configuration();
		config.locale = locale;
		
		this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
	}


	/**
	 * simple network connection check
	 * @return boolean
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and that case counts
		// as offline.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
	
	/**
	 * check online status
	 * @param c current context
	 * @return boolean
	 */
	public boolean checkOnlineStatus(Context c){
		// When offline, this starts NotOnlineActivity from the given context and returns false.
		// The caller must stop its own network work on false, because nothing else here prevents
		// it.
		if(!isOnline()){
			Intent notOnline = new Intent(c, NotOnlineActivity.class);	
			c.startActivity(notOnline);
			return false;
		}
		return true;
	}
	
	/**
	 * hide title and statusbar if the statusbar is disabled
	 * @param c
	 */
	public void checkShowStatusBar(Activity c){
		if(!isShowStatusBar()){
			// requestWindowFeature must run before the activity calls setContentView, otherwise
			// the platform throws. For that reason this check has to come first in onCreate.
			c.requestWindowFeature(Window.FEATURE_NO_TITLE);     
			c.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		}
	}
	
	
	/**
	 * set default for list and stop
	 */
	public void setListDefault(){
		// Each stop gets new empty list objects instead of having its old lists cleared. Any
		// reference taken earlier through getStepList or getStopValueBeanList keeps its old
		// entries. Distance and time are reset to empty strings, not null.
		this.setPolyline("");
		for(StopBean sb : getSelectedList()){
			sb.setNextStopValueBean(new StopValueBean());
			sb.setStepList(new ArrayList<String[]>());
			sb.setStopValueBeanList(new ArrayList<StopValueBean>());
			sb.setDistance("");
			sb.setTime("");
		}
	}

	/**
	 * get Route Polyline
	 * @return String
	 */
	public String getPolyline() {
		return polyline;
	}


	/**
	 * set route polyline
	 * @param polyline
	 */
	public void setPolyline(String polyline) {
		this.polyline = polyline;
	}


	/**
	 * get route direction warnings
	 * @return String array
	 */
	public String[] getWarnings() {
		return warnings;
	}


	/**
	 * set route direction warnings
	 * @param warnings
	 */
	public void setWarnings(String[] warnings) {
		this.warnings = warnings;
	}
	
	/**
	 * get route direction copyright
	 * @return String
	 */
	public String getCopyright() {
		return copyright;
	}


	/**
	 * set route direction copyright
	 * @param copyright
	 */
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}
	
	/**
	 * get route distance
	 * @return String
	 */
	public String getDistance() {
		return distance;
	}
	
	/**
	 * set journey distance
	 * @param distance
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * get duration day
	 * @return String
	 */
	public String getDurationDay() {
		return durationDay;
	}

	/**
	 * set duration day
	 * @param durationDay
	 */
	public void setDurationDay(String durationDay) {
		this.durationDay = durationDay;
	}

	/**
	 * get duration hour
	 * @return String
	 */
	public String getDurationHour() {
		return durationHour;
	}

	/**
	 * set duration hour
	 * @param durationHour
	 */
	public void setDurationHour(String durationHour) {
		this.durationHour = durationHour;
	}

	/**
	 * get duration minute
	 * @return String
	 */
	public String getDurationMinute() {
		return durationMinute;
	}

	/**
	 * set duration minute
	 * @param durationMinute
	 */
	public void setDurationMinute(String durationMinute) {
		this.durationMinute = durationMinute;
	}

	/**
	 * get admob
	 * @return boolean
	 */
	public boolean isAdmob() {
		return admob;
	}

	/**
	 * set admob
	 * @param admob
	 */
	public void setAdmob(boolean admob) {
		this.admob = admob;
	}

	/**
	 * get fadebar automatic map
	 * @return boolean
	 */
	public boolean isFadeBarAutomaticMap() {
		return fadeBarAutomaticMap;
	}

	/**
	 * set fadebar automatic map
	 * @param fadeBarAutomaticMap
	 */
	public void setFadeBarAutomaticMap(boolean fadeBarAutomaticMap) {
		this.fadeBarAutomaticMap = fadeBarAutomaticMap;
	}

	/**
	 * get fadebar automatic list
	 * @return boolean
	 */
	public boolean isFadeBarAutomaticList() {
		return fadeBarAutomaticList;
	}

	/**
	 * set fadebar automatic list
	 * @param fadeBarAutomaticList
	 */
	public void setFadeBarAutomaticList(boolean fadeBarAutomaticList) {
		this.fadeBarAutomaticList = fadeBarAutomaticList;
	}

	/**
	 * get fadebar automatic step
	 * @return boolean
	 */
	public boolean isFadeBarAutomaticStep() {
		return fadeBarAutomaticStep;
	}

	/**
	 * set fadebar automatic step
	 * @param fadeBarAutomaticStep
	 */
	public void setFadeBarAutomaticStep(boolean fadeBarAutomaticStep) {
		this.fadeBarAutomaticStep = fadeBarAutomaticStep;
	}

	/**
	 * get fadebar automatic edit
	 * @return boolean
	 */
	public boolean isFadeBarAutomaticEdit() {
		return fadeBarAutomaticEdit;
	}

	/**
	 * set fadebar automatic edit
	 * @param fadeBarAutomaticEdit
	 */
	public void setFadeBarAutomaticEdit(boolean fadeBarAutomaticEdit) {
		this.fadeBarAutomaticEdit = fadeBarAutomaticEdit;
	}

	/**
	 * get fadebar automatic simple
	 * @return boolean
	 */
	public boolean isFadeBarAutomaticSimple() {
		return fadeBarAutomaticSimple;
	}

	/**
	 * set fadebar automatic simple
	 * @param fadeBarAutomaticSimple
	 */
	public void setFadeBarAutomaticSimple(boolean fadeBarAutomaticSimple) {
		this.fadeBarAutomaticSimple = fadeBarAutomaticSimple;
	}

	/**
	 * get fadebar edit
	 * @return boolean
	 */
	public boolean isFadeBarEdit() {
		return fadeBarEdit;
	}

	/**
	 * set fadebar edit
	 * @param fadeBarEdit
	 */
	public void setFadeBarEdit(boolean fadeBarEdit) {
		this.fadeBarEdit = fadeBarEdit;
	}

	/**
	 * get fadebar map
	 * @return boolean
	 */
	public boolean isFadeBarMap() {
		return fadeBarMap;
	}

	/**
	 * set fadebar map
	 * @param fadeBarMap
	 */
	public void setFadeBarMap(boolean fadeBarMap) {
		this.fadeBarMap = fadeBarMap;
	}

	/**
	 * get fadebar list
	 * @return boolean
	 */
	public boolean isFadeBarList() {
		return fadeBarList;
	}

	/**
	 * set fadebar list
	 * @param fadeBarList
	 */
	public void setFadeBarList(boolean fadeBarList) {
		this.fadeBarList = fadeBarList;
	}

	/**
	 * get fadebar simple
	 * @return boolean
	 */
	public boolean isFadeBarSimple() {
		return fadeBarSimple;
	}

	/**
	 * set fadebar simple
	 * @param fadeBarSimple
	 */
	public void setFadeBarSimple(boolean fadeBarSimple) {
		this.fadeBarSimple = fadeBarSimple;
	}

	/**
	 * get fadebar step
	 * @return boolean
	 */
	public boolean isFadeBarStep() {
		return fadeBarStep;
	}

	/**
	 * set fadebar step
	 * @param fadeBarStep
	 */
	public void setFadeBarStep(boolean fadeBarStep) {
		this.fadeBarStep = fadeBarStep;
	}

	/**
	 * get current context
	 * @return Activity
	 */
	public Activity getCurrentContext() {
		return currentContext;
	}

	/**
	 * set current context
	 * @param currentContext
	 */
	public void setCurrentContext(Activity currentContext) {
		// The application keeps a strong reference to this activity until another one is set.
		this.currentContext = currentContext;
	}

	/**
	 * get admobTest flag
	 * @return boolean
	 */
	public boolean isAdmobTest() {
		return admobTest;
	}

	/**
	 * set admobTest flag
	 * @param admobTest
	 */
	public void setAdmobTest(boolean admobTest) {
		this.admobTest = admobTest;
	}

	/**
	 * get enableShakerMap flag
	 * @return boolean
	 */
	public boolean isEnableShakerMap() {
		return enableShakerMap;
	}

	/**
	 * set enableShakerMap flag
	 * @param enableShakerMap
	 */
	public void setEnableShakerMap(boolean enableShakerMap) {
		this.enableShakerMap = enableShakerMap;
	}

	/**
	 * get enableShakerList flag
	 * @return boolean
	 */
	public boolean isEnableShakerList() {
		return enableShakerList;
	}

	/**
	 * set enableShakerList flag
	 * @param enableShakerList
	 */
	public void setEnableShakerList(boolean enableShakerList) {
		this.enableShakerList = enableShakerList;
	}

	/**
	 * get enableShakerStep flag
	 * @return boolean
	 */
	public boolean isEnableShakerStep() {
		return enableShakerStep;
	}

	/**
	 * set enableShakerStep flag
	 * @param enableShakerStep
	 */
	public void setEnableShakerStep(boolean enableShakerStep) {
		this.enableShakerStep = enableShakerStep;
	}

	/**
	 * get enableShakerSimple flag 
	 * @return boolean
	 */
	public boolean isEnableShakerSimple() {
		return enableShakerSimple;
	}

	/**
	 * set enableShakerSimple flag
	 * @param enableShakerSimple
	 */
	public void setEnableShakerSimple(boolean enableShakerSimple) {
		this.enableShakerSimple = enableShakerSimple;
	}

	/**
	 * get enableShakerEdit flag
	 * @return boolean
	 */
	public boolean isEnableShakerEdit() {
		return enableShakerEdit;
	}

	/**
	 * set enableShakerEdit flag
	 * @param enableShakerEdit
	 */
	public void setEnableShakerEdit(boolean enableShakerEdit) {
		this.enableShakerEdit = enableShakerEdit;
	}

	/**
	 * get directionAvoid
	 * @return String
	 */
	public String getDirectionAvoid() {
		return directionAvoid;
	}

	/**
	 * set directionAvoid
	 * @param directionAvoid
	 */
	public void setDirectionAvoid(String directionAvoid) {
		this.directionAvoid = directionAvoid;
	}

	/**
	 * get directionUnit
	 * @return String
	 */
	public String getDirectionUnit() {
		return directionUnit;
	}

	/**
	 * set directionUnit
	 * @param directionUnit
	 */
	public void setDirectionUnit(String directionUnit) {
		this.directionUnit = directionUnit;
	}

	/**
	 * get directionMode
	 * @return String
	 */
	public String getDirectionMode() {
		return directionMode;
	}

	/**
	 * set directionMode
	 * @param directionMode
	 */
	public void setDirectionMode(String directionMode) {
		this.directionMode = directionMode;
	}

	/**
	 * get languageApp
	 * @return String
	 */
	public String getLanguageApp() {
		return languageApp;
	}

	/**
	 * set languageApp
	 * @param languageApp
	 */
	public void setLanguageApp(String languageApp) {
		this.languageApp = languageApp;
	}

	/**
	 * get languageRoute
	 * @return String
	 */
	public String getLanguageRoute() {
		return languageRoute;
	}

	/**
	 * set languageRoute
	 * @param languageRoute
	 */
	public void setLanguageRoute(String languageRoute) {
		this.languageRoute = languageRoute;
	}
	
	/**
	 * get routeOptimizeDefault
	 * @return boolean
	 */
	public boolean isRouteOptimizeDefault() {
		return routeOptimizeDefault;
	}

	/**
	 * set routeOptimizeDefault
	 * @param routeOptimizeDefault
	 */
	public void setRouteOptimizeDefault(boolean routeOptimizeDefault) {
		this.routeOptimizeDefault = routeOptimizeDefault;
	}

	/**
	 * get MapPreCache
	 * @return boolean
	 */
	public boolean isMapPreCache() {
		return mapPreCache;
	}

	/**
	 * set mapPreCache
	 * @param mapPreCache
	 */
	public void setMapPreCache(boolean mapPreCache) {
		this.mapPreCache = mapPreCache;
	}
	
	/**
	 * get mapLocation
	 * @return boolean
	 */
	public boolean isMapLocation() {
		return mapLocation;
	}

	/**
	 * set mapLocation
	 * @param mapLocation
	 */
	public void setMapLocation(boolean mapLocation) {
		this.mapLocation = mapLocation;
	}
	
	/**
	 * get mapLocationUpdate
	 * @return boolean
	 */
	public boolean isMapLocationUpdate() {
		return mapLocationUpdate;
	}

	/**
	 * set mapLocationUpdate
	 * @param mapLocationUpdate
	 */
	public void setMapLocationUpdate(boolean mapLocationUpdate) {
		this.mapLocationUpdate = mapLocationUpdate;
	}
	
	/**
	 * get mapLocationUpdatePeriod
	 * @return int
	 */
	public int getMapLocationUpdatePeriod() {
		return mapLocationUpdatePeriod;
	}

	/**
	 * set mapLocationUpdatePeriod
	 * @param mapLocationUpdatePeriod
	 */
	public void setMapLocationUpdatePeriod(int mapLocationUpdatePeriod) {
		this.mapLocationUpdatePeriod = mapLocationUpdatePeriod;
	}

	/**
	 * get languageAppDefault
	 * @return boolean
	 */
	public boolean isLanguageAppDefault() {
		return languageAppDefault;
	}

	/**
	 * set languageAppDefault
	 * @param languageAppDefault
	 */
	public void setLanguageAppDefault(boolean languageAppDefault) {
		this.languageAppDefault = languageAppDefault;
	}

	/**
	 * get routeOptimizeMap
	 * @return boolean
	 */
	public boolean isRouteOptimizeMap() {
		return routeOptimizeMap;
	}

	/**
	 * set routeOptimizeMap
	 * @param routeOptimizeMap
	 */
	public void setRouteOptimizeMap(boolean routeOptimizeMap) {
		this.routeOptimizeMap = routeOptimizeMap;
	}

	/**
	 * get notOnlineRoute
	 * @return boolean
	 */
	public boolean isNotOnlineRoute() {
		return notOnlineRoute;
	}

	/**
	 * set notOnlineRoute
	 * @param notOnlineRoute
	 */
	public void setNotOnlineRoute(boolean notOnlineRoute) {
		this.notOnlineRoute = notOnlineRoute;
	}

	public boolean isShowFilterContact() {
		return showFilterContact;
	}

	public void setShowFilterContact(boolean showFilterContact) {
		this.showFilterContact = showFilterContact;
	}

	/**
	 * get EspoDialog
	 * @return EspoDialog
	 */
	public EspoDialog getEspoDialog() {
		return espoDialog;
	}

	/**
	 * set EspoDialog
	 * @param espoDialog
	 */
	public void setEspoDialog(EspoDialog espoDialog) {
		this.espoDialog = espoDialog;
	}
	
	public List<GeoPoint> getPolylineList() {
		return polylineList;
	}

	public void setPolylineList(List<GeoPoint> polylineList) {
		this.polylineList = polylineList;
	}

	public ArrayList<String> getPolylineCodeList() {
		return polylineCodeList;
	}

	public void setPolylineCodeList(ArrayList<String> polylineCodeList) {
		this.polylineCodeList = polylineCodeList;
	}
	
	/**
	 * get NumberOfSaveRoutes
	 * @return int
	 */
	public int getNumberOfSaveRoutes() {
		return numberOfSaveRoutes;
	}

	/**
	 * set NumberOfSaveRoutes
	 * @param numberOfSaveRoutes
	 */
	public void setNumberOfSaveRoutes(int numberOfSaveRoutes) {
		this.numberOfSaveRoutes = numberOfSaveRoutes;
	}

	public ArrayList<String> getDirectionList() {
		return directionList;
	}

	/**
	 * set DirectionList as ArrayList<String[]>, joining each entry into one string
	 * @param directionList
	 */
	public void setDirectionList(ArrayList<String[]> directionList) {
		// Each String[] entry is joined with no separator. For example, {"Turn left", " onto B1"}
		// becomes "Turn left onto B1", an empty array gives "", and a null element adds the text
		// "null".
		this.directionList.clear();
		String value ="";
		for(int i=0;i<directionList.size();i++){
			String[] list = directionList.get(i);
			value = "";
			for(int j=0;j<list.length;j++){
				value = value + list[j];
			}
			
			this.directionList.add(value);
		}
		// The caller's list is emptied after copying, so the argument cannot be reused once this
		// returns.
		directionList.clear();
	}

	/**
	 * set DirectionList as String[]
	 * @param directionList
	 */
	public void setDirectionList(String[] directionList) {
		// Entries are copied one by one, and the caller's array is left unchanged. A null array
		// throws after the clear above, leaving the list empty.
		this.directionList.clear();
		for(int i=0;i<directionList.length;i++){
			this.directionList.add(directionList[i]);
		}
	}

	public RouteContainer getRouteContainer() {
		return routeContainer;
	}

	public void setRouteContainer(RouteContainer routeContainer) {
		this.routeContainer = routeContainer;
	}

	public StopListFile getStopListFile() {
		return stopListFile;
	}

	public void setStopListFile(StopListFile stopListFile) {
		this.stopListFile = stopListFile;
	}
	
	public Admob getEspoAdmob() {
		return espoAdmob;
	}

	public void setEspoAdmob(Admob espoAdmob) {
		this.espoAdmob = espoAdmob;
	}

	public boolean isRebuildRoute() {
		return rebuildRoute;
	}

	public void setRebuildRoute(boolean rebuildRoute) {
		this.rebuildRoute = rebuildRoute;
	}

	public int getRouteId() {
		return routeId;
	}

	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}
	
	/**
	 * init fadebar for map activity
	 * @param a
	 * @param widget
	 */
	public void initSlidingBarMap(Activity a, String widget){
		// Density turns dp into pixels, and the int cast truncates. For example, 50 dp at density
		// 1.5 gives 75 px, and 40 dp at density 1.33 gives 53 px.
		float d = a.getResources().getDisplayMetrics().density;
		if(!this.isFadeBarMap()){	
			 // Only the exact string "MapView" has an effect, and any other widget name leaves the
			 // margins untouched. R.id.content_view must be a MapView whose layout params are
			 // MarginLayoutParams, otherwise the casts throw.
			 if(widget.equals("MapView")){
				MapView mapView = (MapView)a.findViewById(R.id.content_view);
				
				// The params are changed in place with no new layout request, so the change only
				// shows on a later layout pass. Call this before the view is first laid out.
				ViewGroup.MarginLayoutParams mlp = 
					(ViewGroup.MarginLayoutParams)mapView.getLayoutParams();
		    	
				// With the fade bar off, the map is inset 50 dp at the top and 40 dp at the
				// bottom, leaving room for the fixed bars.
				mlp.setMargins(0, (int)(50*d), 0, (int)(40*d));
			 }
		 }else{
		    	if(widget.equals("MapView")){
		    		MapView mapView = (MapView)a.findViewById(R.id.content_view);
					
					ViewGroup.MarginLayoutParams mlp = 
						(ViewGroup.MarginLayoutParams)mapView.getLayoutParams();
			    	
					// With the fade bar on, the margins go to zero and the map fills the whole
					// area under the bars.
					mlp.setMargins(0, 0, 0, 0);
		    	 }
		     }
	}
	
	/**
	 * init fadebar for list activity
	 * @param a
	 * @param widget
	 */
	public void initSlidingBarList(Activity a, String widget){
		float d = a.getResources().getDisplayMetrics().density;
		if(!this.isFadeBarList()){
		    	// Only "LinearLayout" is handled here, and content_view must be a LinearLayout for
		    	// the cast to succeed.
		    	if(widget.equals("LinearLayout")){
		    		LinearLayout llView = (LinearLayout)a.findViewById(R.id.content_view);
					
					ViewGroup.MarginLayoutParams mlp = 
						(ViewGroup.MarginLayoutParams)llView.getLayoutParams();
			    	
					// With the fade bar off, the list is inset 70 dp at the top and 50 dp at the
					// bottom. The list is the only screen besides the map that keeps a bottom
					// margin.
					mlp.setMargins(0, (int)(70*d), 0, (int)(50*d));
		    	}
		 }else{
		    	if(widget.equals("LinearLayout")){
		    		LinearLayout llView = (LinearLayout)a.findViewById(R.id.content_view);
					
					ViewGroup.MarginLayoutParams mlp = 
						(ViewGroup.MarginLayoutParams)llView.getLayoutParams();
			    	
					// With the fade bar on, only a 20 dp top margin remains.
					mlp.setMargins(0, (int)(20*d), 0, 0);
		    	 }
	 	}
	}
	
	/**
	 * init fadebar for step activity
	 * @param a
	 * @param widget
	 */
	public void initSlidingBarStep(Activity a, String widget){
		float d = a.getResources().getDisplayMetrics().density;
		if(!this.isFadeBarStep()){
		    	if(widget.equals("LinearLayout")){
		    		LinearLayout llView = (LinearLayout)a.findViewById(R.id.content_view);
					
					ViewGroup.MarginLayoutParams mlp = 
						(ViewGroup.MarginLayoutParams)llView.getLayoutParams();
			    	
					// With the fade bar off, the step screen keeps 70 dp at the top and no bottom
					// margin. The edit and simple screens below use the same numbers.
					mlp.setMargins(0, (int)(70*d), 0, (int)(0*d));
		    	}
		 }else{
		    	if(widget.equals("LinearLayout")){
		    		LinearLayout llView = (LinearLayout)a.findViewById(R.id.content_view);
					
					ViewGroup.MarginLayoutParams mlp = 
						(ViewGroup.MarginLayoutParams)llView.getLayoutParams();
			    	
					// With the fade bar on, the step screen keeps only a 20 dp top margin.
					mlp.setMargins(0, (int)(20*d), 0, 0);
		    	 }
	 	}
	}
	
	/**
	 * init fadebar for edit activity
	 * @param a
	 * @param widget
	 */
	public void initSlidingBarEdit(Activity a, String widget){
		float d = a.getResources().getDisplayMetrics().density;
		if(!this.isFadeBarEdit()){
		    	if(widget.equals("LinearLayout")){
		    		LinearLayout llView = (LinearLayout)a.findViewById(R.id.content_view);
					
					ViewGroup.MarginLayoutParams mlp = 
						(ViewGroup.MarginLayoutParams)llView.getLayoutParams();
			    	
					// This uses the same 70 dp top and zero bottom as the step screen, for the
					// edit screen's LinearLayout.
					mlp.setMargins(0, (int)(70*d), 0, (int)(0*d));
		    	}
		 }else{
		    	if(widget.equals("LinearLayout")){
		    		LinearLayout llView = (LinearLayout)a.findViewById(R.id.content_view);
					
					ViewGroup.MarginLayoutParams mlp = 
						(ViewGroup.MarginLayoutParams)llView.getLayoutParams();
			    	
					// With the fade bar on, the edit screen keeps only a 20 dp top margin.
					mlp.setMargins(0, (int)(20*d), 0, 0);
		    	 }
	 	}
	}
	
	/**
	 * init fadebar for simple activity
	 * @param a
	 * @param widget
	 */
	public void initSlidingBarSimple(Activity a, String widget){
		float d = a.getResources().getDisplayMetrics().density;
		if(!this.isFadeBarSimple()){
		    	// Only "ScrollView" is handled, and content_view must be a ScrollView on this
		    	// screen.
		    	if(widget.equals("ScrollView")){
		    		ScrollView svView = (ScrollView)a.findViewById(R.id.content_view);
					
					ViewGroup.MarginLayoutParams mlp = 
						(ViewGroup.MarginLayoutParams)svView.getLayoutParams();
			    	
					// With the fade bar off, the simple screen gets 70 dp at the top and no bottom
					// margin.
					mlp.setMargins(0, (int)(70*d), 0, (int)(0*d));
		    	}
		 }else{
		    	if(widget.equals("ScrollView")){
		    		ScrollView svView = (ScrollView)a.findViewById(R.id.content_view);
					
					ViewGroup.MarginLayoutParams mlp = 
						(ViewGroup.MarginLayoutParams)svView.getLayoutParams();
			    	
					// With the fade bar on, the simple screen keeps only a 20 dp top margin.
					mlp.setMargins(0, (int)(20*d), 0, 0);
		    	 }
	 	}
	}

	/**
	 * Object.clone makes a shallow copy. The clone shares every list, array, bean and activity
	 * reference with this instance, so clearing a list in one clears it in both.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
