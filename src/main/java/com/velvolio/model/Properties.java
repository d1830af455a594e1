/*
 * Holds app settings as flat fields, with on/off options kept as 1 or 0 ints and the rest as
 * strings. The no-argument constructor keeps the declared defaults, while the EspoApplication
 * constructor copies the current settings from the application object.
 */
package com.velvolio.model;

import com.velvolio.EspoApplication;

public class Properties {

	/**
	 * id starts at 0 and neither constructor sets it, so only setId gives it another value.
	 */
	private int id = 0;
	
	private int showStatusBar = 1;
	private int enableShaker = 0;
	private int enableFadeBar = 0;
	
	private int routeOptimizeDefault = 0;
	private int routeOptimizeMap = 0;
	
	private int mapPreCache = 1;
	private int mapLocation = 0;
	/**
	 * mapLocationUpdate and mapLocationUpdatePeriod are not set by the EspoApplication
	 * constructor, so they stay 0 there unless set afterwards.
	 */
	private int mapLocationUpdate = 0;
	private int mapLocationUpdatePeriod = 0;
	
	/**
	 * Avoid defaults to empty, unit to metric and mode to driving; the copying constructor
	 * replaces all three with the application's values as returned.
	 */
	private String directionAvoid = "";
	private String directionUnit = "metric";
	private String directionMode = "driving";
	
	/**
	 * languageAppDefault starts at 1, and both language codes start as de until set.
	 */
	private int languageAppDefault = 1;
	private String languageApp = "de";
	private String languageRoute = "de";
	
	/**
	 * dialogContactFilter defaults to 0 and dialogContactShowAll to 1.
	 */
	private int dialogContactFilter = 0;
    private int dialogContactShowAll = 1;
	
	/**
	 * Leaves every field at its declared default, e.g. showStatusBar 1, mapPreCache 1,
	 * enableShaker 0.
	 */
	public Properties() {
		
	}
	
	/**
	 * Converts each boolean getter of espo into 1 or 0 and copies the direction and language
	 * strings.
	 */
	public Properties(EspoApplication espo) {
		// This flag is inverted: isShowStatusBar() true gives 0 and false gives 1, unlike every
		// other flag below, which maps true to 1.
		setShowStatusBar(espo.isShowStatusBar() ? 0 : 1);
		
		setEnableShaker(espo.isEnableShakerMap() ? 1 : 0);
		setEnableFadeBar(espo.isFadeBarMap() ? 1 : 0);
		
		setRouteOptimizeDefault(espo.isRouteOptimizeDefault() ? 1 : 0);
		setRouteOptimizeMap(espo.isRouteOptimizeMap() ? 1 : 0);
		
		setMapPreCache(espo.isMapPreCache() ? 1 : 0);
		setMapLocation(espo.isMapLocation() ? 1 : 0);
		
		setDirectionAvoid(espo.getDirectionAvoid());
		setDirectionUnit(espo.getDirectionUnit());
		setDirectionMode(espo.getDirectionMode());
		
		setLanguageAppDefault(espo.isLanguageAppDefault() ? 1 : 0);
		setLanguageApp(espo.getLanguageApp());
		setLanguageRoute(espo.getLanguageRoute());
		
		setDialogContactFilter(espo.isShowFilterContact() ? 1 : 0);
		setDialogContactShowAll(espo.isShowAllContact() ? 1 : 0);
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getShowStatusBar() {
		return showStatusBar;
	}
	
	public void setShowStatusBar(int showStatusBar) {
		this.showStatusBar = showStatusBar;
	}
	
	public int getEnableShaker() {
		return enableShaker;
	}
	
	public void setEnableShaker(int enableShaker) {
		this.enableShaker = enableShaker;
	}
	
	public int getEnableFadeBar() {
		return enableFadeBar;
	}
	
	public void setEnableFadeBar(int enableFadeBar) {
		this.enableFadeBar = enableFadeBar;
	}
	
	public int getRouteOptimizeDefault() {
		return routeOptimizeDefault;
	}
	
	public void setRouteOptimizeDefault(int routeOptimizeDefault) {
		this.routeOptimizeDefault = routeOptimizeDefault;
	}
	
	public int getRouteOptimizeMap() {
		return routeOptimizeMap;
	}
	
	public void setRouteOptimizeMap(int routeOptimizeMap) {
		this.routeOptimizeMap = routeOptimizeMap;
	}
	
	public int getMapPreCache() {
		return mapPreCache;
	}
	
	public void setMapPreCache(int mapPreCache) {
		this.mapPreCache = mapPreCache;
	}
	
	public int getMapLocation() {
		return mapLocation;
	}
	
	public void setMapLocation(int mapLocation) {
		this.mapLocation = mapLocation;
	}

	public int getMapLocationUpdate() {
		return mapLocationUpdate;
	}

	public void setMapLocationUpdate(int mapLocationUpdate) {
		this.mapLocationUpdate = mapLocationUpdate;
	}

	public int getMapLocationUpdatePeriod() {
		return mapLocationUpdatePeriod;
	}

	public void setMapLocationUpdatePeriod(int mapLocationUpdatePeriod) {
		this.mapLocationUpdatePeriod = mapLocationUpdatePeriod;
	}
	
	public String getDirectionAvoid() {
		return directionAvoid;
	}
	
	public void setDirectionAvoid(String directionAvoid) {
		this.directionAvoid = directionAvoid;
	}
	
	public String getDirectionUnit() {
		return directionUnit;
	}
	
	public void setDirectionUnit(String directionUnit) {
		this.directionUnit = directionUnit;
	}
	
	public String getDirectionMode() {
		return directionMode;
	}
	
	public void setDirectionMode(String directionMode) {
		this.directionMode = directionMode;
	}
	
	public int getLanguageAppDefault() {
		return languageAppDefault;
	}
	
	public void setLanguageAppDefault(int languageAppDefault) {
		this.languageAppDefault = languageAppDefault;
	}
	
	public String getLanguageApp() {
		return languageApp;
	}
	
	public void setLanguageApp(String languageApp) {
		this.languageApp = languageApp;
	}
	
	public String getLanguageRoute() {
		return languageRoute;
	}
	
	public void setLanguageRoute(String languageRoute) {
		this.languageRoute = languageRoute;
	}
	
	public int getDialogContactFilter() {
		return dialogContactFilter;
	}
	
	public void setDialogContactFilter(int dialogContactFilter) {
		this.dialogContactFilter = dialogContactFilter;
	}
	
	public int getDialogContactShowAll() {
		return dialogContactShowAll;
	}
	
	public void setDialogContactShowAll(int dialogContactShowAll) {
		this.dialogContactShowAll = dialogContactShowAll;
	}
}
