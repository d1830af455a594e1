/*
 * Turns a stop list into driving routes from the Google Directions service. optimizeDirection
 * splits the list into segments at fixed stops with getEspoList, has initDirection download (or
 * reuse) one JSON response per segment through getDirection, and joins the results with
 * reassembleEspo. It then sums each leg into the total distance and duration and builds a title.
 * The raw responses are cached in espo's direction list, one per segment, and initDirection must
 * set the sbList field before getDirection reads it.
 */
package com.velvolio.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.MapBean;
import com.velvolio.bean.StopBean;
import com.velvolio.bean.StopBeanList;
import com.velvolio.bean.StopValueBean;
import com.velvolio.controller.activity.ListStopActivity;
import com.velvolio.controller.activity.MainActivity;
import com.velvolio.util.file.StopListFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Direction {
	/**
	 * The segment being worked on; getDirection builds its URL from this field, not from its
	 * argument's list.
	 */
	private StopBeanList sbList;
	/**
	 * Collects one stop list per successful segment, in segment order.
	 */
	private ArrayList<StopBeanList> routeList = new ArrayList<StopBeanList>();

	public Direction(StopBeanList sbList, Activity context){
		this.sbList = sbList;
	}

	/**
	 * Returns the stop lists of all segments in order, or null as soon as any segment fails; each
	 * list is reordered as the service returned it, and its stops carry leg and step data.
	 * espoList is emptied before returning.
	 */
	public ArrayList<StopBeanList> initDirection(ArrayList<EspoApplication> espoList, EspoApplication espo, boolean useCachedList){
		// A cache that does not hold one response per segment is dropped, so the new responses
		// start at index 0.
		if(!useCachedList || espo.getDirectionList().size() != espoList.size()) {
			espo.getDirectionList().clear();
		}		
		for(int espoIndex = 0; espoIndex < espoList.size(); espoIndex++){
			EspoApplication espoTmp = espoList.get(espoIndex);
			sbList = espoTmp.getSelectedList();

			String direction = "";
			// Once the cache has been cleared, it stays shorter than espoList for every later
			// segment, so all of them download anew.
			boolean cached = useCachedList && espo.getDirectionList().size() == espoList.size();
			if(cached){
				direction = espo.getDirectionList().get(espoIndex);
			} else {
				direction = this.getDirection(espoTmp);
				espo.getDirectionList().add(direction);
			}
			
			try {
				JSONObject jsonObject = new JSONObject(direction);
				JSONArray routes = jsonObject.getJSONArray("routes");

				for (int routeIndex = 0; routeIndex < routes.length(); routeIndex++) {
					JSONObject route = routes.getJSONObject(routeIndex);

					// The array text, such as "[1,0]", has its brackets cut off and is split on
					// commas; an empty "[]" yields a single empty string.
					String waypointOrder = route.getString("waypoint_order");					
					String copyrights = route.getString("copyrights");
					String warnings = route.getString("warnings");
					JSONObject polyline = route.getJSONObject("overview_polyline");	
					// Overwritten for each route, so only the last route's overview polyline
					// remains here.
					espo.setPolyline(polyline.getString("points"));

					warnings = warnings.substring(1, warnings.length()-1);
					String warningsList[] = warnings.split(",");
					espo.setCopyright(copyrights);
					espo.setWarnings(warningsList);

					waypointOrder = waypointOrder.substring(1, waypointOrder.length()-1);
					String orderList[] = waypointOrder.split(",");
					
					// Stops are rebuilt in the returned order. Waypoint indices exclude the
					// origin, hence pos+1: stops [A,B,C,D] with order "1,0" become [A,C,B,D].
					// A cached response belongs to stops already put in its order, so its order
					// is not applied again.
					StopBeanList newSbList = new StopBeanList();
					newSbList.add(sbList.get(0));
					
					// With only an origin and a destination there are no waypoints, and the list
					// keeps its order.
					if(sbList.size() > 2 && !cached){					
						for(int i = 0; i < orderList.length; i++){
							int pos = Integer.parseInt(orderList[i]);
							StopBean sb = sbList.get(pos+1);
							newSbList.add(sb);
						}
						newSbList.add(sbList.get(sbList.size()-1));
						sbList = newSbList;
					}

					// Each stop's value list is rebuilt against the final stop order.
					for(StopBean sb: sbList){
						sb.getStopValueBeanList().clear();
						sb.initStopValueBeanList(sbList);			
					}

					JSONArray legs = route.getJSONArray("legs");

					for (int legIndex = 0; legIndex < legs.length(); legIndex++) {
						JSONObject leg = legs.getJSONObject(legIndex);
						JSONObject distance = leg.getJSONObject("distance");
						JSONObject duration = leg.getJSONObject("duration");

						// Leg i runs from stop i to stop i+1, so the service's legs must match the
						// reordered list one to one.
						StopBean sb = sbList.get(legIndex);
						sb.setNextStopValueBean(new StopValueBean());
						sb.getStepList().clear();

						StopBean sbNext = sbList.get(legIndex+1);
						sb.getNextStopValueBean().setStopBean(sbNext);
						sb.getNextStopValueBean().setDistance((String)distance.get("text"));
						// The casts require integer JSON values; any other type throws and makes
						// the whole call return null.
						sb.getNextStopValueBean().setDistanceMeter((Integer)distance.get("value"));
						sb.getNextStopValueBean().setDuration((String)duration.get("text"));
						// The text and the seconds go to two overloads of setDuration.
						sb.getNextStopValueBean().setDuration((Integer)duration.get("value"));
						sb.getNextStopValueBean().setStatus("");

						JSONArray steps = leg.getJSONArray("steps");

						for (int stepIndex = 0; stepIndex < steps.length(); stepIndex++) {
							JSONObject step = steps.getJSONObject(stepIndex);					
							JSONObject stepDistance = step.getJSONObject("distance");
							JSONObject stepDuration = step.getJSONObject("duration");
							JSONObject stepPolyline = step.getJSONObject("polyline");

							String instructions  = step.getString("html_instructions");
							// Turns the inner note block into a following sentence; other HTML
							// tags are left in place.
							instructions = instructions.replaceAll("<div style=\"font-size:0.9em\">", ". ");
							instructions = instructions.replaceAll("</div>", "");					

							StopValueBean svb = new StopValueBean();
							svb.setDistance((String)stepDistance.get("text"));
							svb.setDistanceMeter((Integer)stepDistance.get("value"));
							svb.setDuration((String)stepDuration.get("text"));
							svb.setDuration((Integer)stepDuration.get("value"));
							svb.setDurationValue((Integer)stepDuration.get("value"));
							svb.setInstructions(instructions);
							svb.setPolylinePoints((String)stepPolyline.get("points"));
							sb.addStep(svb);
						}					
					}
					// Kept on the segment's own list, so reassembleEspo can decode each segment's
					// path.
					sbList.setPolyline(polyline.getString("points"));						
				}

				// A non-OK status from any segment makes the whole call return null, which
				// reassembleEspo treats as failure. So does a reply that cannot be parsed, such as
				// the empty one of a failed download.
				String status = jsonObject.getString("status");
				if(!status.equals("OK")){
					return null;
				}


			} catch(Exception e){
				e.printStackTrace();
				return null;
			}
			// Reached only after the segment parsed and its status was OK.
			routeList.add(sbList);
		}
		espoList.clear();
		return routeList;
	}
	
	/**
	 * Asks the service for a route from the first to the last stop of sbList, through the stops
	 * between them. It returns the response body, or an empty string on a non-200 status or an I/O
	 * error.
	 */
	public String getDirection(EspoApplication espo){
		String waypoints = "";
		String mode = espo.getDirectionMode();
		String language = espo.getLanguageRoute();
		String units = espo.getDirectionUnit();
		String sensor = "false";

		StopBean sbFirst = sbList.get(0);
		StopBean sbLast = sbList.get(sbList.size()-1);
		String origins = sbFirst.getLatitude() +","+ sbFirst.getLongitude();
		String destinations = sbLast.getLatitude() +","+ sbLast.getLongitude();

		// Waypoints are joined with "%7C", the URL-encoded "|"; stops A,B,C,D give "B%7CC", with
		// no trailing separator.
		for(int i = 1; i < sbList.size()-1; i++){
			StopBean sb = sbList.get(i);
			waypoints += sb.getLatitude() +","+ sb.getLongitude();
			if(i != sbList.size()-2){
				waypoints += "%7C";
			}
		}

		String url = "http://maps.googleapis.com/maps/api/directions/json?";
		url += "origin=" + origins;
		url += "&destination=" + destinations;
		// Two stops give no waypoints, so the parameter is left out.
		if(!waypoints.equals("")){
			if(espo.isOptimizeMode()){
				// With optimize:true the service may reorder the waypoints, and initDirection
				// applies that order from waypoint_order.
				url += "&waypoints=optimize:true%7C"+waypoints;
			} else {
				url += "&waypoints=optimize:false%7C"+waypoints;
			}
		}
		url += "&mode=" + mode;
		url += "&language=" + language;
		if(!espo.getDirectionAvoid().equals("")){
			url += "&avoid=" + espo.getDirectionAvoid();
		}
		url += "&units=" + units;
		url += "&sensor=" + sensor;

		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try{
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			if(statusCode == 200){
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while((line = reader.readLine()) != null){
					builder.append(line);
				}
				reader.close();
			} else {
				Log.e(DistanceMatrix.class.toString(), "Failed to download file");
			}
		} catch(ClientProtocolException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike, so the connection is released either way.
			client.getConnectionManager().shutdown();
		}
		return builder.toString();
	}

	/**
	 * Optionally recomputes the route, then derives totals and the list title. It returns false
	 * when reassembly fails or any leg cannot be summed; the totals are stored on espo only on
	 * success.
	 */
	public static boolean optimizeDirection(EspoApplication espo, Activity context, boolean isInitDirection, boolean useCachedList){
		boolean status = true;
		Direction dir = new Direction(espo.getSelectedList(), context);
		StopBeanList sbl = espo.getSelectedList();

		if(!useCachedList) {
			espo.getDirectionList().clear();
		}
		// The polyline lists are refilled only by reassembleEspo, and only when there is more than
		// one segment.
		espo.getPolylineCodeList().clear();
		espo.getPolylineList().clear();

		if(isInitDirection){
			ArrayList<EspoApplication> espoList = getEspoList(sbl, espo);
			ArrayList<StopBeanList> routeList = dir.initDirection(espoList, espo, useCachedList);
			espoList.clear();

			// A null routeList from a failed segment also ends here as false.
			if(!reassembleEspo(routeList, sbl, espo)){
				status = false;
			}
			if(routeList != null) routeList.clear();
		}

		if(status){
			// Totals are kept as strings and parsed again at each addition.
			String totalDistance = "0";
			String totalDurationDay = "0";
			String totalDurationHour = "0";
			String totalDurationMinute = "0";

			try {
				for(int i = 0; i < espo.getSelectedList().size(); i++){
					StopBean sb = espo.getSelectedList().get(i);
					if(i == 0 || i == 9){					
						if(sb.isFixing()){
							sb.setFixing(false);
						}
					}

					if(i < espo.getSelectedList().size()-1){
						StopBean sbNext = espo.getSelectedList().get(i+1);
						StopValueBean svb = sb.getNextStopValueBean();
						// A leg counts only when its recorded next stop is the stop that actually
						// follows; otherwise that stop adds nothing.
						if(svb.getStopBean().equals(sbNext)){
							DecimalFormat df_double = new DecimalFormat("#.##");
							// An empty day part means the leg is under a day: the time is stored
							// as "hour/minute" with type 0, otherwise as "day/hour/minute" with
							// type 1.
							if(svb.getDuration_day().equals("")){
								sbNext.setTime(svb.getDuration_hour()+"/"+svb.getDuration_minute());
								sbNext.setTimeType(0);

								double tmp1 = svb.getDistanceKilometer();
								if(espo.getDirectionUnit().equals("imperial")){
									tmp1 = svb.getDistanceMile();
								}
								// DecimalFormat may write a decimal comma, so "12,5" becomes
								// "12.5" before parsing.
								double tmp2 = Double.parseDouble(totalDistance.replace(",", "."));
								double distanceSum = tmp1 +  tmp2;
								totalDistance = String.valueOf(df_double.format(distanceSum));

								totalDurationHour = String.valueOf(Integer.parseInt(svb.getDuration_hour())+Integer.parseInt(totalDurationHour));
								totalDurationMinute = String.valueOf(Integer.parseInt(svb.getDuration_minute())+Integer.parseInt(totalDurationMinute));
							} else {
								sbNext.setTime(svb.getDuration_day()+"/"+svb.getDuration_hour()+"/"+svb.getDuration_minute());
								sbNext.setTimeType(1);

								totalDurationDay = String.valueOf(Integer.parseInt(svb.getDuration_day())+Integer.parseInt(totalDurationDay));
								totalDurationHour = String.valueOf(Integer.parseInt(svb.getDuration_hour())+Integer.parseInt(totalDurationHour));
								totalDurationMinute = String.valueOf(Integer.parseInt(svb.getDuration_minute())+Integer.parseInt(totalDurationMinute));

								double tmp1 = svb.getDistanceKilometer();
								if(espo.getDirectionUnit().equals("imperial")){
									tmp1 = svb.getDistanceMile();
								}
								double tmp2 = Double.parseDouble(totalDistance.replace(",", "."));
								double distanceSum = tmp1 +  tmp2;
								totalDistance = String.valueOf(df_double.format(distanceSum));
							}
							// The stop shows its own leg with a comma decimal, and imperial units
							// replace kilometres with miles.
							sbNext.setDistance(String.valueOf(df_double.format(svb.getDistanceKilometer())).replace(".", ","));						
							if(espo.getDirectionUnit().equals("imperial")){
								sbNext.setDistance(String.valueOf(df_double.format(svb.getDistanceMile())).replace(".", ","));
							}
						}
					}
				}
			} catch(Exception e){
				// Any missing leg or unparsable number aborts the whole call before anything is
				// stored on espo.
				return false;
			}

			// Minutes are carried into hours: 135 minutes become 2 hours and 15 minutes, 60 become
			// 1 hour. This runs first, so the carried hours count towards the days below.
			if(Integer.parseInt(totalDurationMinute) >= 60){
				int hour = Integer.parseInt(totalDurationMinute) / 60;
				int minute = Integer.parseInt(totalDurationMinute) % 60;
				totalDurationHour = String.valueOf(Integer.parseInt(totalDurationHour)+hour);
				totalDurationMinute = String.valueOf(minute);
			}

			// Hours are carried into days: 50 hours become 2 days and 2 hours, 24 become 1 day.
			if(Integer.parseInt(totalDurationHour) >= 24){
				int day = Integer.parseInt(totalDurationHour) / 24;
				int hour = Integer.parseInt(totalDurationHour) % 24;
				totalDurationDay = String.valueOf(Integer.parseInt(totalDurationDay)+day);
				totalDurationHour = String.valueOf(hour);
			}

			boolean dayOne = false;
			// The singular day word is used only for exactly one day.
			if(Integer.parseInt(totalDurationDay) == 1){
				dayOne = true;
			}
			// The title is the distance, with a unit only for metric or imperial, followed by each
			// non-zero day, hour and minute part, separated by commas.
			String title = context.getString(R.string.list_stop_title)+": "+totalDistance.replace(".", ",") + " ";
			if(espo.getDirectionUnit().equals("metric")){
				title += context.getString(R.string.measurement_km);
			} else if(espo.getDirectionUnit().equals("imperial")){
				title += context.getString(R.string.measurement_mile);
			}
			if(!totalDurationDay.equals("0")){
				if(dayOne){
					title += ", " + totalDurationDay + " " + context.getString(R.string.measurement_day_singular);
				} else {
					title += ", " + totalDurationDay + " " + context.getString(R.string.measurement_day_plural);
				}
			}
			if(!totalDurationHour.equals("0")){
				title += ", " +totalDurationHour + " " + context.getString(R.string.measurement_hour);
			}
			if(!totalDurationMinute.equals("0")){
				title += ", " +totalDurationMinute + " " + context.getString(R.string.measurement_minute);
			}
			espo.setDistance(totalDistance);
			espo.setDurationDay(totalDurationDay);
			espo.setDurationHour(totalDurationHour);
			espo.setDurationMinute(totalDurationMinute);
			espo.setOptimizeListTitle(title);
			espo.setOptimize(true);
		}
		return status;
	}

	/**
	 * Splits the stops into segments that end at each fixed intermediate stop and at the last
	 * stop, with neighbouring segments sharing their boundary stop. For example, six stops with
	 * stop 2 fixed give positions [2,5], so segments 0..2 and 2..5. Each segment gets its own
	 * clone of espo.
	 */
	public static ArrayList<EspoApplication> getEspoList(StopBeanList sbl, EspoApplication espo){
		ArrayList<EspoApplication> espoList = new ArrayList<EspoApplication>();
		ArrayList<Integer> posList = new ArrayList<Integer>();

		for(int i = 0; i < sbl.size(); i++){
			StopBean sb = espo.getSelectedList().get(i);

			// Set first and last stops not fixing
			if(i == 0 || i == sbl.size()-1){
				// The first and last stops always bound a segment, so their fixing flag is
				// cleared.
				sb.setFixing(false);
			} else {
				if(sb.isFixing()){
					posList.add(i);
				}
			}
		}
		// The last index is always added, so the final segment always ends at the destination.
		posList.add(new Integer(sbl.size()-1));

		if(posList.size() > 0){
			EspoApplication espoTmp = null;
			StopBeanList sblTmp = null;
			int last = 0;
			int first;

			for(int posIndex = 0; posIndex < posList.size(); posIndex++){
				Integer pos = posList.get(posIndex);

				if(posIndex == 0){
					first = 0;
					last = pos;
				} else {
					first = last;
					last = pos;					
				}

				try {
					espoTmp = (EspoApplication)espo.clone();
					sblTmp = (StopBeanList)sbl.clone();
					// The cloned list is emptied and then filled with the same StopBean objects
					// that sbl holds.
					sblTmp.clear();

					for(int stopIndex = first; stopIndex <= last; stopIndex++){
						StopBean sb = sbl.get(stopIndex);
						sblTmp.add(sb);
					}
					espoTmp.setSelectedList(sblTmp);
					espoList.add(espoTmp);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		} else {
			espoList.add(espo);
		}
		posList.clear();
		return espoList;
	}

	/**
	 * Joins the segment lists back into one selected list. For example, [A,B,C] and [C,D,E] give
	 * [A,B,C,D,E]. It returns false for a null or empty routeList.
	 */
	public static boolean reassembleEspo(ArrayList<StopBeanList> routeList, StopBeanList sbl, EspoApplication espo){
		boolean status = false;

		if(routeList != null){
			// A single segment's list replaces the selected list directly, and the polyline lists
			// stay empty.
			if(routeList.size() == 1){
				StopBeanList sblTmp = routeList.get(0);
				espo.setSelectedList(sblTmp);
				status = true;
			} else if(routeList.size() > 1){

				// Clear object list
				sbl.clear();
				espo.getPolylineList().clear();
				espo.getPolylineCodeList().clear();

				for(int i = 0; i < routeList.size(); i++){
					StopBeanList sblTmp = routeList.get(i);
					espo.getPolylineCodeList().add(sblTmp.getPolyline());
					espo.getPolylineList().addAll(MapBean.decodePoly(sblTmp.getPolyline()));

					if(i == 0){
						sbl.addAll(sblTmp);
					} else {
						// The first stop repeats the previous segment's last stop, so it is
						// dropped from the segment list itself.
						sblTmp.remove(0);
						sbl.addAll(sblTmp);
					}
				}
				espo.setSelectedList(sbl);
				// The single polyline set from the last segment no longer describes the whole
				// path; the per-segment lists now hold it.
				espo.setPolyline("");
				status = true;
			}
		}
		return status;
	}

	/**
	 * Always recomputes the route. On success without the cache, it saves the list to
	 * "stopBeanListV2.espo" and opens the map screen or the stop list, depending on
	 * isRouteOptimizeMap; with the cache it only recomputes. Returns whether the recomputation
	 * succeeded.
	 */
	public static boolean optimizeDirection(EspoApplication espo, Activity context, boolean useCachedList){
		boolean result = true;
		boolean status = optimizeDirection(espo, context, true, useCachedList);

		if(status){
			if(!useCachedList) {
				espo.setOptimize(true);
				
				espo.setStopListFile(new StopListFile(context, espo, espo.getSelectedList()));
				espo.getStopListFile().writeFile("stopBeanListV2.espo");
				
				Intent next = new Intent(context, ListStopActivity.class);
				if(espo.isRouteOptimizeMap()){
					next = new Intent(context, MainActivity.class);
				}
				context.startActivity(next);
			}
		} else {
			result = false;
		}
		return result;
	}
}
