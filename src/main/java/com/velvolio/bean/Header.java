/*
 * Drives the header bar shared by several screens: it slides the bar in and out, wires its buttons
 * to map, list, route-info, mail and step-navigation actions, removes buttons a screen does not
 * use, and fetches the device location. Callers build one Header per activity, then call the init
 * and remove methods that match that screen's layout. Work that changes views is posted through
 * the supplied handler, including the location request started from a background thread. The
 * list-menu buttons edit the application's selected stop list, save it to stopBeanListV2.espo and
 * rebuild the list adapter after each change. The location listener reads mapBean and
 * currentPosition, which must be set first through setMapBean or addUpdateLocationListener.
 */
package com.velvolio.bean;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.controller.activity.ListStopActivity;
import com.velvolio.controller.activity.RouteInfoActivity;
import com.velvolio.util.dialog.NavigationDialog;
import com.velvolio.util.dragNDrop.DragNDropAdapter;
import com.velvolio.util.file.StopListFile;
import com.velvolio.util.map.LocationOverlay;
import com.google.android.maps.MapView;

import java.io.IOException;

/**
 * Handles the header bar on the activities.
 */
public class Header {
	/**
	 * Fetched again on each updateLocation call; the same manager registers the listener and later
	 * removes it.
	 */
	private LocationManager locationManager;
	/**
	 * Replaced on every updateLocation call, so only the most recent listener is held here.
	 */
	private LocationListener locationListener;
	private EspoApplication espo;
	private LinearLayout llHeader;
	private Handler handler;
	boolean headerVisible = true;
	private RelativeLayout rlHeaderBar;
	/**
	 * Best fix seen so far. It is kept across calls, so a later request starts from the previous
	 * result when neither provider has a cached location.
	 */
	private Location locationLastKnown;

	/**
	 * Address text last returned by mapBean.setLocation; it is shown in the status view and stored
	 * as the new stop's address.
	 */
	private String locationStatusText = "";
	private Activity context;
	
	/**
	 * Map overlay passed to mapBean.setLocation for each handled fix.
	 */
	private LocationOverlay currentPosition;
	private MapBean mapBean;

	/**
	 * Constructor.
	 *
	 * @param context the context
	 * @param handler the handler
	 * @param espo the espo
	 * @param llHeader the ll header
	 * @param rlHeaderBar the rl header bar
	 */
	public Header(Activity context, Handler handler, EspoApplication espo, LinearLayout llHeader, RelativeLayout rlHeaderBar) {
		// Stores references only. The handler should belong to the UI thread, since runnables
		// posted to it change views.
		this.context = context;
		this.llHeader = llHeader;
		this.handler = handler;
		this.rlHeaderBar = rlHeaderBar;
		this.espo = espo;
	}
	
	public void setMapBean(MapBean mapBean) {
		this.mapBean = mapBean;
	}
	/**
	 * Slide header down.
	 */
	public void slideHeaderDown() {
		// The bar height is 50 dp converted to pixels; with density 2.0 it becomes 100 px. The bar
		// gets its height before the slide so the header has room to move into.
		final float density = context.getResources().getDisplayMetrics().density;
		rlHeaderBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (50 * density)));
		// Moves from 75 px above its place down to 0; fillAfter keeps the final position once the
		// animation ends.
		final TranslateAnimation slide1 = new TranslateAnimation(0, 0, -75, 0);
		slide1.setDuration(EspoApplication.SLIDE_DURATION);
		slide1.setFillAfter(true);
		llHeader.startAnimation(slide1);
	}

	/**
	 * Slide header up.
	 */
	public void slideHeaderUp() {
		// The reverse slide, from 0 to 75 px up; fillAfter keeps the header hidden until the
		// posted runnable below collapses the bar.
		final TranslateAnimation slideUp = new TranslateAnimation(0, 0, 0, -75);
		slideUp.setDuration(EspoApplication.SLIDE_DURATION);
		slideUp.setFillAfter(true);
		llHeader.startAnimation(slideUp);

		// The sleep matches the 800 ms animation, so the bar collapses only after the slide
		// finishes, unless slideHeaderDown has started its own animation meanwhile. Change both
		// together.
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					Thread.sleep(EspoApplication.SLIDE_DURATION);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {
						if (llHeader.getAnimation() != slideUp)
							return;
						// A zero-length, zero-offset animation with fillAfter replaces the kept
						// -75 px offset, so the header sits at its normal place once the bar
						// height drops to 0.
						final TranslateAnimation slide1 = new TranslateAnimation(0, 0, 0, 0);
						slide1.setDuration(0);
						slide1.setFillAfter(true);
						llHeader.startAnimation(slide1);
						rlHeaderBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
					}
				});
			}
		};
		// The sleep runs on its own thread so it does not block the UI thread; only the posted
		// part touches views.
		new Thread(runnable).start();
	}

	/**
	 * Inits the header main menu.
	 *
	 * @param reset the reset
	 * @param mapView the map view
	 */
	public void initHeaderMainMenu(boolean reset, final MapView mapView) {
		// With reset true both buttons lose their listeners and taps do nothing; with false they
		// toggle the map views.
		final ImageButton buttonLayers = (ImageButton) context.findViewById(R.id.button_layers);
		if (!reset) {
			buttonLayers.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Nothing changes when the online check fails. The toast names the mode being
					// switched to; for example, a satellite view shows the map toast and then
					// calls setSatellite(false).
					if (espo.checkOnlineStatus(context)) {
						ToastBean tb = new ToastBean(context);
						if (mapView.isSatellite()) {
							tb.createToast(com.velvolio.R.string.toast_activate_map).show();
							mapView.setSatellite(false);
						} else {
							tb.createToast(com.velvolio.R.string.toast_activate_satellite).show();
							mapView.setSatellite(true);
						}
					}
				}
			});
		} else {
			buttonLayers.setOnClickListener(null);
		}

		final ImageButton buttonTraffic = (ImageButton) context.findViewById(R.id.button_traffic);
		if (!reset) {
			buttonTraffic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (espo.checkOnlineStatus(context)) {
						ToastBean tb = new ToastBean(context);
						if (mapView.isTraffic()) {
							tb.createToast(com.velvolio.R.string.toast_deactivate_traffic).show();
							mapView.setTraffic(false);
						} else {
							tb.createToast(com.velvolio.R.string.toast_activate_traffic).show();
							mapView.setTraffic(true);
						}
					}
				}
			});
		} else {
			buttonTraffic.setOnClickListener(null);
		}
	}

	/**
	 * Adds the update location listener.
	 *
	 * @param currentPosition the current position
	 */
	public void addUpdateLocationListener(MapBean mapBean, LocationOverlay currentPosition) {
		// These fields are read later by the listener created in updateLocation, so this call must
		// come before any tap on the location button.
		this.mapBean = mapBean;
		this.currentPosition = currentPosition;
		
		final TextView locationStatusValue = (TextView) context.findViewById(R.id.location_status_value);

		final ImageButton buttonLocation = (ImageButton) context.findViewById(R.id.button_location);
		buttonLocation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shows the waiting text at once; updateLocation replaces it when a fix is handled
				// or a provider reports it is unavailable. setStop is false, so the tap only moves
				// the map marker.
				locationStatusValue.setText(R.string.location_status_value_wait);
				updateLocation(false, null);
			}
		});
	}

	/**
	 * Updates the location.
	 *
	 * @param setStop  True if the location should set as a stop
	 * @param adapter the DragNDropAdapter 
	 */
	public void updateLocation(final boolean setStop, final DragNDropAdapter adapter) {
		// The returned status is ignored here; the call is made only for what it does inside
		// EspoApplication.
		espo.checkOnlineStatus(context);
		
		final TextView locationStatusValue = (TextView) context.findViewById(R.id.location_status_value);
		Runnable runnable = new Runnable() {
			public void run() {
				// The worker thread only posts. requestLocationUpdates without a Looper argument
				// needs a looper on the calling thread, which the plain worker thread lacks, so
				// everything below runs on the handler's thread.
				handler.post(new Runnable() {
					public void run() {
						locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

						Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

						// GPS is checked last, so a cached GPS fix wins over a network one. If
						// both are null, the value from an earlier call stays.
						if (locationNetwork != null) locationLastKnown = locationNetwork;
						if (locationGPS != null) locationLastKnown = locationGPS;
						// The seed's reported accuracy is overwritten with 3 before
						// LocationBean.isBetterLocation compares new fixes against it.
						if (locationLastKnown != null) locationLastKnown.setAccuracy(3F);

						locationListener = new LocationListener() {
							public void onLocationChanged(Location location) {
								// A new fix replaces the kept one only when isBetterLocation
								// accepts it; otherwise the older fix is shown again.
								if (LocationBean.isBetterLocation(location, locationLastKnown)) {
									locationLastKnown = location;
								}
								double latitude = locationLastKnown.getLatitude();
								double longitude = locationLastKnown.getLongitude();
								if (locationLastKnown != null) {
									try {
										if (!setStop) {
											// With false, setLocation only moves the marker, and
											// its returned text becomes the status line.
											locationStatusText = mapBean.setLocation(latitude, longitude, currentPosition, false);
											TextViewBean tvb = new TextViewBean(locationStatusValue, locationStatusText);
											tvb.setMarquee();
										} else {
											locationStatusText = mapBean.setLocation(latitude, longitude, currentPosition, true);
											TextViewBean tvb = new TextViewBean(locationStatusValue, locationStatusText);
											tvb.setMarquee();

											// The current position goes in front of the list at
											// index 0, so [A, B] becomes [here, A, B].
											// Optimization is then switched off, the map markers
											// are redrawn with -1 and the list is saved.
											StopBean sb = new StopBean();
											sb.setLatitude(latitude);
											sb.setLongitude(longitude);
											sb.setName(context.getString(R.string.location_status_current_location));
											sb.setAddress(locationStatusText);
											espo.getSelectedList().add(0, sb);
											espo.setOptimize(false);
											mapBean.setStopsOnMap(-1);
											espo.setStopListFile(new StopListFile(context, espo, espo.getSelectedList()));
											espo.getStopListFile().writeFile("stopBeanListV2.espo");
										}
										// Refreshes a list screen that shows the stops, when the
										// caller passed an adapter.
										if (adapter != null) adapter.notifyDataSetChanged();
										// Removing this listener drops both its provider
										// registrations, so the first handled fix ends the request.
										locationManager.removeUpdates(this);
									} catch (IOException e) {
										// On a write failure the status shows the no-location text
										// and the request ends, so later fixes are not handled.
										e.printStackTrace();
										locationStatusValue.setText(R.string.location_status_value_no);
										locationManager.removeUpdates(this);
									}
								} else {
									locationStatusValue.setText(R.string.location_status_value_no);
									locationManager.removeUpdates(this);
								}
							}

							public void onProviderDisabled(String provider) {}

							public void onProviderEnabled(String provider) {}

							public void onStatusChanged(String provider, int status, Bundle extras) {
								// Out-of-service and temporarily unavailable both show the
								// no-location text; AVAILABLE leaves the current text alone.
								switch (status) {
									case LocationProvider.OUT_OF_SERVICE:
										locationStatusValue.setText(R.string.location_status_value_no);
										break;

									case LocationProvider.TEMPORARILY_UNAVAILABLE:
										locationStatusValue.setText(R.string.location_status_value_no);
										break;
								}
							}
						};
						// Both providers feed the same listener, with no minimum time and a 5 m
						// minimum distance, so whichever fix arrives first is handled.
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 5, locationListener);
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 5, locationListener);
					}
				});
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Removes the header map button.
	 */
	public void removeHeaderMapButton() {
		ImageButton layers = (ImageButton) context.findViewById(R.id.button_layers);
		ImageButton traffic = (ImageButton) context.findViewById(R.id.button_traffic);
		ImageButton location = (ImageButton) context.findViewById(R.id.button_location);

		// All three buttons are taken to share the layers button's parent. Each one is removed
		// only if it is still a child there.
		RelativeLayout rl = (RelativeLayout) layers.getParent();
		if (rl.indexOfChild(layers) != -1) rl.removeView(layers);
		if (rl.indexOfChild(traffic) != -1) rl.removeView(traffic);
		if (rl.indexOfChild(location) != -1) rl.removeView(location);
	}

	/**
	 * Removes the header list button.
	 */
	public void removeHeaderListButton() {
		ImageButton mode = (ImageButton) context.findViewById(R.id.button_mode);
		ImageButton trip = (ImageButton) context.findViewById(R.id.button_trip);
		ImageButton reverseRoute = (ImageButton) context.findViewById(R.id.button_reverse_route);
		RelativeLayout rl = (RelativeLayout) mode.getParent();
		if (rl.indexOfChild(mode) != -1) rl.removeView(mode);
		if (rl.indexOfChild(trip) != -1) rl.removeView(trip);
		if (rl.indexOfChild(reverseRoute) != -1) rl.removeView(reverseRoute);
	}

	/**
	 * Removes the header optimize button.
	 */
	public void removeHeaderOptimizeButton() {
		// The null check makes this a no-op on layouts without the route-info button.
		if (context.findViewById(R.id.button_route_info) != null) {
			ImageButton routeInfo = (ImageButton) context.findViewById(R.id.button_route_info);
			RelativeLayout rl = (RelativeLayout) routeInfo.getParent();
			if (rl.indexOfChild(routeInfo) != -1) rl.removeView(routeInfo);
		}
	}

	/**
	 * Removes the header steps button.
	 */
	public void removeHeaderStepsButton() {
		// Likewise a no-op on layouts without the step-navigation button.
		if (context.findViewById(R.id.button_step_navigation) != null) {
			ImageButton stepNavigation = (ImageButton) context.findViewById(R.id.button_step_navigation);
			RelativeLayout rl = (RelativeLayout) stepNavigation.getParent();
			if (rl.indexOfChild(stepNavigation) != -1) rl.removeView(stepNavigation);
		}
	}

	/**
	 * Removes the header info button.
	 */
	public void removeHeaderInfoButton() {
		ImageButton mail = (ImageButton) context.findViewById(R.id.button_mail);
		RelativeLayout rl = (RelativeLayout) mail.getParent();
		if (rl.indexOfChild(mail) != -1) rl.removeView(mail);
	}

	/**
	 * Inits the header info menu.
	 */
	public void initHeaderInfoMenu() {
		ImageButton mail = (ImageButton) context.findViewById(R.id.button_mail);
		mail.setOnClickListener(new View.OnClickListener() {
			final Activity c = context;
			
			public void onClick(View v) {
				// Builds a send intent whose recipient, subject and body come from string
				// resources, and lets the user pick the app through a chooser.
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

				emailIntent.setType("plain/text");
				final String[] aEmailList = { c.getString(R.string.send_mail_receiver) };
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, c.getString(R.string.send_mail_subject_other));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, c.getString(R.string.send_mail_body));

				c.startActivity(Intent.createChooser(emailIntent, c.getString(R.string.send_mail_options)));
			}
		});
	}

	/**
	 * Inits the header list menu.
	 *
	 * @param contextList the context list
	 */
	public void initHeaderListMenu(final ListStopActivity contextList) {
		// View ids handed to each new DragNDropAdapter built below; every button rebuilds the list
		// adapter with this same set.
		final int[] viewList = { R.id.TextView00, R.id.ImageView02, R.id.ImageView03, R.id.TextView01, R.id.TextView02,
				R.id.TextView03, R.id.TextView04, R.id.TextView05, R.id.TextView06, R.id.button_delete_stop,
				R.id.ImageView01, R.id.routeDistance, R.id.routeDistance };

		final ImageButton mode = (ImageButton) context.findViewById(R.id.button_mode);
		// The icon shows the mode a tap will switch to: driving shows the walk icon and walking
		// shows the car icon. Any other mode string leaves the icon as it is, and taps then do
		// nothing.
		if (espo.getDirectionMode().equals("driving")) {
			mode.setImageResource(R.drawable.top_walk);
		} else if (espo.getDirectionMode().equals("walking")) {
			mode.setImageResource(R.drawable.top_car);
		}
		mode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ToastBean tb = new ToastBean(context);
				if (espo.getDirectionMode().equals("driving")) {
					mode.setImageResource(R.drawable.top_car);
					espo.setDirectionMode("walking");
					// After the mode change the stop list is saved and a fresh adapter redraws the
					// rows.
					espo.setStopListFile(new StopListFile(context, espo, espo.getSelectedList()));
					espo.getStopListFile().writeFile("stopBeanListV2.espo");
					contextList.setListAdapter(new DragNDropAdapter(espo, context, new int[] { R.layout.list_drag_item }, viewList, true, false));
					tb.createToast(R.string.toast_activate_walk).show();
				} else
					if (espo.getDirectionMode().equals("walking")) {
						mode.setImageResource(R.drawable.top_walk);
						espo.setDirectionMode("driving");
						espo.setStopListFile(new StopListFile(context, espo, espo.getSelectedList()));
						espo.getStopListFile().writeFile("stopBeanListV2.espo");
						contextList.setListAdapter(new DragNDropAdapter(espo, context, new int[] { R.layout.list_drag_item }, viewList, true, false));
						tb.createToast(R.string.toast_activate_car).show();
					}
			}
		});

		final ImageButton trip = (ImageButton) context.findViewById(R.id.button_trip);
		// As with the mode button, the icon shows the state a tap will switch to.
		if (StopBean.isRouteRoundTrip(espo.getSelectedList())) {
			trip.setImageResource(R.drawable.top_one_way);
		} else {
			trip.setImageResource(R.drawable.top_roundtrip);
		}
		trip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ToastBean tb = new ToastBean(context);
				if (StopBean.isRouteRoundTrip(espo.getSelectedList())) {
					trip.setImageResource(R.drawable.top_roundtrip);
					// Turning round trip off removes the bean that StopBean.getRoundTripBean finds
					// in the list.
					StopBean sb = StopBean.getRoundTripBean(espo.getSelectedList());
					espo.getSelectedList().remove(sb);
					espo.setStopListFile(new StopListFile(context, espo, espo.getSelectedList()));
					espo.getStopListFile().writeFile("stopBeanListV2.espo");
					contextList.setListAdapter(new DragNDropAdapter(espo, context, new int[] { R.layout.list_drag_item }, viewList, true, false));
					tb.createToast(R.string.toast_deactivate_round_trip).show();
				} else {
					// Turning it on appends a copy of the first stop flagged as round trip, so [A,
					// B] becomes [A, B, A']. When the list already holds TOTAL_STOP entries,
					// nothing is added and a toast reports the limit.
					StopBean sbNew = StopBean.copyStopBean(espo.getSelectedList().get(0));
					if (espo.getSelectedList().size() != EspoApplication.TOTAL_STOP) {
						sbNew.setRoundTrip(true);
						trip.setImageResource(R.drawable.top_one_way);
						espo.getSelectedList().add(sbNew);
						espo.setStopListFile(new StopListFile(context, espo, espo.getSelectedList()));
						espo.getStopListFile().writeFile("stopBeanListV2.espo");
						contextList.setListAdapter(new DragNDropAdapter(espo, context, new int[] { R.layout.list_drag_item }, viewList, true, false));
						tb.createToast(R.string.toast_activate_round_trip).show();
					} else {
						tb.createToast(R.string.toast_reach_total_stop).show();
					}
				}
			}
		});

		final ImageButton reverseRoute = (ImageButton) context.findViewById(R.id.button_reverse_route);
		reverseRoute.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ToastBean tb = new ToastBean(context);
				// Inserting each stop at index 0 reverses the order, so [A, B, C] becomes [C, B,
				// A]. A new list object then replaces the selected list rather than reordering it
				// in place.
				StopBeanList sbList = new StopBeanList();
				for (StopBean sb : espo.getSelectedList()) {
					sbList.add(0, sb);
				}
				espo.setSelectedList(sbList);
				espo.setStopListFile(new StopListFile(context, espo, espo.getSelectedList()));
				espo.getStopListFile().writeFile("stopBeanListV2.espo");
				contextList.setListAdapter(new DragNDropAdapter(espo, context, new int[] { R.layout.list_drag_item }, viewList, true, false));
				tb.createToast(R.string.toast_reverse_route).show();
			}
		});
	}

	/**
	 * Inits the header optimize menu.
	 */
	public void initHeaderOptimizeMenu() {
		ImageButton routeInfo = (ImageButton) context.findViewById(R.id.button_route_info);
		routeInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the route info screen with no extras.
				Intent next = new Intent(context, RouteInfoActivity.class);
				context.startActivity(next);
			}
		});
	}

	/**
	 * Inits the header steps menu.
	 *
	 * @param sb the stop
	 */
	public void initHeaderStepsMenu(final StopBean sb) {
		ImageButton stepNavigation = (ImageButton) context.findViewById(R.id.button_step_navigation);
		stepNavigation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new untitled dialog is built on each tap and registered with EspoDialog, so
				// dismissDialogs can close it. NavigationDialog then fills it for the stop given
				// here.
				Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_navigation);
				espo.getEspoDialog().setNavigationDialog(dialog);
				NavigationDialog navigationDialog = new NavigationDialog(espo, context);
				navigationDialog.getDialog(dialog, sb);
			}
		});
	}
}
