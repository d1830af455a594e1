/*
 * Runs the offline screen, which has a retry button, a button that opens the wireless settings,
 * and a route button kept only when stops are already selected. Creating the screen clears the
 * application's offline route flag. The route button sets the flag again before opening the stop
 * list. Retry clears the flag and opens the map screen once the application reports it is online.
 */
package com.velvolio.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.Header;

public class NotOnlineActivity extends Activity {

	private Handler handler;
	private EspoApplication espo;
	private Header header;
	private ProgressBar pb;
	private RelativeLayout rl;
	private Activity context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		espo = (EspoApplication) getApplicationContext();
		// Set default language and status bar
		espo.checkShowStatusBar(this);
		espo.setUserLocale(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_online);
		context = this;
		espo.addContextToList(context);
		handler = new Handler();
		// Initiate header
		header = new Header(this, handler, espo, (LinearLayout) findViewById(R.id.header_simple), (RelativeLayout) findViewById(R.id.header_bar));
		// Initiate tab
		TextView statusBar = (TextView) findViewById(R.id.status_title);
		Button buttonLeft = (Button) findViewById(R.id.tab_ok);
		Button buttonRight = (Button) findViewById(R.id.tab_cancel);
		buttonLeft.setText(R.string.tab_retry);
		buttonRight.setText(R.string.tab_network_connection);
		statusBar.setText(R.string.status_not_online_title);
		// Set route button
		Button notOnlineRoute = (Button) findViewById(R.id.not_online_route);
		LinearLayout ll = (LinearLayout) notOnlineRoute.getParent();
		// The flag is reset on each creation, so offline route mode stays off until the route
		// button is tapped.
		espo.setNotOnlineRoute(false);
		// With no stops selected there is nothing to route, so the route button is removed.
		// Otherwise it gets its click listener.
		if(espo.getSelectedList().size() == 0) {
			if(ll.indexOfChild(notOnlineRoute) != -1)
				ll.removeView(notOnlineRoute);
		} else if(ll.indexOfChild(notOnlineRoute) != -1)
			initButtonRoute(notOnlineRoute);
		// Hide progress bar
		pb = (ProgressBar) findViewById(R.id.load_progress);
		rl = (RelativeLayout) pb.getParent();
		if(rl.indexOfChild(pb) != -1)
			rl.removeView(pb);
		// Initiate tab listeners
		initTab(false);
		// Remove header information button
		header.removeHeaderInfoButton();
	}
	
	
	private void initButtonRoute(Button notOnlineRoute) {
		notOnlineRoute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				espo.setNotOnlineRoute(true);
				Intent next = new Intent(context, ListStopActivity.class);
				startActivity(next);
			}
		});
	}
	
	/**
	 * reset false attaches the two tab listeners and true detaches them. This screen calls it only
	 * with false.
	 */
	private void initTab(boolean reset) {
		Button buttonLeft = (Button) findViewById(R.id.tab_ok);
		Button buttonRight = (Button) findViewById(R.id.tab_cancel);
		if(reset == false) {
			// Left button
			buttonLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Retry shows the progress bar and waits 500 ms on a worker thread. It then
					// posts back through the handler, made on the main thread, because views and
					// startActivity must be used there. If the device is still offline, only the
					// bar is removed.
					if(rl.indexOfChild(pb) == -1)
						rl.addView(pb);
					Runnable runnable = new Runnable() {
						public void run() {
							try {
								Thread.sleep(500);
							} catch(InterruptedException e) {
								e.printStackTrace();
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
									espo.setNotOnlineRoute(false);
									if(espo.isOnline() == true) {
										Intent next = new Intent(context, MainActivity.class);
										startActivity(next);
									}
									if(rl.indexOfChild(pb) != -1)
										rl.removeView(pb);
								}
							});
						}
					};
					Thread retry = new Thread(runnable);
					retry.start();
				}
			});
			// Right button
			buttonRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The right tab opens the system wireless settings screen.
					Intent next = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(next);
				}
			});
		} else {
			buttonLeft.setOnClickListener(null);
			buttonRight.setOnClickListener(null);
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent next = new Intent("android.intent.action.MAIN");
		next.addCategory("android.intent.category.HOME");
		next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(next);
	}
	
}
