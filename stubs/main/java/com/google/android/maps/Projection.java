/*
 * Stand-in for com.google.android.maps.Projection of the Google Maps v1 add-on (a map renderer
 * that is not rebuilt here): converts between screen pixels of a MapView and GeoPoints.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	/**
	 * Screen pixel of a point; out is filled and returned, or a new Point when out is null.
	 */
	Point toPixels(GeoPoint in, Point out);

	/**
	 * Point under a screen pixel; the exact inverse of toPixels.
	 */
	GeoPoint fromPixels(int x, int y);
}
