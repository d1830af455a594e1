/*
 * Builds tel: and geo: URI strings from phone text and coordinate strings.
 */
package com.velvolio.util;

public class Strings {
	
	/**
	 * Only a "+" after at least one other character is used. Otherwise, or for null input, the
	 * result is just "tel:".
	 */
	public static String getPhone(String phone) {
		
		String uri = "tel:";
		
		try {
			
			int pos = phone.indexOf("+");
			
			if(pos>0) {
				// From the "+" on, without spaces; "Tel. +49 30 123" becomes "tel:+4930123".
				phone = phone.substring(pos);
				uri = "tel:"+phone.replaceAll(" ", "");		
			}			
													
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return uri;
		
	}

	public static String getGeoCodeMaps(String geoCode, int zoomMap, String descriptionTXT) {
		return "geo:"+geoCode+"?z="+zoomMap+"&q="+geoCode+"("+descriptionTXT+")";
	}
	
	public static String getGeoCode(String geoCode) {
		return "geo:"+geoCode;
	}
	
}
