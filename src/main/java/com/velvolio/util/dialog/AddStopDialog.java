/*
 * Wires the three choices of an already inflated add-stop dialog, then shows it. The contact and
 * address choices each close the dialog, clear the application's optimize flag and open their
 * entry screen. The location choice hands the stored map bean to the stored header and asks it for
 * a location update, unless the selected list is already at the stop limit. The map bean and
 * header are read only when location is clicked, so both setters must have run before that.
 */
package com.velvolio.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.Header;
import com.velvolio.bean.MapBean;
import com.velvolio.bean.ToastBean;
import com.velvolio.controller.activity.AddAddressActivity;
import com.velvolio.controller.activity.AddContactActivity;
import com.velvolio.controller.activity.ListStopActivity;
import com.velvolio.util.dragNDrop.DragNDropAdapter;

public class AddStopDialog {

	private EspoApplication espo;
	/**
	 * Used both to start screens and to look up the tab button, so it must be the activity whose
	 * layout holds tab_menu_3.
	 */
	private Activity mContext;

	private MapBean mapBean;
	private Header header;

	public AddStopDialog(EspoApplication espo, Activity mContext) {
		this.espo = espo;
		this.mContext = mContext;
	}

	public MapBean getMapBean() {
		return this.mapBean;
	}

	public void setMapBean(MapBean mapBean) {
		this.mapBean = mapBean;
	}

	public Header getHeader() {
		return this.header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public void getDialog(Dialog dialog) {

		TextView itemContact = (TextView) dialog
				.findViewById(R.id.add_stop_dialog_button_contact);
		itemContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent contact = new Intent(mContext, AddContactActivity.class);
				// The optimize flag is cleared on each of the three add paths, so a stop added by
				// any of them leaves the application unoptimized.
				espo.setOptimize(false);
				mContext.startActivity(contact);
			}
		});

		TextView itemAddress = (TextView) dialog
				.findViewById(R.id.add_stop_dialog_button_address);
		itemAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent address = new Intent(mContext, AddAddressActivity.class);
				espo.setOptimize(false);
				mContext.startActivity(address);
			}
		});

		TextView itemLocation = (TextView) dialog
				.findViewById(R.id.add_stop_dialog_button_location);
		itemLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				ToastBean tb = new ToastBean(mContext);
				// Only a list size equal to TOTAL_STOP shows the limit toast; any other size goes
				// on to the location update.
				if (espo.getSelectedList().size() != EspoApplication.TOTAL_STOP) {
					// The header gets the map bean at click time, so setHeader and setMapBean must
					// both have been called by now.
					header.setMapBean(mapBean);
					
					// On the stop list its adapter shows the new stop once the position is known.
					header.updateLocation(true, mContext instanceof ListStopActivity
							? (DragNDropAdapter) ((ListStopActivity) mContext).getListAdapter() : null);
					espo.setOptimize(false);
					ImageButton tabMenu3 = (ImageButton) mContext
							.findViewById(R.id.tab_menu_3);
					// The cast assumes the view with this id in mContext is an ImageButton.
					tabMenu3.setImageResource(R.drawable.tab_start_white);
				} else {
					tb.createToast(R.string.toast_reach_total_stop).show();
				}
			}
		});

		dialog.show();
	}

}
