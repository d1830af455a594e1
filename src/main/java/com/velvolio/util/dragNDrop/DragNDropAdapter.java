/*
 * Shows a StopBeanList as list rows, inflating only the first layout given and finding child views
 * through an ID array whose twelve slots have fixed meanings (0 number, 1 flag, 2 transport icon,
 * 3 to 8 texts, 9 delete, 10 drag handle, 11 distance block). The mode is fixed at construction.
 * In the editable mode, rows come from the application's selected list and offer delete,
 * stop-editing and step views. In the read-only route mode, the stops come from a Route's exported
 * strings, and that mode also writes the stops, unit and mode into its own application object.
 * Drops and removals edit mContent in place.
 */
package com.velvolio.util.dragNDrop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.StopBean;
import com.velvolio.bean.StopBeanList;
import com.velvolio.controller.activity.StepsActivity;
import com.velvolio.model.Route;
import com.velvolio.util.dialog.StopDialog;
import com.velvolio.util.dialog.YesNoDialog;

public final class DragNDropAdapter extends BaseAdapter implements RemoveListener, DropListener {
	/**
	 * Set to this on every getView call and handed to StopDialog so the dialog can reach this
	 * adapter.
	 */
	private DragNDropAdapter adapter;
	/**
	 * The Route constructor never replaces this fresh instance, so the stops, unit and mode loaded
	 * from a route are stored on it.
	 */
	private EspoApplication espo = new EspoApplication();
	/**
	 * Holds the child views found once per inflated row; it is stored as the row's tag so recycled
	 * rows skip the lookups.
	 */
	static class ViewHolder {
		TextView position;
		ImageView flag;
		ImageView transportation;
		TextView title;
		TextView desc;
		TextView distance;
		TextView distanceType;
		TextView time;
		TextView timeType;
		ImageButton delete;
		LinearLayout llDistance;
	}

	/**
	 * Uses list_drag_item and the twelve IDs in the exact order getView indexes them.
	 */
	public DragNDropAdapter(EspoApplication espo, Activity context, boolean isDisplayDragNDrop, boolean isDisplayRouteDistance) {
		init(espo, context, new int[]{R.layout.list_drag_item}, new int[]{R.id.TextView00, R.id.ImageView02, R.id.ImageView03,
				R.id.TextView01, R.id.TextView02, R.id.TextView03, R.id.TextView04, R.id.TextView05, R.id.TextView06,
				R.id.button_delete_stop, R.id.ImageView01, R.id.routeDistance}, isDisplayDragNDrop, isDisplayRouteDistance);
	}

	/**
	 * Only itemLayouts[0] is used, and itemIDs needs at least twelve entries in the default
	 * constructor's order.
	 */
	public DragNDropAdapter(EspoApplication espo, Activity context, int[] itemLayouts, int[] itemIDs, boolean isDisplayDragNDrop, boolean isDisplayRouteDistance) {
		init(espo, context, itemLayouts, itemIDs, isDisplayDragNDrop, isDisplayRouteDistance);
	}

	public DragNDropAdapter(Route route, Activity context, int[] itemLayouts, int[] itemIDs) {
		init(route, context, itemLayouts, itemIDs);
	}

	/**
	 * Editable mode: rows are whatever espo.getSelectedList() returns at this moment.
	 */
	private void init(EspoApplication espo, Activity context, int[] layouts, int[] ids, boolean isDisplayDragNDrop, boolean isDisplayRouteDistance) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.espo = espo;
		mIds = ids;
		mLayouts = layouts;
		mContent = espo.getSelectedList();
		displayDragNDropValue = isDisplayDragNDrop;
		displayDistanceValue = isDisplayRouteDistance;
	}

	private void init(Route route, Activity context, int[] layouts, int[] ids) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mIds = ids;
		mLayouts = layouts;
		// Each stored string is turned back into a StopBean with importData, the reverse of the
		// exportData strings RouteContainer keeps.
		String[] sbList = route.getStopBeanList();
		StopBeanList sbl = new StopBeanList();
		for (String data : sbList) {
			StopBean sb = new StopBean();
			sb.importData(data);
			sbl.add(sb);
		}
		espo.setSelectedList(sbl);
		espo.setDirectionUnit(route.getDirectionUnit());
		espo.setDirectionMode(route.getDirectionMode());
		// Route mode removes the delete block and installs no click or long-press handlers; the
		// drag handle is always hidden, and distances show only for optimized routes.
		displayRouteValue = true;
		displayDragNDropValue = false;
		if (route.isOptimize()) {
			displayDistanceValue = true;
		} else {
			displayDistanceValue = false;
		}
		mContent = sbl;
	}

	@Override
	public int getCount() {
		return mContent.size();
	}

	@Override
	public StopBean getItem(int position) {
		return mContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are removed from the layout only when a row is first inflated; this is sound only
		// because the mode flags are set once in init and never change.
		if (convertView == null) {
			convertView = mInflater.inflate(mLayouts[0], null);
			holder = new ViewHolder();
			holder.position = (TextView) convertView.findViewById(mIds[0]);
			holder.flag = (ImageView) convertView.findViewById(mIds[1]);
			holder.transportation = (ImageView) convertView.findViewById(mIds[2]);
			holder.title = (TextView) convertView.findViewById(mIds[3]);
			holder.desc = (TextView) convertView.findViewById(mIds[4]);
			holder.distance = (TextView) convertView.findViewById(mIds[5]);
			holder.distanceType = (TextView) convertView.findViewById(mIds[6]);
			holder.time = (TextView) convertView.findViewById(mIds[7]);
			holder.timeType = (TextView) convertView.findViewById(mIds[8]);
			holder.delete = (ImageButton) convertView.findViewById(mIds[9]);
			holder.llDistance = (LinearLayout) convertView.findViewById(mIds[11]);
			ImageView displayDragNDrop = (ImageView) convertView.findViewById(mIds[10]);
			
			// In landscape the drag handle is widened to 80 dp, e.g. 160 px at density 2.0.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				final float d = context.getResources().getDisplayMetrics().density;
				displayDragNDrop.getLayoutParams().width = (int) (80 * d);
				displayDragNDrop.setImageResource(R.drawable.drag_icon_big);
			}
			// The handle is removed from its parent rather than hidden; the index check removes it
			// only while it is still a direct child.
			if (!displayDragNDropValue) {
				LinearLayout ll = (LinearLayout) displayDragNDrop.getParent();
				if (ll.indexOfChild(displayDragNDrop) != -1) {
					ll.removeView(displayDragNDrop);
				}
			}
			// This is the same view as holder.llDistance; after removal the holder still points to
			// it, so texts set later on its children just never show.
			LinearLayout displayDistance = (LinearLayout) convertView.findViewById(mIds[11]);
			if (!displayDistanceValue) {
				RelativeLayout rl = (RelativeLayout) displayDistance.getParent();
				if (rl.indexOfChild(displayDistance) != -1) {
					rl.removeView(displayDistance);
				}
			}
			// In route mode the delete button's whole LinearLayout is taken out of its
			// RelativeLayout.
			if (displayRouteValue) {
				LinearLayout ll = (LinearLayout) holder.delete.getParent();
				RelativeLayout rl = (RelativeLayout) ll.getParent();
				rl.removeView(ll);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions are shown 1-based and padded to two digits: position 4 shows "05", position 11
		// shows "12", and three digits stay as they are.
		String pos = String.valueOf(position + 1);
		if (pos.length() == 1) {
			pos = "0" + pos;
		}
		// The first row gets the start flag, and the last row the target flag. Middle rows get
		// blue if the stop is fixed and red otherwise, read from espo's selected list and guarded
		// by its size. With a single row, the start flag wins.
		if (position == 0) {
			holder.flag.setImageResource(R.drawable.location_flag_green);
			holder.transportation.setImageResource(R.drawable.empty);
		} else if (position == mContent.size() - 1) {
			holder.flag.setImageResource(R.drawable.location_flag_target);
		} else if (espo.getSelectedList().size() - 1 >= position) {
			StopBean sb = espo.getSelectedList().get(position);
			if (sb.isFixing()) {
				holder.flag.setImageResource(R.drawable.location_flag_blue);
			} else {
				holder.flag.setImageResource(R.drawable.location_flag_red);
			}
		}
		// Only the first row has its transport icon cleared; other rows are set only for "driving"
		// or "walking", so any other mode leaves whatever icon a recycled row had.
		if (espo.getDirectionMode().equals("driving") && position != 0) {
			holder.transportation.setImageResource(R.drawable.car);
		} else if (espo.getDirectionMode().equals("walking") && position != 0) {
			holder.transportation.setImageResource(R.drawable.walk);
		}
		adapter = this;
		if (displayDistanceValue) {
			// The first row is the starting point, so its distance and time cells are blanked, and
			// a tap on them opens nothing, even in a row recycled from another position.
			if (position == 0) {
				holder.llDistance.setOnClickListener(null);
				holder.distance.setText("");
				holder.distanceType.setText("");
				holder.time.setText("");
				holder.timeType.setText("");
			} else {
				// Any unit other than "metric" or "imperial" leaves the previous label in place.
				if (espo.getDirectionUnit().equals("metric")) {
					holder.distanceType.setText(R.string.acronym_kilometer);
				} else if (espo.getDirectionUnit().equals("imperial")) {
					holder.distanceType.setText(R.string.acronym_mile);
				}
				// Time type 0 is labelled as hours and 1 as days; other values keep the old label.
				if (mContent.get(position).getTimeType() == 0) {
					holder.timeType.setText(R.string.acronym_hour);
				} else if (mContent.get(position).getTimeType() == 1) {
					holder.timeType.setText(R.string.acronym_day);
				}
				if (!displayRouteValue) {
					// Tapping the distance block opens StepsActivity, passing the row position as
					// a string under "item_position".
					holder.llDistance.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							Intent next = new Intent(context, StepsActivity.class);
							next.putExtra("item_position", String.valueOf(position));
							context.startActivity(next);
						}
					});
				}
			}
		} else if (!displayRouteValue) {
			// The delete button is wired only when distances are hidden and the list is editable.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_yes_no);
					// The dialog is registered on espo before YesNoDialog fills it for this row's
					// stop name and position.
					espo.getEspoDialog().setYesNoDialog(dialog);
					YesNoDialog yesNoDialog = new YesNoDialog(espo, context);
					yesNoDialog.getDialogDeleteStop(false, dialog, mContent.get(position).getName(), position);
				}
			});
		} else if (displayRouteValue) {
			holder.delete.setImageResource(R.drawable.empty);
		}
		holder.position.setText(pos);
		holder.title.setText(mContent.get(position).getName());
		holder.desc.setText(mContent.get(position).getAddress());
		// Row 0 never receives distance or time, since no leg leads to the start; in distance mode
		// its cells were cleared above.
		if (position != 0) {
			holder.distance.setText(mContent.get(position).getDistance());
			holder.time.setText(mContent.get(position).getTime());
		}
		if (!displayRouteValue) {
			// The long press is attached to the parent of the description text, not to the whole
			// row.
			LinearLayout llView = (LinearLayout) holder.desc.getParent();
			llView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_stop);
					StopBeanList sbl = espo.getSelectedList();
					// The stop to edit is looked up in the selected list by name, not by position.
					StopBean sb = sbl.getStopBeanByName(mContent.get(position).getName());
					Vibrator vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					vb.vibrate(EspoApplication.VIBRATION_DURATION);
					StopDialog stopDialog = new StopDialog(espo, context);
					espo.getEspoDialog().setStopDialog(dialog);
					stopDialog.setListAdapter(adapter);
					stopDialog.getDialog(false, dialog, sb, position, mContent.get(position).getName(), mContent.get(position).getAddress());
					dialog.show();
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
		return convertView;
	}

	@Override
	public void onRemove(int which) {
		// Out-of-range indexes are ignored.
		if (which < 0 || which >= mContent.size()) return;
		mContent.remove(which);
	}

	@Override
	public void onDrop(int from, int to) {
		StopBean temp = mContent.get(from);
		mContent.remove(from);
		mContent.add(to, temp);
	}

	private LayoutInflater mInflater;
	private StopBeanList mContent;
	private int[] mLayouts;
	private int[] mIds;
	private Activity context;
	private boolean displayDragNDropValue;
	private boolean displayDistanceValue;
	/**
	 * True only when the Route constructor was used.
	 */
	private boolean displayRouteValue = false;

}
