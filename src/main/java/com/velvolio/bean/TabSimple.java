/*
 * A reduced tab bar that only slides in and out. slideTabDown moves tab_menu_bar 85 px down, then
 * collapses it to zero height on the UI thread. slideTabUp slides it back and restores a 50 dp
 * height aligned to the bottom of content_view. The constructor looks up the bar and its parent
 * from the activity, so the activity's layout must already be set.
 */
package com.velvolio.bean;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvolio.EspoApplication;
import com.velvolio.R;

import java.util.ArrayList;

public class TabSimple {
	
	EspoApplication espo;
	Handler handler;
	Activity context;
		
	int[] tabIcons;
	ArrayList<ImageButton> ibList;
	
	LinearLayout llTab;
	RelativeLayout rl;
	
	public TabSimple(Activity context, Handler handler, EspoApplication espo) {		
		this.espo = espo;
		this.handler = handler;
		this.context = context;
		
		llTab = (LinearLayout) context.findViewById(R.id.tab_menu_bar);
		rl = (RelativeLayout) llTab.getParent();
	}
	
	public void slideTabDown() {
		llTab = (LinearLayout) context.findViewById(R.id.tab_menu_bar);
		final TranslateAnimation slide1 = new TranslateAnimation(0, 0, 0, 85);  
		slide1.setDuration(EspoApplication.SLIDE_DURATION);  
		slide1.setFillAfter( true );
		llTab.startAnimation(slide1);
		
		// The sleep matches the animation length. After it, the bar is collapsed on the UI thread
		// through the handler, unless slideTabUp has started its own animation meanwhile.
		Runnable runnable = new Runnable() {			
			@Override
			public void run() {		
				try {
					Thread.sleep(EspoApplication.SLIDE_DURATION);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				handler.post(new Runnable() {					
					@Override
					public void run() {	
						if (llTab.getAnimation() == slide1)
							llTab.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
					}
				});
			}
		};
		
		new Thread(runnable).start();
	}
	
	/**
	 * Starting this animation replaces the one slideTabDown checks, which cancels its pending
	 * collapse. Density turns 50 dp into pixels, for example 150 px at density 3.
	 */
	public void slideTabUp() {		
		TranslateAnimation slide1 = new TranslateAnimation(0, 0, 85, 0);  
		slide1.setDuration(EspoApplication.SLIDE_DURATION);  
		slide1.setFillAfter( true );
		llTab.startAnimation(slide1);
		final float d = context.getResources().getDisplayMetrics().density;
		
		llTab.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (d * 50)));
		((RelativeLayout.LayoutParams) llTab.getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM, R.id.content_view);
	}
}
