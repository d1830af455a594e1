package com.velvolio.bean;

import java.io.Serializable;

public class StopValueBean implements Serializable {

	/**
	 *	Stop Value Bean has the result of the stop information
	 */
	private static final long serialVersionUID = 6844751565031457288L;
	
	private StopBean stopBean;
	
	private String distance = "";
	private double distanceKilometer = 0;
	private String duration = "";
	private String status = "";
	private int durationValue = 0;
	
	private String distance_value = "";
	private String distance_units = "";
	private String duration_day = "";
	private String duration_hour = "00";
	private String duration_minute = "00";
	private String instructions = "";
	private String polylinePoints = "";
	private String polylineLevels = "";
	
	public StopValueBean() {
		
	}
	
	public StopValueBean(StopBean stopBean) {
		this.stopBean = stopBean;
	}

	public StopBean getStopBean() {
		return stopBean;
	}

	public void setStopBean(StopBean stopBean) {
		this.stopBean = stopBean;
	}

	public String getDistance() {
		return distance;
	}

	/**
	 * Requires a space between number and unit: "12.3 km" gives value "12.3" and units "km". Input
	 * without a space makes indexOf return -1, and substring then throws
	 * StringIndexOutOfBoundsException.
	 */
	public void setDistance(String distance) {
		
		this.distance_value = distance.substring(0, distance.indexOf(" "));
		this.distance_units = distance.substring(distance.indexOf(" ") + 1, distance.length());
		this.distance = distance;
	
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	public double getDistanceKilometer(){
		return this.distanceKilometer;
	}
	
	public double getDistanceMile(){
		// Converts kilometres to miles with factor 0.621: 10 km gives 6.21.
		return this.distanceKilometer * 0.621;
	}
	
	/**
	 * Stores kilometres, not metres: 12345 becomes 12.345. Both distance getters read this field.
	 */
	public void setDistanceMeter(int distanceMeter){
		this.distanceKilometer = (double) distanceMeter / 1000;
	}
	
	/**
	 * Splits seconds into day, hour and minute text and leaves the duration string unchanged. For
	 * 90061 s: day "1", then 3661 s gives hour "01", then 61 s gives minute 1 with 1 s left over,
	 * rounded up to "02". A minute rounded up to 60 carries into the hour: 3599 s gives hour "01".
	 */
	public void setDuration(int duration){
		// Leftover seconds only round the minute up when the minute is non-zero, so 45 s keeps
		// "00". The rounding is done on the total, so it carries into the hour and day.
		if(duration % 3600 >= 60 && duration % 60 > 0)
			duration += 60 - duration % 60;
		
		int day = duration / 86400;
		duration = duration % 86400;
		
		int hour = duration / 3600;
		duration = duration % 3600;
		
		int minute = duration / 60;
		
		
		// Day is left empty rather than "0" so it can be omitted when shown.
		if(day != 0){
			this.duration_day = String.valueOf(day);
		} else {
			this.duration_day = "";
		}
		
		// A zero hour keeps the previous value, which is "00" on a new bean.
		if(hour != 0) {
			this.duration_hour = String.valueOf(hour);
			
			if(this.duration_hour.length() == 0)
				this.duration_hour = "00";
			else if(this.duration_hour.length() == 1)
				this.duration_hour = "0" + this.duration_hour;
		}
		
		if(minute != 0) {
			this.duration_minute = String.valueOf(minute);
			
			if(this.duration_minute.length() == 0)
				this.duration_minute = "00";
			else if(this.duration_minute.length() == 1)
				this.duration_minute = "0" + this.duration_minute;
		}
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDistance_value() {
		return distance_value;
	}

	public void setDistance_value(String distance_value) {
		this.distance_value = distance_value;
	}

	public String getDistance_units() {
		return distance_units;
	}

	public void setDistance_units(String distance_units) {
		this.distance_units = distance_units;
	}

	public String getDuration_day() {
		return duration_day;
	}

	public void setDuration_day(String duration_day) {
		this.duration_day = duration_day;
	}

	public String getDuration_hour() {
		return duration_hour;
	}

	public void setDuration_hour(String duration_hour) {
		this.duration_hour = duration_hour;
	}

	public String getDuration_minute() {
		return duration_minute;
	}

	public void setDuration_minute(String duration_minute) {
		this.duration_minute = duration_minute;
	}
	
	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getPolylinePoints() {
		return polylinePoints;
	}

	public void setPolylinePoints(String polylinePoints) {
		this.polylinePoints = polylinePoints;
	}

	public String getPolylineLevels() {
		return polylineLevels;
	}

	public void setPolylineLevels(String polylineLevels) {
		this.polylineLevels = polylineLevels;
	}
	
	public int getDurationValue() {
		return durationValue;
	}

	public void setDurationValue(int durationValue) {
		this.durationValue = durationValue;
	}
	
}
