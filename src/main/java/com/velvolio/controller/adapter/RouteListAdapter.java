/*
 * Renders saved routes as list rows and turns a tap on a row into loading that route into the
 * shared application object. getView fills each row's number, travel-mode icon, stop count, title,
 * value and date, and attaches listeners. A tap runs loadRoute in a background task and then
 * replaces this screen with MainActivity; a long press opens the route dialog; a tap on the stop
 * count opens the route's stop list; the detail button shows the description. loadRoute reads the
 * route's stops and directions from the database, copies them and the route settings into the
 * EspoApplication, and writes the selected stop list to a file.
 */
package com.velvolio.controller.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.StopBean;
import com.velvolio.bean.StopBeanList;
import com.velvolio.controller.activity.MainActivity;
import com.velvolio.controller.activity.RouteStopListActivity;
import com.velvolio.database.RouteDirectionDBAdapter;
import com.velvolio.database.RouteStopDBAdapter;
import com.velvolio.model.Route;
import com.velvolio.util.Direction;
import com.velvolio.util.dialog.RouteDescDialog;
import com.velvolio.util.dialog.RouteDialog;
import com.velvolio.util.file.StopListFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * An array adapter that knows how to convert a list of Route objects
 * into a list of views.
 */
public class RouteListAdapter extends ArrayAdapter<Route> {
	
	/**
	 * The same list handed to the superclass, so a position indexes both alike.
	 */
	private ArrayList<Route> routeList = new ArrayList<Route>();
	private final Activity context;
	/**
	 * Application object that loadRoute fills and that holds the open dialogs; it is reassigned
	 * with loadRoute's return value, which is this same object.
	 */
	private EspoApplication espo;
	/**
	 * Added to rl while a route loads and removed once loading ends.
	 */
	private ProgressBar pb;
	private RelativeLayout rl;
	/**
	 * Passed unchanged to RouteDialog when a row is long pressed.
	 */
	private boolean mapView;
	
	/**
	 * Caches a row's child views so findViewById runs only once per inflated row; it is stored as
	 * the row's tag.
	 */
	static class ViewHolder {
		protected LinearLayout routeContent;
		protected TextView routeListPosition;
		protected TextView routeCountStop;
		protected ImageView routeDirectionMode;
		protected TextView routeTitle;
		protected TextView routeValue;
		protected TextView routeDate;
		protected ImageButton routeDetail;
	}

	/**
	 * The constructor.
	 * @param context - The activity context.
	 * @param routeList - The list of routes to display.
	 * @param espo - The application object.
	 * @param pb - The progress bar view.
	 * @param rl - The relative layout for the progress bar.
	 * @param mapView - The map view flag passed on to the route dialog.
	 */
	public RouteListAdapter(Activity context, ArrayList<Route> routeList, 
							EspoApplication espo, ProgressBar pb, 
							RelativeLayout rl, boolean mapView) {
		
		super(context, R.layout.route_list_layout, routeList);
		
		this.espo = espo;
		this.context = context;
		this.pb = pb;
		this.rl = rl;
		this.mapView = mapView;
		this.routeList = routeList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		// Fetched before the recycle check because every listener below closes over this route.
		final Route route = routeList.get(position);
		
		if(rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.route_list_layout, null, true);
			
			final ViewHolder viewHolder = new ViewHolder();
			
			viewHolder.routeListPosition = (TextView) rowView.findViewById(R.id.route_list_position);
			viewHolder.routeDirectionMode = (ImageView) rowView.findViewById(R.id.route_direction_mode);
			viewHolder.routeCountStop = (TextView) rowView.findViewById(R.id.route_count_stop);
			viewHolder.routeContent = (LinearLayout) rowView.findViewById(R.id.route_content);
			viewHolder.routeTitle = (TextView) rowView.findViewById(R.id.route_title);
			viewHolder.routeValue = (TextView) rowView.findViewById(R.id.route_value);
			viewHolder.routeDate = (TextView) rowView.findViewById(R.id.route_date);
			viewHolder.routeDetail = (ImageButton) rowView.findViewById(R.id.route_detail);
			
			rowView.setTag(viewHolder);
		}
		
		// Either the holder just built or the one a recycled row already carried.
		ViewHolder viewHolder = (ViewHolder) rowView.getTag();
		
		// The detail button is bound on every call, as a recycled row may have shown another route.
		if(route.getDesc().equals("")){
			viewHolder.routeDetail.setImageResource(R.drawable.empty);
			viewHolder.routeDetail.setOnClickListener(null);
		} else {
			viewHolder.routeDetail.setImageResource(R.drawable.comment);
			viewHolder.routeDetail.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_route_desc);
					
					RouteDescDialog routeDescDialog = new RouteDescDialog();
						
						espo.getEspoDialog().setRouteDescDialog(dialog);
						routeDescDialog.getDialog(dialog, route);
						dialog.show();
				}
				
			});
		}
		
//		routeListPosition
		if(position < 9) {
			viewHolder.routeListPosition.setText("0"+String.valueOf(position + 1));
		} else {
			viewHolder.routeListPosition.setText(String.valueOf(position + 1));
		}

		// Any mode other than "driving" shows the walking icon.
		if(route.getDirectionMode().equals("driving")){
			viewHolder.routeDirectionMode.setImageResource(R.drawable.car);
		} else {
			viewHolder.routeDirectionMode.setImageResource(R.drawable.walk);
		}
		
		// Same two-digit padding: 7 stops show "07" and 12 stops show "12".
		if(route.getCountStop() < 10){
			viewHolder.routeCountStop.setText("0"+String.valueOf(route.getCountStop()));
		} else {
			viewHolder.routeCountStop.setText(String.valueOf(route.getCountStop()));
		}
		
		
//		routeTitle
		viewHolder.routeTitle.setText(route.getTitle());
		
//		routeValue
		if(route.getValue().equals("")){
			viewHolder.routeValue.setText(R.string.route_save_list_no_route_calculation);
		} else {
			viewHolder.routeValue.setText(route.getValue());
		}
		
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		Date d = new Date();
		// The route's date is read as milliseconds since the epoch and shown as day, month, year
		// and 24-hour time.
		d.setTime(route.getDate());
		viewHolder.routeDate.setText(df.format(d));
		
//		routeContent
		viewHolder.routeContent.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// indexOfChild returns -1 when pb is not a child. Adding it only then means a
				// second tap never adds the same view twice, which Android rejects for a view that
				// already has a parent.
				if(rl.indexOfChild(pb) == -1){
					rl.addView(pb);
				}
				
				new AsyncTask<Void, Integer, Void>(){
					@Override
					protected Void doInBackground(Void... arg0) {
						
						// Runs loadRoute's database reads and file write away from the UI thread.
						espo = loadRoute(route, espo, context);
						
						return null;
					};

					@Override
					protected void onPostExecute(Void result) {
						// Once loadRoute has filled espo, this screen is finished and MainActivity
						// is started.
						Intent next = new Intent(context, MainActivity.class);
						
						context.finish();
						
						// The same membership check guards the removal, so removeView runs only
						// while pb is attached.
						if(rl.indexOfChild(pb) != -1){
							rl.removeView(pb);
						}
						
						context.startActivity(next);
						
						super.onPostExecute(result);
					}
				}.execute(); //end async task
			}
		});
		
		
		
		viewHolder.routeContent.setOnLongClickListener(new OnLongClickListener() {
			
			public boolean onLongClick(View arg0) {
				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_route);
				
				// Vibrates for the application's fixed duration as feedback for the long press.
				Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(EspoApplication.VIBRATION_DURATION);
				
				final RouteDialog routeDialog = new RouteDialog(espo, context);
				
				// Stores the dialog on the application's dialog holder before it is shown.
				espo.getEspoDialog().setRouteDialog(dialog);
				
				routeDialog.getDialog(mapView, dialog, route, rl, pb);
				
				dialog.show();
				
				// Returning true consumes the long press, so the finger's release loads no route.
				return true;
			}
		});


		viewHolder.routeCountStop.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Carries the route id under the "route_id" key; this screen is finished before
				// the stop list screen starts.
				Intent next = new Intent(context, RouteStopListActivity.class);
				
				next.putExtra("route_id", route.getId());
				
				context.finish();
				context.startActivity(next);
				
			}
		});
		
		return rowView;
	}
	
	/**
	 * Loads a saved route into the application state and returns the same EspoApplication it was
	 * given. It opens both database adapters, fills the route's stop and direction lists by route
	 * id, and closes the adapters. It then copies the direction list, mode, unit and avoid
	 * settings into espo. getView calls it from a background task.
	 */
	public static EspoApplication loadRoute(Route route, EspoApplication espo, Activity context) {
		RouteStopDBAdapter dbRouteStop = new RouteStopDBAdapter(context);
		dbRouteStop.open();
		
		RouteDirectionDBAdapter dbRouteDirection = new RouteDirectionDBAdapter(context);
		dbRouteDirection.open();
		
		route.initStopBeanList(dbRouteStop.getRouteStops(route.getId()));
		route.initDirectionList(dbRouteDirection.getRouteDirections(route.getId()));
		
		dbRouteStop.close();
		dbRouteDirection.close();
		
		String[] sbList = route.getStopBeanList();
		
		espo.setDirectionList(route.getDirectionList());
		espo.setDirectionMode(route.getDirectionMode());
		espo.setDirectionUnit(route.getDirectionUnit());
		espo.setDirectionAvoid(route.getDirectionAvoid());
		
		StopBeanList sbl = new StopBeanList();
		
		// Each stored stop string becomes a StopBean through importData, in list order.
		for(String data : sbList){
			StopBean sb = new StopBean();
			sb.importData(data);
			
			sbl.add(sb);
		}
		
		sbl.setOptimize(route.isOptimize());
		sbl.setDirectionMode(route.getDirectionMode());
		
		espo.setSelectedList(sbl);
		
		// With optimization on, optimizeDirection runs only after the selected list is set on
		// espo; otherwise the optimize flag is simply cleared.
		if(sbl.isOptimize() == true) {
			espo.setOptimize(true);
			
			Direction.optimizeDirection(espo, context, true);
			
		} else {
			espo.setOptimize(false);
		}
		
		espo.setRouteId(route.getId());
		
		// The file is built from espo's selected list as it stands here, after any optimization,
		// and is written under a fixed name.
		espo.setStopListFile(new StopListFile(context, espo, espo.getSelectedList()));
		espo.getStopListFile().writeFile("stopBeanListV2.espo");
		
		return espo;
	}
}
