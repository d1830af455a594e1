/*
 * Screen for saving the current stop selection and its directions as a named route in the local
 * database, or for renaming or copying a stored route. onCreate reads the caller's intent,
 * prefills the title and description fields and, depending on the selection, shows help text or
 * hides the save controls. The OK button runs saveRoute(false) in an AsyncTask and the second tab
 * button runs saveRoute(true). After either save, or on back press, the activity finishes and
 * opens the screen named by returnValue. State shared with other screens lives in EspoApplication:
 * the selected stops, the direction list and the id of the last saved route.
 */
package com.velvolio.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.Header;
import com.velvolio.bean.TabSimple;
import com.velvolio.bean.ToastBean;
import com.velvolio.database.RouteDBAdapter;
import com.velvolio.database.RouteDirectionDBAdapter;
import com.velvolio.database.RouteDirectionValueDBAdapter;
import com.velvolio.database.RouteStopDBAdapter;
import com.velvolio.model.Route;
import com.velvolio.model.RouteDirection;
import com.velvolio.model.RouteDirectionValue;
import com.velvolio.model.RouteStop;
import com.velvolio.util.Shaker;
import com.velvolio.util.dialog.YesNoDialog;
import com.velvolio.util.file.RouteContainer;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements Shaker.Callback so that a shake, when enabled, opens the main screen from
 * shakingStopped.
 */
public class RouteActivity extends Activity implements Shaker.Callback {

	/**
	 * The activity itself, kept so the anonymous listeners and tasks can finish it and start the
	 * next screen.
	 */
	private Activity context;
	private AdView adView;
	private EspoApplication espo;
	private TabSimple tabSimple;
	/**
	 * Created on the main thread, so runnables posted from the delayed bar-hiding thread run their
	 * slides on the UI thread.
	 */
	private Handler handler;
	private Header header;
	/**
	 * Detached from its parent in onCreate and attached again only while a save runs.
	 */
	private ProgressBar pb;
	private LinearLayout contentView;
	private RelativeLayout rl;
	/**
	 * Until initRouteData runs, it holds only the id from the intent; id 0 means no stored route
	 * was passed in.
	 */
	private Route route = new Route();
	private TextView helpRoute;
	private Shaker shaker;
	/**
	 * Decides the next screen: "map" opens MainActivity, "route" opens ListRouteActivity, and any
	 * other value opens ListStopActivity. onCreate overwrites it with the intent extra.
	 */
	String returnValue = "list";

	
	public void onCreate(Bundle savedInstanceState) {
		espo = ((EspoApplication) getApplicationContext());
		espo.checkShowStatusBar(this);
		espo.setUserLocale(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route);
		context = this;
		espo.addContextToList(context);
		handler = new Handler();
		header = new Header(this, handler, espo, (LinearLayout) findViewById(R.id.header_list), 
				(RelativeLayout) findViewById(R.id.header_bar));
		tabSimple = new TabSimple(this, handler, espo);
		contentView = ((LinearLayout) findViewById(R.id.content_view));
		pb = ((ProgressBar) findViewById(R.id.load_progress));
		// The parent is kept so the progress bar can be re-added on save; the same layout also
		// hosts the help text.
		rl = ((RelativeLayout) pb.getParent());
		if (rl.indexOfChild(pb) != -1)
			rl.removeView(pb);

		// Must be set before initTabSimple and initRouteHelp, because both branch on it.
		returnValue = getIntent().getStringExtra("returnValue");
		route.setId(getIntent().getIntExtra("route_id", 0));
		helpRoute = (TextView) findViewById(R.id.route_help);
		TextView listTitle = ((TextView) findViewById(R.id.list_stop_title));

		listTitle.setText(R.string.route_save_title);
		header.removeHeaderListButton();
		header.removeHeaderOptimizeButton();
		header.removeHeaderStepsButton();
		espo.initSlidingBarStep(this, "LinearLayout");
		initTabSimple();
		initRouteData();
		initRouteHelp(null);

		// The worker thread sleeps for AUTOMATIC_SLIDE_DURATION off the UI thread and then posts
		// the slide to the handler, so the screen stays responsive while it waits.
		if (espo.isFadeBarAutomaticStep()) {
			// hide the bars automatically after a short delay
			Runnable runnable = new Runnable() {
				public void run() {
					try {
						Thread.sleep(EspoApplication.AUTOMATIC_SLIDE_DURATION);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.post(new Runnable() {
						public void run() {
							if (espo.isMenuFocus())
								espo.setMenuFocus(false);
							header.slideHeaderUp();
							tabSimple.slideTabDown();
							espo.setTabMenuFocus(false);
						}
					});
				}
			};
			new Thread(runnable).start();
		}
		// Marks the bars as shown, so the first touch or menu press knows to hide them.
		espo.setTabMenuFocus(true);

		if (espo.isFadeBarStep())
			initOnTouchListener();

		adView = espo.getEspoAdmob().initAdmob(this, espo, adView, false);

		// The shaker exists only when enabled, which is why onDestroy checks it for null before
		// closing it.
		if (espo.isEnableShakerStep())
			shaker = new Shaker(this, EspoApplication.SHAKER_THRESHOLD, EspoApplication.SHAKER_GAP, this);
		espo.setTabMenuFocus(true);
	}


	/**
	 * A route id from the intent loads that whole route into the route field, so later saves
	 * update or copy it. Otherwise a route id held by the application only prefills the two
	 * fields, and route keeps id 0.
	 */
	private void initRouteData() {
		EditText saveRouteTitle = ((EditText) findViewById(R.id.save_route_title));
		EditText saveRouteDesc = ((EditText) findViewById(R.id.save_route_desc));
		RouteDBAdapter dbRoute = new RouteDBAdapter(context);
		dbRoute.open();
		if (route.getId() != 0) {
			route = dbRoute.getRoute(route.getId());
			saveRouteTitle.setText(this.route.getTitle());
			saveRouteDesc.setText(this.route.getDesc());
		} else if (espo.getRouteId() != 0) {
			Route routeTmp = dbRoute.getRoute(espo.getRouteId());
			saveRouteTitle.setText(routeTmp.getTitle());
			saveRouteDesc.setText(routeTmp.getDesc());
		}
		dbRoute.close();
	}

	
	/**
	 * If stops are selected or the caller is the route list, the help text is removed. Otherwise
	 * the help text is attached if absent; if it is already attached, the OK and cancel buttons,
	 * their bar and the title and description fields are removed, leaving nothing to save.
	 */
	private void initRouteHelp(String text) {
		if ((espo.getSelectedList().size() != 0) || (returnValue.equals("route"))) {
			if (rl.indexOfChild(helpRoute) != -1)
				rl.removeView(helpRoute);
		} else {
			if (rl.indexOfChild(helpRoute) == -1) {
				rl.addView(helpRoute);
			} else {
				Button tabOK = (Button) findViewById(R.id.tab_ok);
				LinearLayout llTab = (LinearLayout) tabOK.getParent();
				if (llTab.indexOfChild(tabOK) != -1)
					llTab.removeView(tabOK);
				Button tabCancel = (Button) findViewById(R.id.tab_cancel);
				if (llTab.indexOfChild(tabCancel) != -1)
					llTab.removeView(tabCancel);

				RelativeLayout rlTab = (RelativeLayout) llTab.getParent();
				if (rlTab.indexOfChild(llTab) != -1)
					rlTab.removeView(llTab);

				LinearLayout llContent = (LinearLayout) findViewById(R.id.content_view);
				EditText saveRouteTitle = (EditText) findViewById(R.id.save_route_title);
				EditText saveRouteDesc = (EditText) findViewById(R.id.save_route_desc);
				// The fields are removed only when both are children of the content view.
				if ((llContent.indexOfChild(saveRouteTitle) != -1) && (llContent.indexOfChild(saveRouteDesc) != -1)) {
					llContent.removeView(saveRouteTitle);
					llContent.removeView(saveRouteDesc);
				}
			}
		}
	}


	/**
	 * A touch hides the bars only while they are shown. It returns false so the touch still
	 * reaches the views underneath.
	 */
	private void initOnTouchListener() {
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (espo.isTabMenuFocus()) {
					if (espo.isMenuFocus())
						espo.setMenuFocus(false);
					header.slideHeaderUp();
					tabSimple.slideTabDown();
					espo.setTabMenuFocus(false);
				}
				return false;
			}
		});
	}
	

	/**
	 * OK saves or updates the route. The cancel button is relabelled "save as new" only when a
	 * route was already saved or the caller is the route list; otherwise it is removed from its
	 * bar.
	 */
	private void initTabSimple() {
		Button tabOK = (Button) findViewById(R.id.tab_ok);
		Button tabCancel = (Button) findViewById(R.id.tab_cancel);

		tabOK.setText(R.string.route_save_button_save);
		tabOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The progress bar is added only when it has no parent, since adding a view that
				// already has a parent throws IllegalStateException.
				if (rl.indexOfChild(pb) == -1)
					rl.addView(pb);
				AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>() {

					// Stays empty until saveRoute returns; the toast is shown only for a non-empty
					// message.
					String title = "";

					protected Void doInBackground(Void... params) {
						title = saveRoute(false);
						return null;
					}

					protected void onPostExecute(Void result) {
						if (!title.equals("")) {
							ToastBean tb = new ToastBean(context);
							tb.createToast(title).show();
						}
						// Same navigation as onBackPressed: the current activity finishes and the
						// screen chosen by returnValue starts.
						Intent next = new Intent(context, ListStopActivity.class);
						if (returnValue.equals("map"))
							next = new Intent(context, MainActivity.class);
						else if (returnValue.equals("route"))
							next = new Intent(context, ListRouteActivity.class);
						context.finish();
						context.startActivity(next);
						super.onPostExecute(result);
					}
				};
				task.execute();
			}
		});
		if ((espo.getRouteId() != 0) || (this.returnValue.equals("route"))) {
			tabCancel.setText(R.string.route_save_button_save_new);
			tabCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// When the save quota for the number of saved routes is reached, a yes/no
					// dialog is shown instead of saving. The dialog is registered with the
					// application's dialog holder, so onPause and onDestroy can dismiss it.
					if (!RouteDBAdapter.isSaveRouteEnabled(
								espo.getNumberOfSaveRoutes(), 
								context, 
								espo
							)) {
						Dialog dialog = new Dialog(context);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_yes_no);
						espo.getEspoDialog().setYesNoDialog(dialog);

						YesNoDialog yesNoDialog = new YesNoDialog(espo, context);
						yesNoDialog.getDialogNumberOfRoutes(dialog);
					} else {
						if (rl.indexOfChild(pb) == -1)
							rl.addView(pb);
						AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>() {
							String title = "";

							protected Void doInBackground(Void... params) {
								title = saveRoute(true);
								return null;
							}

							protected void onPostExecute(Void result) {
								if (!title.equals("")) {
									ToastBean tb = new ToastBean(context);
									tb.createToast(title).show();
								}
								Intent next = new Intent(context, ListStopActivity.class);
								if (returnValue.equals("map"))
									next = new Intent(context, MainActivity.class);
								else if (returnValue.equals("route"))
									next = new Intent(context, ListRouteActivity.class);
								context.finish();
								context.startActivity(next);
								super.onPostExecute(result);
							}
						};
						task.execute();
					}
				}
			});
		} else {
			// With no earlier route and no route-list caller there is nothing to copy, so the
			// "save as new" button is removed.
			LinearLayout llTab = (LinearLayout) tabCancel.getParent();
			if (llTab.indexOfChild(tabCancel) != -1)
				llTab.removeView(tabCancel);
		}
	}
	
	
	/**
	 * Returns the toast text, made of the done message and the title. There are three paths. A
	 * copy of a loaded route is made from its database rows. A new route is built from the
	 * application's current selection. A plain save either recreates the last saved route or
	 * updates only the title, description and date of a loaded route.
	 */
	private String saveRoute(boolean saveNew) {
		EditText etSaveRouteTitle = ((EditText) findViewById(R.id.save_route_title));
		EditText etSaveRouteDesc = ((EditText) findViewById(R.id.save_route_desc));
		String title = etSaveRouteTitle.getText().toString();
		String desc = etSaveRouteDesc.getText().toString();
		// An empty title becomes the current time in day.month.year hour:minute:second form, so
		// the title and the returned message are never empty.
		if (title.equals("")) {
			SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			title = df.format(new Date());
		}

		RouteContainer rc = this.espo.getRouteContainer();
		// The container gets the current selection before branching; both new-route paths read
		// stops back from it.
		rc.setStopBeanList(this.espo.getSelectedList());

		// All four adapters stay open for the whole save and are closed together at the end.
		RouteDBAdapter dbRoute = new RouteDBAdapter(context);
		dbRoute.open();
		RouteStopDBAdapter dbRouteStop = new RouteStopDBAdapter(context);
		dbRouteStop.open();
		RouteDirectionDBAdapter dbRouteDirection = new RouteDirectionDBAdapter(context);
		dbRouteDirection.open();
		RouteDirectionValueDBAdapter dbRouteDirectionValue = new RouteDirectionValueDBAdapter(context);
		dbRouteDirectionValue.open();

		if (saveNew) {
			// The copy comes from the stored rows of the loaded route, not from the in-memory
			// selection.
			if (route.getId() != 0) {
				// copy the stored route with its stops and directions as a new route
				ArrayList<RouteStop> listStops = dbRouteStop.getRouteStops(route.getId());
				ArrayList<RouteDirection> listDirections = dbRouteDirection.getRouteDirections(route.getId());
				// Resetting the id lets createRoute insert a new row. The route field then becomes
				// the copy, so a second "save as new" copies the copy.
				route.setId(0);
				route.setTitle(title);
				route.setDesc(desc);
				route.setDate(new Date().getTime());
				long id = dbRoute.createRoute(route);
				this.route.setId((int) id);

				for (RouteStop rs : listStops) {
					rs.setId(0);
					rs.setRouteId(route.getId());
					dbRouteStop.createRouteStop(rs);
				}

				for (RouteDirection rd : listDirections) {
					// The values are read before the direction row is rewritten, and each value is
					// stored with its index and the new direction id.
					String[] listValue = rd.getListValue();
					rd.setId(0);
					rd.setRouteId(route.getId());
					long rdId = dbRouteDirection.createRouteDirection(rd);

					for (int valueIndex = 0; valueIndex < listValue.length; valueIndex++) {
						RouteDirectionValue rdv = new RouteDirectionValue();
						rdv.setPos(valueIndex);
						rdv.setRouteDirectionId(rdId);
						rdv.setValue(listValue[valueIndex]);
						dbRouteDirectionValue.createRouteDirectionValue(rdv);
					}
				}
				listStops.clear();
				listDirections.clear();
			} else {
				// With no loaded route, a new route is written from the current selection and
				// settings. No earlier route is deleted, and the application's route id moves to
				// the new one.
				rc.setDirectionList(this.espo.getDirectionList());
				Route routeSave = new Route();
				routeSave.setOptimize(this.espo.isOptimize());
				routeSave.setDirectionMode(this.espo.getDirectionMode());
				routeSave.setDirectionUnit(this.espo.getDirectionUnit());
				routeSave.setDirectionAvoid(this.espo.getDirectionAvoid());
				routeSave.setTitle(title);
				routeSave.setDesc(desc);
				routeSave.setDate(new Date().getTime());
				routeSave.setStopBeanList(rc.getStopBeanList());
				routeSave.setDirectionList(rc.getDirectionList());
				routeSave.setCountStop(espo.getSelectedList().size());

				// With optimisation on, the list title loses its "<list_stop_title>: " prefix, so
				// a title "Stops: 12 km" with resource "Stops" becomes "12 km". With it off, a
				// fixed no-calculation text is stored.
				String value = espo.getOptimizeListTitle();
				if (espo.isOptimize()) {
					value = value.replace(getString(R.string.list_stop_title) + ": ", "");
				} else {
					value = getString(R.string.route_save_list_no_route_calculation);
				}
				routeSave.setValue(value);
				long id = dbRoute.createRoute(routeSave);
				routeSave.setId((int) id);
				this.espo.setRouteId(routeSave.getId());
				// Stop rows are stored with positions 0 to n-1, the order of the stop list.
				for (int i = 0; i < routeSave.getStopBeanList().length; i++) {
					RouteStop rs = new RouteStop();
					rs.setPos(i);
					rs.setRouteId(routeSave.getId());
					rs.setValue(routeSave.getStopBeanList()[i]);
					dbRouteStop.createRouteStop(rs);
				}

				for (int i = 0; i < routeSave.getDirectionList().size(); i++) {
					RouteDirection rd = new RouteDirection();
					rd.setPos(i);
					rd.setRouteId(routeSave.getId());
					String[] listValue = routeSave.getDirectionList().get(i);
					rd.setListValue(listValue);
					long rdId = dbRouteDirection.createRouteDirection(rd);

					for (int valueIndex = 0; valueIndex < listValue.length; valueIndex++) {
						RouteDirectionValue rdv = new RouteDirectionValue();
						rdv.setPos(valueIndex);
						rdv.setRouteDirectionId(rdId);
						rdv.setValue(listValue[valueIndex]);
						dbRouteDirectionValue.createRouteDirectionValue(rdv);
					}
				}
			}
		} else {
			rc.setDirectionList(this.espo.getDirectionList());
			// Id 0 means no route came from the intent, so a fresh route is written and any route
			// saved earlier is replaced.
			if (this.route.getId() == 0) {
				Route routeSave = new Route();
				routeSave.setOptimize(this.espo.isOptimize());
				routeSave.setDirectionMode(this.espo.getDirectionMode());
				routeSave.setDirectionUnit(this.espo.getDirectionUnit());
				routeSave.setDirectionAvoid(this.espo.getDirectionAvoid());
				routeSave.setTitle(title);
				routeSave.setDesc(desc);
				routeSave.setDate(new Date().getTime());
				routeSave.setStopBeanList(rc.getStopBeanList());
				routeSave.setDirectionList(rc.getDirectionList());
				routeSave.setCountStop(espo.getSelectedList().size());

				String value = this.espo.getOptimizeListTitle();
				if (this.espo.isOptimize()) {
					value = value.replace(getString(R.string.list_stop_title) + ": ", "");
				} else {
					value = getString(R.string.route_save_list_no_route_calculation);
				}
				routeSave.setValue(value);
				if (this.espo.getRouteId() != 0) {
					// replace the previously saved route
					routeSave.setId(this.espo.getRouteId());
					// The route, its stops, the values of each direction and then the directions
					// are deleted. Values are looked up through the direction rows, so the
					// directions must still exist when the values are deleted.
					dbRoute.deleteRoute(routeSave.getId());
					dbRouteStop.deleteRouteStop(routeSave.getId());
					ArrayList<RouteDirection> rdList = dbRouteDirection.getRouteDirections(routeSave.getId());
					for (RouteDirection rd: rdList)
						dbRouteDirectionValue.deleteRouteDirectionValue(rd.getId());
					dbRouteDirection.deleteRouteDirection(routeSave.getId());
				}
				// The replacement gets the id returned by createRoute, which then becomes the
				// application's route id.
				long id = dbRoute.createRoute(routeSave);

				routeSave.setId((int) id);
				espo.setRouteId(routeSave.getId());
				for (int i = 0; i < routeSave.getStopBeanList().length; i++) {
					RouteStop rs = new RouteStop();
					rs.setPos(i);
					rs.setRouteId(routeSave.getId());
					rs.setValue(routeSave.getStopBeanList()[i]);
					dbRouteStop.createRouteStop(rs);
				}

				for (int i = 0; i < routeSave.getDirectionList().size(); i++) {
					RouteDirection rd = new RouteDirection();
					rd.setPos(i);
					rd.setRouteId(routeSave.getId());
					String[] listValue = routeSave.getDirectionList().get(i);
					rd.setListValue(listValue);
					long rdId = dbRouteDirection.createRouteDirection(rd);

					for (int valueIndex = 0; valueIndex < listValue.length; valueIndex++) {
						RouteDirectionValue rdv = new RouteDirectionValue();
						rdv.setPos(valueIndex);
						rdv.setRouteDirectionId(rdId);
						rdv.setValue(listValue[valueIndex]);
						dbRouteDirectionValue.createRouteDirectionValue(rdv);
					}
				}
			} else {
				// A loaded route only gets its title, description and date updated; its stops and
				// directions stay as stored.
				this.route.setTitle(title);
				this.route.setDesc(desc);
				this.route.setDate(new Date().getTime());
				dbRoute.updateRoute(this.route);
			}
		}

		dbRoute.close();
		dbRouteStop.close();
		dbRouteDirection.close();
		dbRouteDirectionValue.close();
		return getString(R.string.route_save_done) + title;
	}
	
	
	/**
	 * With fading bars, the menu key toggles the header and tab bar together. Returning false
	 * keeps the options menu from opening.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		if (espo.isFadeBarStep()) {
			if (!espo.isTabMenuFocus()) {
				espo.setTabMenuFocus(true);
				header.slideHeaderDown();
				tabSimple.slideTabUp();
			} else {
				espo.setTabMenuFocus(false);
				header.slideHeaderUp();
				tabSimple.slideTabDown();
			}
		}
		return false;
	}

	
	/**
	 * Leaves without saving, going to the same screen a save would go to.
	 */
	public void onBackPressed() {
		Intent next = new Intent(context, ListStopActivity.class);
		if (returnValue.equals("map"))
			next = new Intent(context, MainActivity.class);
		else if (returnValue.equals("route"))
			next = new Intent(context, ListRouteActivity.class);
		context.finish();
		context.startActivity(next);
	}
	
	
	/**
	 * Releases the ad view and the shaker if they were created, and dismisses any dialogs still
	 * registered.
	 */
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		if (shaker != null)
			shaker.close();
		espo.getEspoDialog().dismissDialogs();
		super.onDestroy();
	}

	
	/**
	 * Dialogs are dismissed on pause, so none stay attached to a hidden activity.
	 */
	protected void onPause() {
		super.onPause();
		espo.getEspoDialog().dismissDialogs();
	}

	
	public void shakingStarted() {
	}

	
	/**
	 * Starts the main screen without finishing this one.
	 */
	public void shakingStopped() {
		Intent next = new Intent(context, MainActivity.class);
		context.startActivity(next);
	}
}
