/*
 * Holds an id starting at 0 and two int flags, firstOpen and firstInstall, both starting at 1,
 * each with a plain getter and setter.
 */
package com.velvolio.model;

public class Espo {

	private int id = 0;
	private int firstOpen = 1;
	private int firstInstall = 1;
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getFirstOpen() {
		return firstOpen;
	}
	
	public void setFirstOpen(int firstOpen) {
		this.firstOpen = firstOpen;
	}
	
	public int getFirstInstall() {
		return firstInstall;
	}
	
	public void setFirstInstall(int firstInstall) {
		this.firstInstall = firstInstall;
	}
}
