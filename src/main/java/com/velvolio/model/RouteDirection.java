/*
 * Plain holder linking a saved route (routeId) to one stored Directions text at position pos, with
 * getters and setters only.
 */
package com.velvolio.model;

/**
 * One stored Directions response of a saved route. listValue holds its text in chunks; each chunk
 * is a RouteDirectionValue row.
 */
public class RouteDirection {
	
	private int id = 0;
	private int routeId = 0;
	private int pos = 0;
	/**
	 * Has no default, so it is null until setListValue is called.
	 */
	private String[] listValue;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRouteId() {
		return routeId;
	}
	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public String[] getListValue() {
		return listValue;
	}
	public void setListValue(String[] listValue) {
		this.listValue = listValue;
	}
}
