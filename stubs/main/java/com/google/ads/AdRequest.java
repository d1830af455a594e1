/*
 * Stand-in for com.google.ads.AdRequest of the legacy AdMob SDK (an ad service that is not used
 * here): a request that is never sent.
 */
package com.google.ads;

public class AdRequest {

	public AdRequest() {
	}

	/**
	 * Ignores the device id, whereas AdMob records it.
	 */
	public AdRequest addTestDevice(String testDevice) {
		return this;
	}
}
