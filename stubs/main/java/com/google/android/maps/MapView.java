/*
 * Stand-in for com.google.android.maps.MapView of the Google Maps v1 add-on (a map renderer that
 * is not rebuilt here): no tiles, a plain background with the overlays drawn over it. Centre,
 * zoom, spans and the projection are Web-Mercator math with 256-pixel tiles
 * (world = 256 * 2^zoom pixels). A single tap goes to the overlays' onTap(GeoPoint, MapView),
 * the top one first; a touch listener set with setOnTouchListener gets every event before that.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final int TILE_SIZE = 256;
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;
	private static final double MAX_LATITUDE = 85.05112878;
	private static final int BACKGROUND_COLOR = 0xFFF2EFE9;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new MercatorProjection();
	private final GestureDetector tapDetector;
	private double centerLatitude = 0;
	private double centerLongitude = 0;
	private int zoomLevel = MIN_ZOOM;
	private boolean satellite = false;
	private boolean traffic = false;
	private int pendingLatSpanE6 = -1;
	private int pendingLonSpanE6 = -1;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				GeoPoint p = projection.fromPixels((int) e.getX(), (int) e.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, MapView.this)) return true;
				}
				return false;
			}
		});
	}

	/**
	 * Does nothing here, so no zoom buttons appear, unlike the real MapView, which shows its
	 * built-in zoom controls when on is true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * Does nothing here; the real MapView starts loading map tiles ahead of display.
	 */
	public void preLoad() {
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setSatellite(boolean on) {
		// Only stored; what is drawn stays the same, whereas the real MapView switches to
		// satellite imagery.
		satellite = on;
	}

	public boolean isTraffic() {
		return traffic;
	}

	public void setTraffic(boolean on) {
		// Only stored; no traffic layer is drawn, unlike the real MapView.
		traffic = on;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	void setCenter(GeoPoint point) {
		centerLatitude = point.getLatitudeE6() / 1E6;
		centerLongitude = point.getLongitudeE6() / 1E6;
		invalidate();
	}

	int setZoom(int zoom) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		invalidate();
		return zoomLevel;
	}

	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (getWidth() == 0 || getHeight() == 0) {
			pendingLatSpanE6 = latSpanE6;
			pendingLonSpanE6 = lonSpanE6;
			return;
		}
		int zoom = MAX_ZOOM;
		while (zoom > MIN_ZOOM && (latitudeSpanE6(zoom) < latSpanE6 || longitudeSpanE6(zoom) < lonSpanE6)) {
			zoom--;
		}
		setZoom(zoom);
	}

	/** Latitude span from the top to the bottom edge at zoom, around the current centre. */
	private long latitudeSpanE6(int zoom) {
		double world = worldSize(zoom);
		double centerY = toWorldY(centerLatitude, world);
		return Math.round((toLatitude(centerY - getHeight() / 2.0, world) - toLatitude(centerY + getHeight() / 2.0, world)) * 1E6);
	}

	/** Longitude span from the left to the right edge at zoom. */
	private long longitudeSpanE6(int zoom) {
		return Math.round(getWidth() / worldSize(zoom) * 360 * 1E6);
	}

	private static double worldSize(int zoom) {
		return TILE_SIZE * Math.pow(2, zoom);
	}

	private static double toWorldX(double longitude, double world) {
		return (longitude + 180) / 360 * world;
	}

	private static double toWorldY(double latitude, double world) {
		double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
	}

	private static double toLongitude(double worldX, double world) {
		return worldX / world * 360 - 180;
	}

	private static double toLatitude(double worldY, double world) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / world))));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0 && pendingLatSpanE6 >= 0) {
			zoomToSpan(pendingLatSpanE6, pendingLonSpanE6);
			pendingLatSpanE6 = -1;
			pendingLonSpanE6 = -1;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The app adds no child views to the map.
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND_COLOR);
		for (Overlay overlay : overlays) {
			// Each overlay is drawn once with shadow false; the real MapView draws every overlay
			// twice, first with shadow true and then with false.
			overlay.draw(canvas, this, false);
		}
	}

	/**
	 * Reached after the OnTouchListener, when that did not consume the event. The map keeps the
	 * whole gesture, as the real one does for panning.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only single taps reach the overlays; drags and pinches neither pan nor zoom the map
		// here, unlike the real MapView.
		tapDetector.onTouchEvent(event);
		return true;
	}

	private class MercatorProjection implements Projection {

		@Override
		public Point toPixels(GeoPoint in, Point out) {
			double world = worldSize(zoomLevel);
			double x = toWorldX(in.getLongitudeE6() / 1E6, world) - toWorldX(centerLongitude, world) + getWidth() / 2.0;
			double y = toWorldY(in.getLatitudeE6() / 1E6, world) - toWorldY(centerLatitude, world) + getHeight() / 2.0;
			if (out == null) out = new Point();
			out.set((int) Math.round(x), (int) Math.round(y));
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double world = worldSize(zoomLevel);
			double worldX = x - getWidth() / 2.0 + toWorldX(centerLongitude, world);
			double worldY = y - getHeight() / 2.0 + toWorldY(centerLatitude, world);
			double longitude = toLongitude(worldX, world);
			longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
			return new GeoPoint((int) Math.round(toLatitude(worldY, world) * 1E6), (int) Math.round(longitude * 1E6));
		}
	}
}
