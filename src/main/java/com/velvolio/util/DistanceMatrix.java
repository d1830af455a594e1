/*
 * Fetches distances and travel times between all stops of a list from the Google Distance Matrix
 * web service, then builds per-stop leg data and a route summary title from them.
 * optimizeDistanceMatrix is the entry point. It wraps the application's selected list and has
 * initDistanceMatrix download the reply through getDistanceMatrix and parse it. It then walks
 * consecutive stop pairs to fill each following stop's time and distance from its stop value beans
 * and to sum the totals. Last, it stores the title on the application object and marks the list
 * optimized.
 */
package com.velvolio.util;

import android.app.Activity;
import android.util.Log;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.StopBean;
import com.velvolio.bean.StopBeanList;
import com.velvolio.bean.StopValueBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class DistanceMatrix {

	/**
	 * The stops whose coordinates are both the origins and the destinations of the request;
	 * initDistanceMatrix returns this same instance.
	 */
	private StopBeanList sbList;

	public DistanceMatrix(StopBeanList sbList, Activity act) {
		this.sbList = sbList;
	}

	/**
	 * Walks the parsed rows, matching row i to stop i and reading distance, duration and status
	 * from the elements of that row. Returns the stop list when every lookup succeeds. A malformed
	 * reply, a missing key or more origins than stops ends in the catch and yields null, which the
	 * caller treats as failure.
	 */
	public StopBeanList initDistanceMatrix(EspoApplication espo) {

		// An empty reply from a failed download makes the JSONObject constructor throw; the catch
		// below then returns null.
		String distanceMatrix = getDistanceMatrix(espo);

		try {
			JSONObject jsonObject = new JSONObject(distanceMatrix);

			JSONArray origin_addresses = jsonObject
					.getJSONArray("origin_addresses");

			for (int i = 0; i < origin_addresses.length(); i++) {
				// j is the same as i :)
				StopBean sb = sbList.get(i);
				JSONArray rows = jsonObject.getJSONArray("rows");

				for (int j = 0; j < rows.length(); j++) {
					if (i == j) {
						JSONArray elements = rows.getJSONObject(j).getJSONArray(
								"elements");

						for (int k = 0; k < elements.length(); k++) {
							// Element i of row i is the stop paired with itself, so it is passed
							// over.
							if (i != k) {
								JSONObject distance = elements.getJSONObject(k)
										.getJSONObject("distance");
								JSONObject duration = elements.getJSONObject(k)
										.getJSONObject("duration");
								String status = elements.getJSONObject(k)
										.getString("status");
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return sbList;
	}

	/**
	 * Sends one request with every stop as both origin and destination, so the reply holds an n by
	 * n matrix, and returns the raw JSON body. On a status other than 200, or on an I/O or
	 * protocol error, it logs and returns an empty string instead of throwing.
	 */
	public String getDistanceMatrix(EspoApplication espo) {
		String origins = "";
		String destinations = "";
		String mode = "driving";

		for (StopBean x : sbList) {
			// Each stop's value bean list is initialized against the whole list here, before the
			// request is sent. The mode is reread for each stop, so with no stops it stays
			// driving.
			x.initStopValueBeanList(sbList);
			mode = espo.getDirectionMode();
			if (!origins.equals("")) {
				// %7C is the URL-encoded pipe between points; two stops give
				// "48.1,11.5%7C52.5,13.4".
				origins = origins + "%7C";
			}
			origins = origins + x.getLatitude() + "," + x.getLongitude();

			if (!destinations.equals("")) {
				destinations = destinations + "%7C";
			}
			destinations = destinations + x.getLatitude() + ","
					+ x.getLongitude();
		}

		// The reply always comes in German and metric units, and only the travel mode follows the
		// application settings.
		String language = "de";
		String units = "metric";
		String sensor = "false";

		String request = "http://maps.googleapis.com/maps/api/distancematrix/json?";
		request += "origins=" + origins + "&destinations=" + destinations;
		request += "&mode=" + mode;
		request += "&language=" + language;
		request += "&units=" + units;
		request += "&sensor=" + sensor;

		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(request);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				reader.close();
			} else {
				Log.e(DistanceMatrix.class.toString(),
						"Failed to download file");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after an exception, so the client's connections are
			// released.
			client.getConnectionManager().shutdown();
		}

		return builder.toString();
	}

	/**
	 * Needs a selected list on the application. On success, each stop from the second one on holds
	 * the time and distance of the leg that reaches it; the first stop gets neither.
	 */
	public static void optimizeDistanceMatrix(EspoApplication espo,
			Activity activity) {

		DistanceMatrix dm = new DistanceMatrix(espo.getSelectedList(), activity);
		// Without a readable reply, the title and the optimized mark stay as they were.
		if (dm.initDistanceMatrix(espo) == null) {
			return;
		}

		String totalDistance = "0";

		String totalDurationDay = "0";
		String totalDurationHour = "0";
		String totalDurationMinute = "0";

		for (int i = 0; i < espo.getSelectedList().size(); i++) {
			StopBean sb = espo.getSelectedList().get(i);

			if (i + 1 < espo.getSelectedList().size()) {
				StopBean sbNext = espo.getSelectedList().get(i + 1);

				// Looks in the current stop's beans for the one that points to the next stop; a
				// leg with no matching bean adds nothing to the totals.
				for (StopValueBean svb : sb.getStopValueBeanList()) {
					if (svb.getStopBean().equals(sbNext)) {
						DecimalFormat dfDouble = new DecimalFormat("#.00");

						// An empty day part marks a leg shorter than a day, stored as
						// "hour/minute" with type 0; otherwise it is stored as "day/hour/minute"
						// with type 1.
						if (svb.getDuration_day().equals("")) {
							sbNext.setTime(svb.getDuration_hour() + "/"
									+ svb.getDuration_minute());
							sbNext.setTimeType(0);

							// The total is formatted with "#.00" in the default locale, which may
							// write a comma. Commas are therefore turned back into dots before
							// parsing, so "12,50" plus "3,25" gives 15.75.
							double totalDistanceDouble = Double
									.parseDouble(svb.getDistance_value()
											.replace(",", "."))
									+ Double.parseDouble(totalDistance.replace(
											",", "."));
							totalDistance = String.valueOf(dfDouble
									.format(totalDistanceDouble));

							totalDurationHour = String.valueOf(Integer
									.parseInt(svb.getDuration_hour())
									+ Integer.parseInt(totalDurationHour));

							totalDurationMinute = String.valueOf(Integer
									.parseInt(svb.getDuration_minute())
									+ Integer.parseInt(totalDurationMinute));
						} else {
							sbNext.setTime(svb.getDuration_day() + "/"
									+ svb.getDuration_hour() + "/"
									+ svb.getDuration_minute());
							sbNext.setTimeType(1);
							totalDurationDay = String.valueOf(Integer
									.parseInt(svb.getDuration_day())
									+ Integer.parseInt(totalDurationDay));

							totalDurationHour = String.valueOf(Integer
									.parseInt(svb.getDuration_hour())
									+ Integer.parseInt(totalDurationHour));

							totalDurationMinute = String.valueOf(Integer
									.parseInt(svb.getDuration_minute())
									+ Integer.parseInt(totalDurationMinute));

							double totalDistanceDouble = Double
									.parseDouble(svb.getDistance_value()
											.replace(",", "."))
									+ Double.parseDouble(totalDistance.replace(
											",", "."));
							totalDistance = String.valueOf(dfDouble
									.format(totalDistanceDouble));
						}

						// Leg distances are shown with a decimal comma, and are replaced by miles
						// when the unit setting is imperial.
						sbNext.setDistance(
								String.valueOf(
										dfDouble
												.format(svb.getDistanceKilometer()))
										.replace(".", ","));

						if (espo.getDirectionUnit().equals("imperial")) {
							sbNext.setDistance(
									String.valueOf(
											dfDouble.format(svb
													.getDistanceMile()))
											.replace(".", ","));
						}
					}
				}

			}
		}

		// Minutes are carried into hours first, so hours carried here are folded into days below;
		// 125 min gives 2 h 5 min, 60 min gives 1 h.
		if (Integer.parseInt(totalDurationMinute) >= 60) {
			int hour = Integer.parseInt(totalDurationMinute) / 60;
			int minute = Integer.parseInt(totalDurationMinute) % 60;

			totalDurationHour = String.valueOf(Integer
					.parseInt(totalDurationHour) + hour);
			totalDurationMinute = String.valueOf(minute);
		}

		// 24 hours and more are folded into days, e.g. 50 h gives 2 days and 2 h.
		if (Integer.parseInt(totalDurationHour) >= 24) {
			int day = Integer.parseInt(totalDurationHour) / 24;
			int hour = Integer.parseInt(totalDurationHour) % 24;

			totalDurationDay = String.valueOf(Integer.parseInt(totalDurationDay)
					+ day);
			totalDurationHour = String.valueOf(hour);
		}

		// With no legs the title ends in ": 0 km". Zero parts are left out, so 1 day, 0 h and 5
		// min add ", 1 Tage, 5 Min.".
		String optimizeTitle = activity.getString(R.string.list_stop_title);
		optimizeTitle += ": " + totalDistance + " km";

		if (!totalDurationDay.equals("0")) {
			optimizeTitle += ", " + totalDurationDay + " Tage";
		}

		if (!totalDurationHour.equals("0")) {
			optimizeTitle += ", " + totalDurationHour + " Std.";
		}

		if (!totalDurationMinute.equals("0")) {
			optimizeTitle += ", " + totalDurationMinute + " Min.";
		}

		espo.setOptimizeListTitle(optimizeTitle);

		espo.setOptimize(true);

	}

}
