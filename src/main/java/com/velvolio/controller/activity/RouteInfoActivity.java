package com.velvolio.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.Header;
import com.velvolio.util.Shaker;
import com.google.ads.AdView;

public class RouteInfoActivity extends Activity implements Shaker.Callback {

	private Activity context;
	private EspoApplication espo;

	/**
	 * Created on the UI thread in onCreate, so runnables posted to it from the timer thread run on
	 * that thread.
	 */
	private Handler handler;
	private Header header;
	private ScrollView scrollView;
	private AdView adView;
	private Shaker shaker;

	/**
	 * The status bar and locale calls come before super.onCreate and setContentView, so whatever
	 * they change is in place before the layout is inflated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Load EspoApplication
		espo = ((EspoApplication) getApplicationContext());
		// show or hide the status bar
		espo.checkShowStatusBar(this);
		// set the user locale
		espo.setUserLocale(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_info);

		// set the context to this class
		context = this;

		// Add this context to list
		espo.addContextToList(context);

		handler = new Handler();

		header = new Header(this, handler, espo,
				(LinearLayout) findViewById(R.id.header_simple),
				(RelativeLayout) findViewById(R.id.header_bar));

		scrollView = (ScrollView) findViewById(R.id.content_view);

		TextView statusBar = (TextView) findViewById(R.id.status_title);
		statusBar.setText(R.string.status_route_info_title);

		TextView routeInfoCopyright = (TextView) findViewById(R.id.route_info_copyright);
		TextView routeInfoRouteWarning = (TextView) findViewById(R.id.route_info_warning);

		if (!espo.getCopyright().equals("")) {

			routeInfoCopyright.setText(espo.getCopyright());
		}

		// Each non-empty entry becomes one bullet line: warnings {"A", "", "B"} give "- A\n- B\n".
		// If every entry is empty, the warning view keeps its layout default.
		if (espo.getWarnings() != null && espo.getWarnings().length != 0) {

			String warnings = "";

			for (int i = 0; i < espo.getWarnings().length; i++) {

				if (!espo.getWarnings()[i].equals("")) {

					warnings += "- " + espo.getWarnings()[i] + "\n";
				}
			}

			if (!warnings.equals("")) {

				routeInfoRouteWarning.setText(warnings);
			}
		}

		header.removeHeaderInfoButton();

		// Listener for fade animation
		if (espo.isFadeBarSimple()) {
			initOnTouchListener();

		}

		// Initialise sliding bar
		espo.initSlidingBarSimple(RouteInfoActivity.this, "ScrollView");

		if (espo.isFadeBarAutomaticSimple()) {

			// Slide the bar
			// ------------------------------
			Runnable r = new Runnable() {
				public void run() {
					// The worker thread only sleeps; the header and flag changes are posted back
					// through handler so the views are changed on the UI thread. An interrupted
					// sleep is logged and the bar still slides.
					try {

						// delay before the bar slides up
						Thread.sleep(EspoApplication.AUTOMATIC_SLIDE_DURATION);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.post(new Runnable() {
						public void run() {
							if (espo.isMenuFocus()) {
								espo.setMenuFocus(false);
							}
							header.slideHeaderUp();
							espo.setTabMenuFocus(false);
						}
					});
				}
			};

			// If automatic hide bars is enabled
			new Thread(r).start();
			// ------------------------------

		}

		// adView is still null here; the returned view is kept so onDestroy can destroy it.
		adView = espo.getEspoAdmob().initAdmob(this, espo, adView, false);

		// shaker
		if (espo.isEnableShakerSimple()) {
			// The shaker exists only when shaking is enabled. onDestroy closes it whatever the
			// setting is by then.
			shaker = new Shaker(this, EspoApplication.SHAKER_THRESHOLD, EspoApplication.SHAKER_GAP, this);
		}

	}

	// Listener for fade in animation
	private void initOnTouchListener() {

		// onTouch returns false so the scroll view still scrolls; a touch hides the header only
		// while tab-menu focus is set, and clears that focus.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent arg1) {

				if (espo.isTabMenuFocus()) {

					if (espo.isMenuFocus()) {
						espo.setMenuFocus(false);
					}

					header.slideHeaderUp();
					espo.setTabMenuFocus(false);
				}

				return false;
			}
		});

	}

	// Enable MenuKey fade in and fade out
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Without tab-menu focus the header slides down and takes focus; otherwise it slides up
		// and drops it. Every path returns false, so no options menu is shown.
		if (espo.isFadeBarSimple()) {

			if (!espo.isTabMenuFocus()) {
				espo.setTabMenuFocus(true);
				header.slideHeaderDown();

				return false;
			} else {
				espo.setTabMenuFocus(false);
				header.slideHeaderUp();

				return false;

			}
		}
		return false;
	}

	// Back to StopList
	// -----------------------------
	@Override
	public void onBackPressed() {

		// Starts the stop list without finishing this screen, so this screen stays on the back
		// stack beneath it.
		Intent intent = new Intent(context, ListStopActivity.class);
		context.startActivity(intent);
	}

	// -----------------------------

	@Override
	public void onDestroy() {

		// adView holds whatever initAdmob returned, hence the null check before destroying it.
		if (adView != null)
			adView.destroy();

		if (shaker != null)
			shaker.close();

		super.onDestroy();
	}

	//
	// Shaker methods
	// ------------------------------
	@Override
	public void shakingStarted() {
	}

	/**
	 * shakingStarted does nothing; only the end of a shake acts, opening the stop list just as the
	 * back key does.
	 */
	@Override
	public void shakingStopped() {

		// back to stop list
		Intent intent = new Intent(context, ListStopActivity.class);
		context.startActivity(intent);
	}

	// ------------------------------

}
