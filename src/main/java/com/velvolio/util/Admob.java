/*
 * Fills the screen's ad container (the layout content_admob). With ads enabled, it adds either a
 * tappable banner image that opens a store page, or an AdMob view that it loads with a new
 * request. With ads disabled, it removes the container from its parent.
 */
package com.velvolio.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Admob {
	/**
	 * Returns the ad view, the given one where there is one, so that the screen can pass it again
	 * and destroy it with itself.
	 */
	public AdView initAdmob(Activity context, EspoApplication espo, AdView adView, boolean espoBanner){
		AdView adView1 = adView != null ? adView : new AdView(context,AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout admob = (LinearLayout)context.findViewById(R.id.content_admob);
		
		if(espo.isAdmob()){
			// On a not-online route, or when the caller asks for the banner, the image is shown
			// instead of AdMob, and the ad view is returned without being added or loaded.
			if(espo.isNotOnlineRoute() || espoBanner){
				ImageView view = new ImageView(context);
				view.setImageResource(R.drawable.espo_banner);
				view.setLayoutParams(new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.FILL_PARENT));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent( Intent.ACTION_VIEW , Uri.parse( "market://details?id=com.dkn.espo" ));
						context.startActivity( intent );
					}
				});
				admob.addView(view);
			} else {
				// A reused view may already sit in the container, and Android throws when a view
				// with a parent is added again.
				if(admob.indexOfChild(adView1) == -1){
					admob.addView(adView1);
				}
				AdRequest adr = new AdRequest();			
				if(espo.isAdmobTest()){
					adr.addTestDevice("YOUR_TEST_DEVICE_ID");
				}
				adView1.loadAd(adr);
			}
		} else {
			LinearLayout ll = (LinearLayout)admob.getParent();
			if(ll.indexOfChild(admob) != -1){
				ll.removeView(admob);
			}
		}
		return adView1;
	}
}
