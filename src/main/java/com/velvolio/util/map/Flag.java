/*
 * Picks the flag image for a stop from its position in the selected list: green for the first, a
 * target flag for the last, and blue or red for stops in between, with per-position images when
 * optimizing is on.
 */
package com.velvolio.util.map;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.StopBean;

public class Flag {
	public EspoApplication espo;
	public Activity context;
	
	public Flag(EspoApplication espo_, Activity context_) {
		espo = espo_;
		context = context_;
	}
	
	public Drawable getFlag(int pos, StopBean sb) {
		Drawable dr;
		// Checked first, so in a one-stop list position 0 gets the green flag rather than a target
		// flag.
		if (pos==0) {
			if (espo.isOptimize()) {
				dr = context.getResources().getDrawable(R.drawable.location_flag_green_1);
			} else {
				dr = context.getResources().getDrawable(R.drawable.location_flag_green);
			}
		} else if (pos==espo.getSelectedList().size()-1) {
			if (sb.isRoundTrip()) {
				dr = context.getResources().getDrawable(R.drawable.location_flag_start_target);
			} else {
				dr = context.getResources().getDrawable(R.drawable.location_flag_target);
			}
		} else {
			if (espo.isOptimize()) {
				if (sb.isFixing()) {
					// pos indexes the array directly, so it needs more than pos entries; e.g. pos
					// 3 reads the fourth image.
					dr = context.getResources().getDrawable(espo.getFlagBlueList()[pos]);
				} else {
					dr = context.getResources().getDrawable(espo.getFlagRedList()[pos]);
				}				
			} else {
				if (sb.isFixing()) {
					dr = context.getResources().getDrawable(R.drawable.location_flag_blue);
				} else {
					dr = context.getResources().getDrawable(R.drawable.location_flag_red);
				}	
			}
		}
		return dr;
	}

}
