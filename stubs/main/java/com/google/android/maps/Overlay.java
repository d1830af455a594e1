/*
 * Stand-in for com.google.android.maps.Overlay of the Google Maps v1 add-on (a map renderer that
 * is not rebuilt here): something drawn over the map, which may answer taps.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public Overlay() {
	}

	/**
	 * Draws the overlay; MapView calls it with shadow false.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * A tap on the map at point p; true when the overlay handled it.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
