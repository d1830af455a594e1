/*
 * Keeps the stop markers in a list, hands them to the map overlay, and opens a stop dialog when a
 * marker is tapped. Each add or clear calls populate so the overlay re-reads size and createItem.
 * The tap handler finds the stop and its position in the selected list by the marker's title.
 */
package com.velvolio.util.map;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.Window;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.MapBean;
import com.velvolio.bean.StopBean;
import com.velvolio.bean.StopBeanList;
import com.velvolio.util.dialog.StopDialog;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class LocationOverlay extends ItemizedOverlay<OverlayItem>{
	private Activity mContext;
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private EspoApplication espo;
	private MapBean mapBean;

	public LocationOverlay(Drawable defaultMarker, Activity context, EspoApplication espo_, MapBean mapBean_) {
		// boundCenterBottom anchors the default marker's bottom centre on the geographic point, so
		// a flag's tip sits on the location.
		super(boundCenterBottom(defaultMarker));
		this.mContext = context;
		espo = espo_;
		mapBean = mapBean_;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// Without populate after a change the overlay would keep showing its old item set.
		this.populate();
	}

	public void clearAllOverlay() {
		mOverlays.clear();
		this.populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index){
		OverlayItem item = mOverlays.get(index);
		Dialog dialog = new Dialog(this.mContext);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.dialog_stop);
	    espo.getEspoDialog().setStopDialog(dialog);
	    
	    StopBeanList sbl = espo.getSelectedList();
		StopBean sb = sbl.getStopBeanByName(item.getTitle());
		int pos = sbl.getPosByName(item.getTitle());
		StopDialog stopDialog = new StopDialog(espo, mContext);
		
		stopDialog.setMapBean(mapBean);
		stopDialog.getDialog(true, dialog, sb, pos, item.getTitle(), item.getSnippet());		
	    // Returning true marks the tap as handled.
	    return true;
	}
}
