/*
 * Builds the map's overlays from the shared application state in espo: the selected stops, the
 * route polyline and the stored current position. setStopsOnMap clears and rebuilds every overlay
 * and then moves the camera. setLocation stores a found position on espo and shows its overlay,
 * and getLocation turns a map point into a new stop; both geocode in the route language.
 * decodePoly turns an encoded polyline into GeoPoints for the private RouteOverlay, which projects
 * and draws the line on each pass. All coordinates become GeoPoints in microdegrees.
 */
package com.velvolio.bean;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.util.map.Flag;
import com.velvolio.util.map.LocationOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Everything drawn on the map: one flag per selected stop, the route of an optimised list and the
 * current position. It also reverse-geocodes map points and decodes encoded polylines.
 */
public class MapBean {
	/** Zoom level used to show a single stop. */
	private static final int FOCUS_ZOOM = 16;
	/** Spans are widened by this factor so that the outer flags stay inside the view. */
	private static final double SPAN_MARGIN = 1.2;

	/**
	 * Shared application state. The constructor registers this bean on it, so espo holds a
	 * reference to the map bean.
	 */
	private EspoApplication espo;
	private MapView mapView;
	private Activity context;

	public MapBean(EspoApplication espo_, MapView mapView_, Activity context_) {
		espo = espo_;
		mapView = mapView_;
		context = context_;
		espo.setMapBean(this);
	}

	/**
	 * Draws the selected stops (and the route when optimised) anew.
	 *
	 * @param focusPos position of the stop to focus, or -1 to fit all stops into view
	 */
	public void setStopsOnMap(int focusPos) {
		List<Overlay> overlays = mapView.getOverlays();
		// Clearing first makes every call a full rebuild. The route is added before the flags, so
		// overlays drawn in list order put it beneath them.
		overlays.clear();
		if (espo.isOptimize()) {
			// A single segment keeps its encoded polyline; several segments were decoded into
			// the polyline list and the polyline was set "".
			if (!espo.getPolyline().equals("")) {
				overlays.add(new RouteOverlay(decodePoly(espo.getPolyline())));
			} else {
				overlays.add(new RouteOverlay(espo.getPolylineList()));
			}
		}

		StopBeanList sbl = espo.getSelectedList();
		Flag flag = new Flag(espo, context);
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		// Bounding box of the stops in microdegrees, started at the int extremes so that the first
		// stop sets both bounds.
		int minLat = Integer.MAX_VALUE;
		int maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE;
		int maxLon = Integer.MIN_VALUE;
		for (int i = 0; i < sbl.size(); i++) {
			StopBean sb = sbl.get(i);
			GeoPoint point = getGeoPoint(sb.getLatitude(), sb.getLongitude());
			// The title is the stop's name: LocationOverlay.onTap looks the stop up by it.
			LocationOverlay stopOverlay = new LocationOverlay(flag.getFlag(i, sb), context, espo, this);
			stopOverlay.addOverlay(new OverlayItem(point, sb.getName(), sb.getAddress()));
			overlays.add(stopOverlay);
			points.add(point);
			minLat = Math.min(minLat, point.getLatitudeE6());
			maxLat = Math.max(maxLat, point.getLatitudeE6());
			minLon = Math.min(minLon, point.getLongitudeE6());
			maxLon = Math.max(maxLon, point.getLongitudeE6());
		}

		// The current position survives from an earlier map screen.
		if (espo.getCurrentPosition() != null && !espo.getMyLocation().equals("")) {
			overlays.add(espo.getCurrentPosition());
		}

		MapController mc = mapView.getController();
		// A valid focusPos wins; otherwise one stop is centred, several are fitted into view, and
		// with none the camera falls back to the stored location. An out-of-range focusPos such as
		// -1 falls through to the other cases.
		if (focusPos >= 0 && focusPos < points.size()) {
			mc.animateTo(points.get(focusPos));
			mc.setZoom(FOCUS_ZOOM);
		} else if (points.size() == 1) {
			mc.animateTo(points.get(0));
			mc.setZoom(FOCUS_ZOOM);
		} else if (points.size() > 1) {
			// Example: latitudes 48.1 and 48.3 give bounds 48100000 and 48300000, a centre of
			// 48200000 and a latitude span of 200000 * 1.2 = 240000.
			mc.animateTo(new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2));
			mc.zoomToSpan((int) ((maxLat - minLat) * SPAN_MARGIN), (int) ((maxLon - minLon) * SPAN_MARGIN));
		} else if (!espo.getMyLocation().equals("")) {
			mc.animateTo(getGeoPoint(espo.getMyLocationLatitude(), espo.getMyLocationLongitude()));
		}
		// Forces a redraw so the cleared and rebuilt overlays appear at once.
		mapView.invalidate();
	}

	/**
	 * Shows the current position and stores it on the application.
	 *
	 * @param latitude the latitude
	 * @param longitude the longitude
	 * @param currentPosition the overlay of the current position, null where no map shows it
	 * @param setStop true if the position becomes a stop (the caller adds it and redraws)
	 * @return the address of the position, or "latitude, longitude" when none is found
	 * @throws IOException when the geocoder fails
	 */
	public String setLocation(double latitude, double longitude, LocationOverlay currentPosition, boolean setStop) throws IOException {
		String address = getAddress(latitude, longitude);
		if (address.equals("")) {
			// Coordinates become the label, e.g. "16.5, 48.1", so the returned address is never
			// empty.
			address = latitude + ", " + longitude;
		}
		// Stored only with an overlay: the map screen reuses espo's overlay whenever a location
		// is stored.
		if (currentPosition != null) {
			espo.setMyLocation(address);
			espo.setMyLocationLatitude(latitude);
			espo.setMyLocationLongitude(longitude);
			espo.setCurrentPosition(currentPosition);

			GeoPoint point = getGeoPoint(latitude, longitude);
			// The overlay is reused between calls, so its old item is removed first. The contains
			// check keeps it from being added to the map twice.
			currentPosition.clearAllOverlay();
			currentPosition.addOverlay(new OverlayItem(point, context.getString(R.string.location_status_current_location), address));
			if (!mapView.getOverlays().contains(currentPosition)) {
				mapView.getOverlays().add(currentPosition);
			}
			// Only a plain position moves the camera here; with setStop the camera is left alone.
			if (!setStop) {
				mapView.getController().animateTo(point);
				mapView.invalidate();
			}
		}
		return address;
	}

	/**
	 * Reverse-geocodes a map point into a new stop.
	 *
	 * @param latitude the latitude
	 * @param longitude the longitude
	 * @return the stop; its name is the address, "" when none is found
	 * @throws IOException when the geocoder fails
	 */
	public StopBean getLocation(double latitude, double longitude) throws IOException {
		StopBean sb = new StopBean();
		sb.setLatitude(latitude);
		sb.setLongitude(longitude);
		// The name is the joined address lines. Two stops geocoded to the same address therefore
		// share a name, and getStopBeanByName finds only the first of them.
		sb.setName(getAddress(latitude, longitude));
		return sb;
	}

	/**
	 * The address lines of a point joined with ", ", or "" when none is found.
	 */
	private String getAddress(double latitude, double longitude) throws IOException {
		// The locale follows the route language, so address lines come back in that language; only
		// one result is requested.
		Geocoder geocoder = new Geocoder(context, new Locale(espo.getLanguageRoute()));
		List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
		StringBuilder result = new StringBuilder();
		if (addresses != null && addresses.size() != 0) {
			Address address = addresses.get(0);
			// getMaxAddressLineIndex is -1 for an address without lines, so the loop then appends
			// nothing.
			int maxIndex = address.getMaxAddressLineIndex();
			for (int x = 0; x <= maxIndex; x++) {
				result.append(address.getAddressLine(x));
				// Example: the lines "Main St 1" and "Springfield" become "Main St 1,
				// Springfield".
				if (x != maxIndex) result.append(", ");
			}
		}
		return result.toString();
	}

	private static GeoPoint getGeoPoint(double latitude, double longitude) {
		// Degrees times 1E6, truncated to int microdegrees; for example, 16.5 gives 16500000.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	/**
	 * Decodes a Google encoded polyline (five decimals a coordinate).
	 *
	 * @param encoded the encoded polyline, e.g. overview_polyline.points
	 * @return its points
	 */
	public static List<GeoPoint> decodePoly(String encoded) {
		List<GeoPoint> poly = new ArrayList<GeoPoint>();
		int index = 0;
		int lat = 0;
		int lng = 0;
		// Each pass reads one latitude delta and one longitude delta. They are added to the
		// running lat and lng because each point is stored relative to the previous one.
		while (index < encoded.length()) {
			int b;
			int shift = 0;
			int result = 0;
			do {
				// After 63 is subtracted, each character carries 5 value bits, least significant
				// chunk first. Bit 0x20 set means another chunk follows.
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The lowest bit is the sign. Result 1 gives -1, result 2 gives 1, and result 3 gives
			// ~1 = -2.
			lat += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			lng += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

			// 1E-5 degrees times 10 gives microdegrees.
			poly.add(new GeoPoint(lat * 10, lng * 10));
		}
		return poly;
	}

	/**
	 * The route as a line through its points.
	 */
	private static class RouteOverlay extends Overlay {
		private List<GeoPoint> route;

		public RouteOverlay(List<GeoPoint> route_) {
			route = route_;
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// The shadow pass is skipped so the line is drawn once per frame. Fewer than two
			// points make no line.
			if (shadow || route.size() < 2) return;
			Projection projection = mapView.getProjection();
			Path path = new Path();
			Point point = new Point();
			for (int i = 0; i < route.size(); i++) {
				// Points are projected again on every draw because pixel positions change with pan
				// and zoom.
				projection.toPixels(route.get(i), point);
				if (i == 0) path.moveTo(point.x, point.y);
				else path.lineTo(point.x, point.y);
			}
			Paint paint = new Paint();
			// Blue at alpha 160 of 255, a semi-transparent line.
			paint.setColor(Color.argb(160, 0, 0, 255));
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(5);
			paint.setAntiAlias(true);
			canvas.drawPath(path, paint);
		}
	}
}
