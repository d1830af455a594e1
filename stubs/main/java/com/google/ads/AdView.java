/*
 * Stand-in for com.google.ads.AdView of the legacy AdMob SDK (an ad service that is not used
 * here): an empty view of the ad's size that loads and shows nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
	private final AdSize adSize;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
	}

	/**
	 * Loads nothing, unlike AdMob, whose AdView fetches and shows an ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (adSize.getWidth() * density), widthMeasureSpec),
				resolveSize((int) (adSize.getHeight() * density), heightMeasureSpec));
	}
}
