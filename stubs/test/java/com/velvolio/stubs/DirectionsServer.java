// Stand-in for the Google Directions web API: a local HTTP server (see the class comment).
package com.velvolio.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the Google Directions web API (http://maps.googleapis.com/maps/api/directions/json),
 * which util/Direction calls. stubs/hosts, given to the test JVM as -Djdk.net.hosts.file, points
 * maps.googleapis.com at 127.0.0.1, where this server listens on port 80.
 *
 * Every answer is computed from the request: straight-line legs between the given points
 * (haversine distance, duration from a speed per mode), waypoint_order from trying every order of
 * the waypoints when optimize:true (the given order when optimize:false), Google-encoded polylines
 * (1e-5) of each leg and of the whole route, one step per leg, metric or imperial texts.
 *
 * It answers ZERO_RESULTS ("routes":[]) when it can't route: origin, destination or a waypoint is
 * missing or not a valid "lat,lng", or two of the points lie more than 5000 km apart (taken as a
 * route across an ocean).
 *
 * The server runs once per JVM (Robolectric sandboxes load this class once each), so the flag and
 * the list of received queries live in the system properties, which all sandboxes share.
 */
public class DirectionsServer {

	private static final String QUERIES = "com.velvolio.stubs.DirectionsServer.queries";
	private static final double EARTH_RADIUS = 6371000;
	private static final double MAX_DISTANCE = 5000000;

	/**
	 * Starts the server on 127.0.0.1:80 unless it runs already; its threads are daemons.
	 */
	public static void start() {
		List<String> queries = Collections.synchronizedList(new ArrayList<String>());
		if (System.getProperties().putIfAbsent(QUERIES, queries) != null) return;
		final IOException[] failure = new IOException[1];
		Thread starter = new Thread(new Runnable() {
			public void run() {
				try {
					HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
					server.createContext("/", DirectionsServer::handle);
					server.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "directions-stub");
						t.setDaemon(true);
						return t;
					}));
					server.start();
				} catch (IOException e) {
					failure[0] = e;
				}
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		if (failure[0] != null) {
			System.getProperties().remove(QUERIES);
			throw new IllegalStateException("Directions stand-in cannot listen on 127.0.0.1:80", failure[0]);
		}
	}

	/**
	 * The URL-decoded query strings received so far, oldest first.
	 */
	@SuppressWarnings("unchecked")
	public static List<String> getQueries() {
		Object queries = System.getProperties().get(QUERIES);
		return queries == null ? Collections.<String>emptyList() : (List<String>) queries;
	}

	/**
	 * The parameters of a URL-decoded query string.
	 */
	public static Map<String, String> getParams(String query) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return params;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String raw = exchange.getRequestURI().getRawQuery();
		String query = raw == null ? "" : URLDecoder.decode(raw, StandardCharsets.UTF_8);
		int code = 404;
		String body = "{\"status\":\"NOT_FOUND\"}";
		if (exchange.getRequestURI().getPath().equals("/maps/api/directions/json")) {
			getQueries().add(query);
			code = 200;
			body = route(getParams(query));
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * The one-line JSON answer for the given request parameters.
	 */
	private static String route(Map<String, String> params) {
		List<String> names = new ArrayList<String>();
		names.add(params.get("origin"));
		boolean optimize = false;
		String waypoints = params.get("waypoints");
		if (waypoints != null && !waypoints.isEmpty()) {
			for (String w : waypoints.split("\\|", -1)) {
				// A waypoint written as via:lat,lng fails parse and turns the whole answer into
				// ZERO_RESULTS, whereas the real service routes through such a point without
				// making it a stop.
				if (w.startsWith("optimize:")) optimize = w.equals("optimize:true");
				else names.add(w);
			}
		}
		names.add(params.get("destination"));
		int n = names.size();
		double[][] points = new double[n][];
		for (int i = 0; i < n; i++) {
			points[i] = parse(names.get(i));
			// A missing origin or destination gives ZERO_RESULTS here, where the real service
			// answers INVALID_REQUEST; a place name instead of "lat,lng" also gives ZERO_RESULTS
			// here, while the real service geocodes it.
			if (points[i] == null) return "{\"status\":\"ZERO_RESULTS\",\"routes\":[]}";
		}
		double[][] dist = new double[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				dist[i][j] = haversine(points[i], points[j]);
				if (dist[i][j] > MAX_DISTANCE) return "{\"status\":\"ZERO_RESULTS\",\"routes\":[]}";
			}
		}

		int[] order = new int[n - 2];
		for (int k = 0; k < order.length; k++) order[k] = k;
		if (optimize) shortest(dist, order.clone(), 0, order, new double[] { Double.MAX_VALUE });

		int[] stops = new int[n];
		stops[n - 1] = n - 1;
		for (int k = 0; k < order.length; k++) stops[k + 1] = order[k] + 1;

		String mode = params.get("mode");
		// Any other mode, transit included, and a missing mode are timed at 50 km/h here, whereas
		// the real service plans transit routes from timetables.
		double speed = "walking".equals(mode) ? 5 / 3.6 : "bicycling".equals(mode) ? 15 / 3.6 : 50 / 3.6;
		boolean imperial = "imperial".equals(params.get("units"));

		StringBuilder legs = new StringBuilder();
		List<double[]> line = new ArrayList<double[]>();
		line.add(points[0]);
		for (int i = 0; i + 1 < n; i++) {
			double[] from = points[stops[i]];
			double[] to = points[stops[i + 1]];
			line.add(to);
			int meters = (int) Math.round(dist[stops[i]][stops[i + 1]]);
			int seconds = (int) Math.round(meters / speed);
			String distance = "{\"text\":\"" + distanceText(meters, imperial) + "\",\"value\":" + meters + "}";
			String duration = "{\"text\":\"" + durationText(seconds) + "\",\"value\":" + seconds + "}";
			String polyline = "{\"points\":\"" + escape(encode(List.of(from, to))) + "\"}";
			String instruction = "Head <b>" + compass(from, to) + "</b> to <b>" + names.get(stops[i + 1]) + "</b>";
			if (legs.length() > 0) legs.append(',');
			legs.append("{\"distance\":").append(distance).append(",\"duration\":").append(duration)
				.append(",\"start_location\":").append(location(from))
				.append(",\"end_location\":").append(location(to))
				.append(",\"steps\":[{\"html_instructions\":\"").append(escape(instruction))
				.append("\",\"distance\":").append(distance).append(",\"duration\":").append(duration)
				.append(",\"polyline\":").append(polyline).append("}]}");
		}

		StringBuilder orderJson = new StringBuilder();
		for (int k = 0; k < order.length; k++) orderJson.append(k > 0 ? "," : "").append(order[k]);
		String warnings = "walking".equals(mode)
			? "\"Walking directions are in beta. Use caution - this route may be missing sidewalks or pedestrian paths.\""
			: "";
		// Routes here carry no bounds or summary, and legs no start_address or end_address, all of
		// which the real service includes in its answers.
		return "{\"status\":\"OK\",\"routes\":[{\"copyrights\":\"Map data (c) stubs\""
			+ ",\"warnings\":[" + warnings + "],\"waypoint_order\":[" + orderJson + "]"
			+ ",\"overview_polyline\":{\"points\":\"" + escape(encode(line)) + "\"}"
			+ ",\"legs\":[" + legs + "]}]}";
	}

	/**
	 * Tries every order of the waypoints from position k on and keeps the shortest in best; the
	 * given order is tried first and wins ties.
	 */
	private static void shortest(double[][] dist, int[] current, int k, int[] best, double[] bestLength) {
		if (k == current.length) {
			double length = 0;
			int prev = 0;
			for (int w : current) {
				length += dist[prev][w + 1];
				prev = w + 1;
			}
			length += dist[prev][dist.length - 1];
			if (length < bestLength[0] - 1e-6) {
				bestLength[0] = length;
				System.arraycopy(current, 0, best, 0, current.length);
			}
			return;
		}
		for (int i = k; i < current.length; i++) {
			swap(current, k, i);
			shortest(dist, current, k + 1, best, bestLength);
			swap(current, k, i);
		}
	}

	private static void swap(int[] a, int i, int j) {
		int t = a[i];
		a[i] = a[j];
		a[j] = t;
	}

	private static double[] parse(String latLng) {
		if (latLng == null) return null;
		String[] parts = latLng.split(",");
		if (parts.length != 2) return null;
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			if (Math.abs(lat) > 90 || Math.abs(lng) > 180) return null;
			return new double[] { lat, lng };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double haversine(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
			+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static String compass(double[] a, double[] b) {
		double y = Math.sin(Math.toRadians(b[1] - a[1])) * Math.cos(Math.toRadians(b[0]));
		double x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0]))
			- Math.sin(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.cos(Math.toRadians(b[1] - a[1]));
		double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
		String[] names = { "north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest" };
		return names[(int) Math.round(bearing / 45) % 8];
	}

	private static String location(double[] p) {
		return "{\"lat\":" + p[0] + ",\"lng\":" + p[1] + "}";
	}

	private static String distanceText(int meters, boolean imperial) {
		if (imperial) {
			double miles = meters / 1609.344;
			if (miles < 0.1) return Math.round(meters * 3.28084) + " ft";
			return (miles < 100 ? String.format(Locale.ROOT, "%.1f", miles) : String.valueOf(Math.round(miles))) + " mi";
		}
		if (meters < 1000) return meters + " m";
		double km = meters / 1000.0;
		return (km < 100 ? String.format(Locale.ROOT, "%.1f", km) : String.valueOf(Math.round(km))) + " km";
	}

	private static String durationText(int seconds) {
		int minutes = Math.max(1, Math.round(seconds / 60f));
		int days = minutes / 1440;
		int hours = minutes % 1440 / 60;
		minutes = minutes % 60;
		if (days > 0) return unit(days, "day") + " " + unit(hours, "hour");
		if (hours > 0) return unit(hours, "hour") + " " + unit(minutes, "min");
		return unit(minutes, "min");
	}

	private static String unit(int count, String name) {
		return count + " " + name + (count == 1 ? "" : "s");
	}

	/**
	 * Google's encoded polyline format at 1e-5 precision.
	 */
	private static String encode(List<double[]> points) {
		StringBuilder out = new StringBuilder();
		long lastLat = 0;
		long lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5);
			long lng = Math.round(p[1] * 1e5);
			encodeValue(lat - lastLat, out);
			encodeValue(lng - lastLng, out);
			lastLat = lat;
			lastLng = lng;
		}
		return out.toString();
	}

	private static void encodeValue(long value, StringBuilder out) {
		value = value < 0 ? ~(value << 1) : value << 1;
		while (value >= 0x20) {
			out.append((char) ((0x20 | (value & 0x1f)) + 63));
			value >>= 5;
		}
		out.append((char) (value + 63));
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
