/*
 * Serializable snapshot of a route that StopListFile writes to and reads from a cache file. It
 * holds the optimize flag, the direction mode, each stop as an exported string, the direction
 * texts split into chunks, and the route id.
 */
package com.velvolio.util.file;

import com.velvolio.bean.StopBean;
import com.velvolio.bean.StopBeanList;
import com.google.common.base.Splitter;

import java.io.Serializable;
import java.util.ArrayList;

public class RouteContainer implements Serializable {
	
	/**
	 * Must stay the same for cache files written with it to deserialize.
	 */
	private static final long serialVersionUID = -4891460539238276604L;
	private boolean optimize = false;
	private String directionMode = "";
	private String[] stopBeanList;
    private ArrayList<String[]> directionList = new ArrayList<String[]>();
    private int routeId = 0;
	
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
	
    public String[] getStopBeanList() {
		return stopBeanList;
	}
	
    public void setStopBeanList(String[] stopBeanList) {
		this.stopBeanList = stopBeanList;
	}
	
    /**
     * Each stop is stored as its exportData string; readers rebuild it with importData.
     */
    public void setStopBeanList(StopBeanList sbl) {
    	this.stopBeanList = new String[sbl.size()];
		for (int i = 0; i < sbl.size(); i++) {
			StopBean sb = sbl.get(i);
			this.stopBeanList[i] = sb.exportData();
		}
	}
    
    public ArrayList<String[]> getDirectionList() {
		return directionList;
	}
	
    /**
     * The list is cleared first; each direction string becomes an array of pieces of at most
     * 1,000,000 characters, e.g. 2,500,000 characters become three pieces of 1M, 1M and 0.5M.
     */
    public void setDirectionList(ArrayList<String> directionList) {
		this.directionList.clear();
		for (String dir : directionList) {
			ArrayList<String> dirList = new ArrayList<String>();
			for (String sub: Splitter.fixedLength(1000000).split(dir)) {
				dirList.add(sub);
			}
			String[] list = new String[dirList.size()];
			for (int i = 0; i < dirList.size(); i++) {
				list[i] = dirList.get(i);
			}
			this.directionList.add(list);
		}
	}


	public int getRouteId()
	{
		return routeId;
	}


	public void setRouteId(int routeId)
	{
		this.routeId = routeId;
	}
    
}
