/*
 * Holds one stop's identity, postal parts, flags and leg data, and converts itself to one JSON
 * string and back. exportData and importData serve copying, Parcel transport in StopBeanList and
 * saved-route rows, and they carry only the scalar fields. nextStopValueBean, stopValueBeanList
 * and stepList stay in memory only. The static helpers work over a StopBeanList to find the
 * round-trip closing copy or to copy a stop. initStopValueBeanList and addStep fill the leg data,
 * which getStepBeanList turns into rows.
 */
package com.velvolio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stop of the route: a contact, an address, the current location or a point on the map. It
 * also holds the leg to the next stop and that leg's steps. equals stays identity, so the
 * round-trip copy of the first stop is never taken for the first stop itself.
 */
public class StopBean implements Comparator<StopBean>, Serializable {

	/**
	 * Kept fixed so that Java serialization accepts instances written with this class layout.
	 */
	private static final long serialVersionUID = 3920591842273961805L;
	
	/**
	 * Never null: it starts as "" and later writes go through setName, importData included.
	 */
	private String name = "";
	/**
	 * setAddress may store null; getAddress treats null like "".
	 */
	private String address = "";
	private double latitude = 0;
	private double longitude = 0;
	private String contactId = "";
	
	private String street = "";
	private String postalCode = "";
	private String city = "";
	private String state = "";
	private String country = "";
	private String type = "";
	
	private boolean selected = false;
	private boolean fixing = false;
	/**
	 * Marks the closing copy of the first stop; getRoundTripBean searches for this flag.
	 */
	private boolean roundTrip = false;
	
	private String distance = "";
	private String time = "";
	private int timeType = 0;
	
	/**
	 * Starts as an empty StopValueBean, so getNextStopValueBean returns null only after
	 * setNextStopValueBean(null).
	 */
	private StopValueBean nextStopValueBean = new StopValueBean();
	/**
	 * Filled by initStopValueBeanList, which appends; calling it twice doubles the entries.
	 */
	private ArrayList<StopValueBean> stopValueBeanList = new ArrayList<StopValueBean>();
	private ArrayList<String[]> stepList = new ArrayList<String[]>();
	
	public StopBean() {
		
	}

	/**
	 * Sorts by name, ignoring case, e.g. "anna" before "Bert".
	 */
	public int compare(StopBean sb1, StopBean sb2) {
		// Names are never null, so no null check is needed.
		return sb1.getName().compareToIgnoreCase(sb2.getName());
	}

	public String getName() {
		return name;
	}

	/**
	 * null is stored as "", because callers call equals on the name.
	 */
	public void setName(String name) {
		if (name == null)
			name = "";
		this.name = name;
	}

	/**
	 * An explicitly set address (the current location) wins. Otherwise the postal parts that are
	 * set are joined line by line: street, postal code and city, state, country. null where no part
	 * is set, as callers take null for "no address".
	 */
	public String getAddress() {
		if (address != null && !address.equals(""))
			return address;
		
		// Example: street "Main St 1", postal code "1010", city "Vienna", no state and country
		// "Austria" give "Main St 1\n1010 Vienna\nAustria".
		String cityLine = join(postalCode, city, " ");
		String result = join(street, cityLine, "\n");
		result = join(result, state, "\n");
		result = join(result, country, "\n");
		// null rather than "" when every part is empty.
		return result.equals("") ? null : result;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	private static String join(String first, String second, String separator) {
		// null and "" both count as missing, so a missing part adds no stray separator.
		boolean hasFirst = first != null && !first.equals("");
		boolean hasSecond = second != null && !second.equals("");
		if (hasFirst && hasSecond)
			return first + separator + second;
		if (hasFirst)
			return first;
		if (hasSecond)
			return second;
		return "";
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isFixing() {
		return fixing;
	}

	public void setFixing(boolean fixing) {
		this.fixing = fixing;
	}

	public boolean isRoundTrip() {
		return roundTrip;
	}

	public void setRoundTrip(boolean roundTrip) {
		this.roundTrip = roundTrip;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public StopValueBean getNextStopValueBean() {
		return nextStopValueBean;
	}

	public void setNextStopValueBean(StopValueBean nextStopValueBean) {
		this.nextStopValueBean = nextStopValueBean;
	}

	public ArrayList<StopValueBean> getStopValueBeanList() {
		return stopValueBeanList;
	}

	public void setStopValueBeanList(ArrayList<StopValueBean> stopValueBeanList) {
		this.stopValueBeanList = stopValueBeanList;
	}

	public ArrayList<String[]> getStepList() {
		return stepList;
	}

	public void setStepList(ArrayList<String[]> stepList) {
		this.stepList = stepList;
	}
	
	/**
	 * True when the list holds the closing copy of the first stop (in practice its last element).
	 */
	public static boolean isRouteRoundTrip(StopBeanList sbl) {
		return getRoundTripBean(sbl) != null;
	}
	
	/**
	 * The closing copy of the first stop, or null when the route is one-way.
	 */
	public static StopBean getRoundTripBean(StopBeanList sbl) {
		// Returns the first stop marked roundTrip, in list order.
		for (StopBean sb : sbl) {
			if (sb.isRoundTrip())
				return sb;
		}
		return null;
	}
	
	/**
	 * A new stop with the same name, address, coordinates, contact and postal data. Flags, leg and
	 * steps start fresh.
	 */
	public static StopBean copyStopBean(StopBean sb) {
		StopBean copy = new StopBean();
		// Copying goes through exportData and importData, so every exported field comes along,
		// including distance, time and timeType. The leg and step lists are the new empty ones
		// from the constructor.
		copy.importData(sb.exportData());
		copy.setFixing(false);
		// The flag is exported too, so it is reset here. Otherwise a copy of the closing stop
		// would be found by getRoundTripBean as well.
		copy.setRoundTrip(false);
		return copy;
	}
	
	/**
	 * Appends one candidate leg for every other stop of the list.
	 */
	public void initStopValueBeanList(StopBeanList sbl) {
		for (StopBean sb : sbl) {
			// The identity check skips only this object. A round-trip copy of this stop is a
			// different object and gets its own entry.
			if (sb != this)
				stopValueBeanList.add(new StopValueBean(sb));
		}
	}
	
	/**
	 * Keeps one step of the leg to the next stop as {instructions, distance, duration, polyline}.
	 */
	public void addStep(StopValueBean svb) {
		// The array order matches the indexes 0 to 2 that getStepBeanList reads; the polyline at
		// index 3 is not read there.
		stepList.add(new String[] { svb.getInstructions(), svb.getDistance(), svb.getDuration(),
				svb.getPolylinePoints() });
	}
	
	/**
	 * The steps of the leg to the next stop, in order. pos (1-based row) and size (stop count) are
	 * not needed to build them.
	 */
	public ArrayList<StepBean> getStepBeanList(int pos, int size) {
		ArrayList<StepBean> stepBeanList = new ArrayList<StepBean>();
		for (String[] step : stepList) {
			stepBeanList.add(new StepBean(step[0], step[1], step[2]));
		}
		return stepBeanList;
	}
	
	/**
	 * One stop as one JSON string, so commas, quotes and new lines in names and addresses are safe.
	 * The distance and time of the leg to this stop are kept, as a saved route's stop list shows
	 * them; the legs and steps themselves are computed again from the route.
	 */
	public String exportData() {
		JSONObject json = new JSONObject();
		try {
			// These keys must match the ones importData reads. Renaming one on a single side loses
			// that value when the stop is read back.
			json.put("name", name);
			json.put("address", address);
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			json.put("contactId", contactId);
			json.put("street", street);
			json.put("postalCode", postalCode);
			json.put("city", city);
			json.put("state", state);
			json.put("country", country);
			json.put("type", type);
			json.put("fixing", fixing);
			json.put("roundTrip", roundTrip);
			json.put("distance", distance);
			json.put("time", time);
			json.put("timeType", timeType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * The inverse of exportData. Missing values keep their defaults.
	 */
	public void importData(String data) {
		try {
			// Malformed data throws here before any field is set, so the stop keeps all its
			// previous values.
			JSONObject json = new JSONObject(data);
			// Goes through setName so the name stays non-null; the other fields are assigned
			// directly.
			setName(json.optString("name", ""));
			address = json.optString("address", "");
			latitude = json.optDouble("latitude", 0);
			longitude = json.optDouble("longitude", 0);
			contactId = json.optString("contactId", "");
			street = json.optString("street", "");
			postalCode = json.optString("postalCode", "");
			city = json.optString("city", "");
			state = json.optString("state", "");
			country = json.optString("country", "");
			type = json.optString("type", "");
			fixing = json.optBoolean("fixing", false);
			roundTrip = json.optBoolean("roundTrip", false);
			distance = json.optString("distance", "");
			time = json.optString("time", "");
			timeType = json.optInt("timeType", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
