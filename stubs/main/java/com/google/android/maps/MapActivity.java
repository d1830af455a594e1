/*
 * Stand-in for com.google.android.maps.MapActivity of the Google Maps v1 add-on (a map renderer
 * that is not rebuilt here): the Activity that hosts a MapView.
 */
package com.google.android.maps;

import android.app.Activity;
import android.os.Bundle;

public abstract class MapActivity extends Activity {

	public MapActivity() {
	}

	/**
	 * These methods only call through to Activity, while Maps' MapActivity also sets up and tears
	 * down the services behind its MapView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Whether the activity shows route information (for the terms of service).
	 */
	protected abstract boolean isRouteDisplayed();
}
