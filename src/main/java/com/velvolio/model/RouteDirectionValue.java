/*
 * Plain holder of one stored chunk row, linked to its RouteDirection through routeDirectionId.
 */
package com.velvolio.model;

/**
 * One chunk, at position pos, of a stored Directions response.
 */
public class RouteDirectionValue {
	
	private int id = 0;
	private long routeDirectionId = 0;
	private int pos = 0;
	private String value = "";
	
	/**
	 * id has a setter only; nothing here reads it back.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public long getRouteDirectionId() {
		return routeDirectionId;
	}
	public void setRouteDirectionId(long routeDirectionId) {
		this.routeDirectionId = routeDirectionId;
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
