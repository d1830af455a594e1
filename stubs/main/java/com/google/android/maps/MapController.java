/*
 * Stand-in for com.google.android.maps.MapController of the Google Maps v1 add-on (a map renderer
 * that is not rebuilt here): moves and zooms its MapView, without animation.
 */
package com.google.android.maps;

public final class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Centres the map on point.
	 */
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	/**
	 * Sets the zoom level, kept between 1 and the maximum; returns the new level.
	 */
	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}

	/**
	 * Picks the largest zoom level at which the map shows at least the given spans (microdegrees)
	 * around the current centre. Before the map has a size, it is done once it gets one.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.zoomToSpan(latSpanE6, lonSpanE6);
	}
}
