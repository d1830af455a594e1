/*
 * Holds one route's settings, summary text and figures, plus two derived collections: the stop
 * value strings and a list of per-direction string arrays. initStopBeanList and initDirectionList
 * fill these from RouteStop and RouteDirection lists and empty the given lists afterwards.
 */
package com.velvolio.model;

import java.util.ArrayList;

public class Route {
	
	private int id;
	private boolean optimize;
	
	private String directionMode;
	private String directionUnit;
	private String directionAvoid;
	
	private String title;
	private String desc;
	private String distance;
	private String duration;
	private int countStop;
	private String value;
	private long date;
	
	/**
	 * Stays null until initStopBeanList or setStopBeanList is called, since the constructor does
	 * not create it.
	 */
	private String[] stopBeanList;
	/**
	 * Starts as an empty list in the constructor; initDirectionList appends to it.
	 */
	private ArrayList<String[]> directionList;
	
	/**
	 * Sets every scalar to 0, false or the empty string, so before any setter no getter returns
	 * null except getStopBeanList.
	 */
	public Route() {
		
		this.id = 0;
		this.optimize = false;
		
		this.directionMode = "";
		this.directionUnit = "";
		this.directionAvoid = "";
		
		this.title = "";
		this.desc = "";
		this.distance = "";
		this.duration = "";
		this.countStop = 0;
		this.value = "";
		this.date = 0;
		
		this.directionList = new ArrayList<String[]>();
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isOptimize() {
		return optimize;
	}
	public void setOptimize(boolean optimize) {
		this.optimize = optimize;
	}
	public String getDirectionMode() {
		return directionMode;
	}
	public void setDirectionMode(String directionMode) {
		this.directionMode = directionMode;
	}
	public String getDirectionUnit() {
		return directionUnit;
	}
	public void setDirectionUnit(String directionUnit) {
		this.directionUnit = directionUnit;
	}
	public String getDirectionAvoid() {
		return directionAvoid;
	}
	public void setDirectionAvoid(String directionAvoid) {
		this.directionAvoid = directionAvoid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public String[] getStopBeanList() {
		return stopBeanList;
	}
	public void setStopBeanList(String[] stopBeanList) {
		this.stopBeanList = stopBeanList;
	}
	public ArrayList<String[]> getDirectionList() {
		return directionList;
	}
	public void setDirectionList(ArrayList<String[]> directionList) {
		this.directionList = directionList;
	}
	public int getCountStop() {
		return countStop;
	}
	public void setCountStop(int countStop) {
		this.countStop = countStop;
	}	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Copies each stop's value into a new array of the same size and order, e.g. stops with values
	 * A and B give {A, B}; the caller's list is then cleared.
	 */
	public void initStopBeanList(ArrayList<RouteStop> routeStopList) {
		stopBeanList = new String[routeStopList.size()];
		for (int i = 0; i < routeStopList.size(); i++) {
			RouteStop rs = routeStopList.get(i);
			stopBeanList[i] = rs.getValue();
		}
		routeStopList.clear();
	}
	
	/**
	 * Appends each direction's value array itself in list order, so calling it twice doubles the
	 * entries; the passed list is emptied afterwards.
	 */
	public void initDirectionList(ArrayList<RouteDirection> routeDirectionList) {		
		for (int i = 0; i < routeDirectionList.size(); i++) {
			RouteDirection rd = routeDirectionList.get(i);
			String[] list = rd.getListValue();
			directionList.add(list);
		}
		routeDirectionList.clear();
	}
}
