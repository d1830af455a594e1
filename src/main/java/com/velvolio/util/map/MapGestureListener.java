/*
 * Handles gestures on the map view: a double tap redraws the stops through a fresh MapBean, and a
 * long press turns the pressed point into coordinates and looks up a stop there. The lookup runs
 * in an AsyncTask while a progress bar sits in the layout; its result opens a yes/no dialog, shows
 * a toast, or shows nothing, and the bar is removed afterwards. Once the selected list holds
 * TOTAL_STOP stops, a long press only shows a toast.
 */
package com.velvolio.util.map;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.MapBean;
import com.velvolio.bean.StopBean;
import com.velvolio.bean.ToastBean;
import com.velvolio.util.dialog.YesNoDialog;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.IOException;

public class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
	private EspoApplication espo;
	private Activity context;
	private MapView mapView;
	private MapBean mapBean;
	private ProgressBar pb;
	private RelativeLayout rl;

	public MapGestureListener (EspoApplication espo_, Activity context_, MapView mapView_, MapBean mapBean_, ProgressBar pb_, RelativeLayout rl_) {
		espo = espo_;
		context = context_;
		mapView = mapView_;
		mapBean = mapBean_;
		pb = pb_;
		rl = rl_;
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public MapView getMapView() {
		return mapView;
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}	

	public boolean onDoubleTap(MotionEvent e) {
		// This local MapBean shadows the field and is built from the current map view and context.
		MapBean mapBean = new MapBean(espo, mapView, context);
		mapBean.setStopsOnMap(-1);
		// Returning false leaves the double tap unconsumed.
		return false;
	}

	public void onLongPress(android.view.MotionEvent event) {
		// Convert the pressed pixel position to latitude and longitude
		GeoPoint p = mapView.getProjection().fromPixels((int) event.getX(), (int) event.getY());
		// E6 values are millionths of a degree, e.g. 48137000 / 1E6 gives 48.137.
		final double latitude = p.getLatitudeE6() / 1E6;
		final double longitude = p.getLongitudeE6() / 1E6;
		if (espo.getSelectedList().size() != EspoApplication.TOTAL_STOP) {
			// Added only if not already a child, since adding a view that already has a parent
			// throws an exception.
			if (rl.indexOfChild(pb)==-1) {
				rl.addView(pb);
			}
			// The lookup runs in the background so the bar shows meanwhile; the dialog or the
			// error toast follows on the UI thread.
			new AsyncTask<Void, Void, StopBean>() {
				@Override
				protected StopBean doInBackground(Void... arg0) {
					try {
						return mapBean.getLocation(latitude, longitude);
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				}

				@Override
				protected void onPostExecute(StopBean sb) {
					if (sb == null) {
						new ToastBean(context).createToast(R.string.toast_not_online_option_not_available).show();
					} else if (!sb.getName().equals("")) {
						Dialog dialog = new Dialog(context);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_yes_no);
						espo.getEspoDialog().setYesNoDialog(dialog);
						YesNoDialog yesNoDialog = new YesNoDialog(espo, context);
						yesNoDialog.getDialogLongPressMap(true, sb, dialog);
					}
					if (rl.indexOfChild(pb)!=-1) {
						rl.removeView(pb);
					}
				}
			}.execute();
		} else {
			new ToastBean(context).createToast(R.string.toast_reach_total_stop).show();
		}

	};
}
