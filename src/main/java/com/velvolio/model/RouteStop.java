/*
 * Plain holder of one saved stop row: the route it belongs to, its position in that route and its
 * JSON value.
 */
package com.velvolio.model;

/**
 * One stored stop of a saved route; value is one StopBean.exportData() string.
 */
public class RouteStop {
	
	private int id = 0;
	private int routeId = 0;
	private int pos = 0;
	private String value = "";
	
	/**
	 * id has a setter only, as in RouteDirectionValue.
	 */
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
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
