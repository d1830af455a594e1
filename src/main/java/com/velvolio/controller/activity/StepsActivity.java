/*
 * Shows directions for one leg: the selected stop as start, its next stop as target, and a list of
 * steps between them. The stop is picked by the 1-based item_position extra from the application's
 * selected stop list. If the position is absent or the list is empty, the screen opens the stop
 * list and ends before building anything else. The optional return extra decides whether back goes
 * to the map screen or the stop list. Header sliding uses tab-menu and menu focus flags on the
 * application object, shared by touch, menu key and timer.
 */
package com.velvolio.controller.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.Header;
import com.velvolio.bean.StopBean;
import com.velvolio.controller.adapter.StepListAdapter;
import com.velvolio.util.Shaker;
import com.google.ads.AdView;

public class StepsActivity extends ListActivity implements Shaker.Callback {

	private Activity context;
	private EspoApplication espo;

	private Handler handler;
	private Header header;
	private android.widget.ListView listView;
	private AdView adView;
	private Shaker shaker;

	// Return value for back button
	String returnValue = "list";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Load EspoApplication
		espo = ((EspoApplication) getApplicationContext());
		// show or hide the status bar
		espo.checkShowStatusBar(this);
		// set the user locale
		espo.setUserLocale(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.steps);

		// set the context to this class
		context = this;

		// Add this context to list
		espo.addContextToList(context);

		handler = new Handler();

		header = new Header(this, handler, espo,
				(LinearLayout) findViewById(R.id.header_list),
				(RelativeLayout) findViewById(R.id.header_bar));

		listView = (android.widget.ListView) findViewById(android.R.id.list);

		TextView statusBar = (TextView) findViewById(R.id.list_stop_title);

		String item_position = getIntent().getStringExtra("item_position");

		if (getIntent().getStringExtra("return") != null)
			returnValue = getIntent().getStringExtra("return");

		// If no item_position is available, error; this screen is finished, not left half built
		if (item_position == null) {
			Intent intent = new Intent(context, ListStopActivity.class);
			context.startActivity(intent);
			finish();
			return;
		} else {
			// Don't exist selected stops
			if (espo.getSelectedList().size() == 0) {
				Intent intent = new Intent(context, ListStopActivity.class);
				context.startActivity(intent);
				finish();
				return;
			}
		}

		// item_position is 1-based, so "1" selects index 0. It must parse as an integer from 1 to
		// the list size, or valueOf or get throws.
		StopBean stop = espo.getSelectedList().get(
				Integer.valueOf(item_position) - 1);

		// Joins the step title text with the leg's distance and duration: distance "2.3 km" and
		// duration "5 min" give "<title> 2.3 km, 5 min".
		statusBar.setText(getText(R.string.status_step_title) + " "
				+ stop.getNextStopValueBean().getDistance() + ", "
				+ stop.getNextStopValueBean().getDuration());

		header.removeHeaderListButton();
		header.removeHeaderOptimizeButton();

		header.initHeaderStepsMenu(stop.getNextStopValueBean().getStopBean());

		ImageView flag_start = (ImageView) findViewById(R.id.step_image_start);
		ImageView flag_target = (ImageView) findViewById(R.id.step_image_target);
		TextView step_start = (TextView) findViewById(R.id.step_start);
		TextView step_target = (TextView) findViewById(R.id.step_target);

		// The start text is the stop name, with the address on a second line only when it is
		// non-null and non-empty; the target text below follows the same rule.
		String start = stop.getName();

		if (stop.getAddress() != null && !stop.getAddress().equals(""))
			start += "\n" + stop.getAddress();

		flag_start.setImageResource(R.drawable.location_flag_green);
		step_start.setText(start);

		// The target flag and text are filled only when a next stop exists (the last stop's leg
		// has none). Otherwise the layout defaults remain.
		if (stop.getNextStopValueBean() != null && stop.getNextStopValueBean().getStopBean() != null) {

			String target = stop.getNextStopValueBean().getStopBean().getName();

			if (stop.getNextStopValueBean().getStopBean().getAddress() != null
					&& !stop.getNextStopValueBean().getStopBean().getAddress()
							.equals(""))
				target += "\n"
						+ stop.getNextStopValueBean().getStopBean()
								.getAddress();

			flag_target.setImageResource(R.drawable.location_flag_target);
			step_target.setText(target);
		}

		// The step list is built from the stop using the same 1-based position and the current
		// size of the selected list.
		StepListAdapter adapter = new StepListAdapter(StepsActivity.this,
				stop.getStepBeanList(Integer.valueOf(item_position),
						espo.getSelectedList().size()));

		setListAdapter(adapter);

		// Initialise sliding bar
		espo.initSlidingBarStep(StepsActivity.this, "LinearLayout");

		if (espo.isFadeBarAutomaticStep()) {

			// Slide the bar
			// ------------------------------
			Runnable r = new Runnable() {
				// The worker thread only sleeps, then posts the header change through handler so
				// it runs on the UI thread; an interrupted sleep is logged and the bar still
				// slides.
				public void run() {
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

			new Thread(r).start();
			// ------------------------------

		}

		// Marks the header as shown, so the first qualifying touch, menu press or timer run slides
		// it up.
		espo.setTabMenuFocus(true);

		// Listener for fade animation
		if (espo.isFadeBarStep()) {
			initOnTouchListener();

		}

		adView = espo.getEspoAdmob().initAdmob(this, espo, adView, false);

		// shaker
		if (espo.isEnableShakerStep()) {
			shaker = new Shaker(this, EspoApplication.SHAKER_THRESHOLD, EspoApplication.SHAKER_GAP, this);
		}

		espo.setTabMenuFocus(true);
	}

	// Listener for fade in animation
	private void initOnTouchListener() {

		// Returns false so the list keeps scrolling; the header hides only while tab-menu focus is
		// set.
		listView.setOnTouchListener(new View.OnTouchListener() {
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

		// Toggles the header and the tab-menu focus flag together; returning false on every path
		// keeps any options menu from showing.
		if (espo.isFadeBarStep()) {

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

		// Any return value other than "map", including the default "list", leads to the stop list.
		// finish() only marks this screen to close, so the start still proceeds.
		Intent intent = new Intent(context, ListStopActivity.class);

		if (returnValue.equals("map"))
			intent = new Intent(context, MainActivity.class);

		// close activity
		context.finish();

		context.startActivity(intent);
	}

	// -----------------------------

	@Override
	public void onDestroy() {

		// Null checks cover the early-exit path and the case where shaking was disabled.
		if (adView != null)
			adView.destroy();

		if (shaker != null)
			shaker.close();

		espo.getEspoDialog().dismissDialogs();
		super.onDestroy();
	}

	/**
	 * Dismissing dialogs on pause keeps none open once the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		espo.getEspoDialog().dismissDialogs();
	}

	//
	// Shaker methods
	// ------------------------------
	@Override
	public void shakingStarted() {

	}

	/**
	 * Only the end of a shake acts, opening the stop list whatever the return extra was.
	 */
	@Override
	public void shakingStopped() {

		// back to stop list
		Intent intent = new Intent(context, ListStopActivity.class);
		context.startActivity(intent);
	}

	// ------------------------------

}
