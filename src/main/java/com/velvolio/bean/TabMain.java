/*
 * Wires the bottom tab bar of an activity: five tab buttons (tab_menu_1 to tab_menu_5) plus a menu
 * button (tab_menu_6), and slides the bar in and out. The constructor picks icons and header menus
 * from whether the screen is the map or the list, and from whether the shared application object
 * espo is in optimize mode. initTabMenu then attaches handlers, or with reset true detaches them.
 * Most handlers first close the slide-up menu if espo says it has focus, then open a dialog, start
 * an activity or run optimization. Their state lives on espo (menu focus, optimize flag, selected
 * stops, route id), which the handlers read and write.
 */
package com.velvolio.bean;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.controller.activity.ListStopActivity;
import com.velvolio.controller.activity.MainActivity;
import com.velvolio.controller.activity.RouteActivity;
import com.velvolio.database.RouteDBAdapter;
import com.velvolio.util.Direction;
import com.velvolio.util.DistanceMatrix;
import com.velvolio.util.dialog.AddStopDialog;
import com.velvolio.util.dialog.YesNoDialog;

import java.util.ArrayList;

public class TabMain {
	
	EspoApplication espo;
	Handler handler;
	Activity context;
	Header header;
		
	int[] tabIcons;
	ArrayList<ImageButton> ibList;
	
	/**
	 * The tab bar; slideTabDown looks it up again from the view tree, and its parent rl is where
	 * the progress bar pb is added during optimization.
	 */
	LinearLayout llTab;
	RelativeLayout rl;
	ProgressBar pb;
	TextView listStopTitle;
	
	/**
	 * Which screen owns this bar; listView makes the second tab open the map, and makes save-route
	 * pass "list" instead of "map".
	 */
	boolean mapView, listView;
	
	/**
	 * The tab_menu_3 button; its icon shows a reset image when espo is in optimize mode and a
	 * start image otherwise.
	 */
	ImageButton optimizeButton;
	
	public TabMain(Activity context, Handler handler, EspoApplication espo, 
			Header header, ProgressBar pb, boolean mapView, boolean listView, final ListStopActivity contextList) {		
		this.espo = espo;
		this.handler = handler;
		this.context = context;
		this.header = header;
		
		tabIcons = new int[] { R.id.tab_menu_1, R.id.tab_menu_2, R.id.tab_menu_3, R.id.tab_menu_4, R.id.tab_menu_5 };
		llTab = (LinearLayout) context.findViewById(R.id.tab_menu_bar);
		rl = (RelativeLayout) llTab.getParent();
		
		this.pb = pb;
		listStopTitle = (TextView) context.findViewById(R.id.list_stop_title);
		this.mapView = mapView;
		this.listView = listView;
		
		// initialize optimize button
		optimizeButton = (ImageButton) context.findViewById(R.id.tab_menu_3);
		// On the map screen only the icon follows optimize mode; the header is left as it is.
		if(mapView) {
			if (espo.isOptimize()) {
				optimizeButton.setImageResource(R.drawable.tab_start_reset_white);
			} else {
				optimizeButton.setImageResource(R.drawable.tab_start_white);
			}
		}
		
		// On the list screen the second tab becomes a link back to the map, and the header's
		// buttons are swapped to match optimize mode.
		if (listView) {
			ImageButton btn2 = (ImageButton) context.findViewById(R.id.tab_menu_2);
			btn2.setImageResource(R.drawable.tab_map_white);
			
			if(espo.isOptimize()) {
				// An optimized route shows its title as a scrolling marquee; TextViewBean does
				// nothing if the title is null.
				TextViewBean tvb = new TextViewBean(listStopTitle, espo.getOptimizeListTitle());
				tvb.setMarquee();
				optimizeButton.setImageResource(R.drawable.tab_start_reset_white);
				
				// initialize header
				// remove list stop
				header.removeHeaderListButton();
				// add optimize menu
				header.initHeaderOptimizeMenu();
				
			} else {
				listStopTitle.setText(R.string.list_stop_title);
				
				// initialize header
				header.initHeaderListMenu(contextList);
				
				optimizeButton.setImageResource(R.drawable.tab_start_white);
				
				// remove optimize button from header
				header.removeHeaderOptimizeButton();
			}
		}
	}
	
	/**
	 * Moves the bar 85 px down over SLIDE_DURATION, then collapses it to zero height so the bar no
	 * longer takes up layout space.
	 */
	public void slideTabDown() {
		llTab = (LinearLayout) context.findViewById(R.id.tab_menu_bar);
		final TranslateAnimation slide1 = new TranslateAnimation(0, 0, 0, 85);  
		slide1.setDuration(EspoApplication.SLIDE_DURATION);  
		// Keeps the bar drawn at its moved position after the animation ends, until the height
		// change is applied.
		slide1.setFillAfter( true );
		llTab.startAnimation(slide1);
		
		// Waits as long as the animation before shrinking the bar to zero height, so the slide is
		// not cut short. The layout change is posted through the handler so it runs on the UI
		// thread, unless slideTabUp has started its own animation meanwhile.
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
	 * Reverses slideTabDown: animates the bar up from 85 px and at once restores its height.
	 * Starting this animation replaces slideTabDown's animation on the view, so a pending collapse
	 * sees a different animation and skips.
	 */
	public void slideTabUp() {		
		TranslateAnimation slide1 = new TranslateAnimation(0, 0, 85, 0);  
		slide1.setDuration(EspoApplication.SLIDE_DURATION);  
		slide1.setFillAfter( true );
		llTab.startAnimation(slide1);
		// Density turns 50 dp into pixels; at density 2.0 the bar gets 100 px.
		final float d = context.getResources().getDisplayMetrics().density;
		
		// The new params carry no rules, so the bottom alignment to content_view is added to them
		// right after they are set.
		llTab.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (d * 50)));
		((RelativeLayout.LayoutParams) llTab.getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM, R.id.content_view);
	}
	
	/**
	 * Attaches click handlers when reset is false and removes them when it is true. When espo
	 * reports a route that is not online, only the list-stop and save-route tabs get handlers. In
	 * that case the other tabs show empty icons and cannot be clicked, even with reset true.
	 */
	public void initTabMenu(boolean reset, final Menu menu, final Header header) {
		
		if(espo.isNotOnlineRoute()) {
			
			ImageButton addStopButton 	= (ImageButton) context.findViewById(R.id.tab_menu_1);
			ImageButton saveRouteButton = (ImageButton) context.findViewById(R.id.tab_menu_4);
			ImageButton deleteStopsButton = (ImageButton) context.findViewById(R.id.tab_menu_5);
			
			// Blank icons mark the optimize, add, save and delete tabs as unavailable in this
			// mode.
			optimizeButton.setImageResource(R.drawable.tab_empty_white);
			addStopButton.setImageResource(R.drawable.tab_empty_white);
			saveRouteButton.setImageResource(R.drawable.tab_empty_white);
			deleteStopsButton.setImageResource(R.drawable.tab_empty_white);
			
			optimizeButton.setClickable(false);
			addStopButton.setClickable(false);
			deleteStopsButton.setClickable(false);
			
			initListStopMenu(reset, menu, header, this);
			initSaveRouteMenu(reset, menu, header, this);
			// After its handler is attached, which makes a button clickable again.
			saveRouteButton.setClickable(false);
		
		} else {
			
			initAddStopMenu(reset, menu, espo.getMapBean(), header);
			initListStopMenu(reset, menu, header, this);
			initSaveRouteMenu(reset, menu, header, this);
			initDeleteStopMenu(reset, menu, header, this);
			initOptimizeMenu(reset, menu, header, this);
			
		}
		
		// The menu button is wired in both branches.
		initMenu(reset, menu);
		
	}
	
	/**
	 * On click, closes the menu if open, builds a title-less dialog, registers it on espo's dialog
	 * holder and hands it to AddStopDialog with the map bean and header.
	 */
	private void initAddStopMenu(boolean reset, final Menu menu, final MapBean mapBean, final Header header) {
		
		ImageButton addStopButton 	= (ImageButton) context.findViewById(R.id.tab_menu_1);
		
		if(!reset) {
			
			addStopButton.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					
					// If menu is shown, then hide it
					if(espo.isMenuFocus()) {
						espo.setMenuFocus(false);
						menu.slideMenuDown();
					}
					
					Dialog dialog = new Dialog(context);						
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_add_stop);
					espo.getEspoDialog().setAddStopDialog(dialog);
					
					AddStopDialog addStopDialog = new AddStopDialog(espo, context);
					addStopDialog.setMapBean(mapBean);
					addStopDialog.setHeader(header);
					addStopDialog.getDialog(dialog);
				}
			});
			
		} else
			addStopButton.setOnClickListener(null);
	}
	
	/**
	 * Switches screens: from the map the tab opens ListStopActivity; when listView is true it
	 * opens MainActivity instead.
	 */
	private void initListStopMenu(boolean reset, final Menu menu, final Header header,final TabMain tabMenu) {
		
		ImageButton listStopsButton = (ImageButton) context.findViewById(R.id.tab_menu_2);
		
		if(!reset) {
			
			listStopsButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// If menu is shown, then hide it
					if(espo.isMenuFocus()) {
						
						espo.setMenuFocus(false);
						menu.slideMenuDown();
						
					}
					
					// Defaults to the list screen; replaced just below when this bar already
					// belongs to the list.
					Intent next = new Intent(context, ListStopActivity.class);
					
					if(listView) {
						next = new Intent(context, MainActivity.class);
					}
					
					context.startActivity(next);					
				}
			});
			
		} else
			listStopsButton.setOnClickListener(null);
		
	}
	
	/**
	 * On click, a new route (route id 0) is checked with RouteDBAdapter.isSaveRouteEnabled against
	 * espo's number of saved routes. If that returns false, a yes/no dialog about the number of
	 * routes is shown instead of RouteActivity.
	 */
	private void initSaveRouteMenu(boolean reset, final Menu menu, final Header header, final TabMain tabMenu) {

		ImageButton saveRouteButton = (ImageButton) context.findViewById(R.id.tab_menu_4);
		
		if(!reset) {
			
			saveRouteButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// If menu is shown, then hide it
					if(espo.isMenuFocus()) {
						
						espo.setMenuFocus(false);
						menu.slideMenuDown();
						
					}
					
					// A non-zero route id skips the check and goes straight to RouteActivity.
					if (espo.getRouteId() == 0
							&& !(RouteDBAdapter.isSaveRouteEnabled(espo
									.getNumberOfSaveRoutes(), context, espo))) {

						Dialog dialog = new Dialog(context);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_yes_no);
						espo.getEspoDialog().setYesNoDialog(dialog);
						
						YesNoDialog yesNoDialog = new YesNoDialog(espo, context);
						yesNoDialog.getDialogNumberOfRoutes(dialog);
					
					} else {
												
						Intent next = new Intent(context, RouteActivity.class);
						
						// The extra records the calling screen as "list" or "map".
						if(listView) {
							next.putExtra("returnValue", "list");
						} else {
							next.putExtra("returnValue", "map");
						}
						
						context.startActivity(next);
					}
				}
			});
			
		} else
			saveRouteButton.setOnClickListener(null);
		
	}
	
	/**
	 * On click, asks through a yes/no dialog before deleting all stops.
	 */
	private void initDeleteStopMenu(boolean reset, final Menu menu, final Header header, final TabMain tabMenu) {
		
		ImageButton deleteStopsButton = (ImageButton) context.findViewById(R.id.tab_menu_5);

		if(!reset) {
			
			// Registering the button lets a long press open the activity's context menu, besides
			// the click handler below.
			context.registerForContextMenu(deleteStopsButton);
			deleteStopsButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// If menu is shown, then hide it
					if(espo.isMenuFocus()) {
						
						espo.setMenuFocus(false);
						menu.slideMenuDown();
						
					}
					
					Dialog dialog = new Dialog(context);						
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_yes_no);
					espo.getEspoDialog().setYesNoDialog(dialog);
					
					YesNoDialog yesNoDialog = new YesNoDialog(espo, context);
					yesNoDialog.getDialogDeleteAll(true, dialog);
				}
			});
			
		} else
			deleteStopsButton.setOnClickListener(null);
		
	}
	
	/**
	 * Toggles the slide-up menu and keeps espo's menu-focus flag in step with it, since the other
	 * tabs read that flag to decide whether to close the menu.
	 */
	private void initMenu(boolean reset, final Menu menu) {
		
		ImageButton menuButton = (ImageButton) context.findViewById(R.id.tab_menu_6);
		
		if(!reset) {
			
			menuButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Hide the menu if shown, otherwise show it
					if(espo.isMenuFocus()) {
						
						espo.setMenuFocus(false);
						menu.slideMenuDown();
						
					} else {
						
						espo.setMenuFocus(true);
						menu.slideMenuUp();
					}
				}
			});
			
		} else
			menuButton.setOnClickListener(null);
		
	}
	
	/**
	 * Once stops are selected, picks one of three actions. In optimize mode it asks to reset the
	 * route. If default optimization is on, it optimizes in the background. Otherwise it opens a
	 * dialog that is given pb.
	 */
	private void initOptimizeMenu(boolean reset, final Menu menu, final Header header, final TabMain tabMenu) {
		
		if(!reset) {
			optimizeButton.setOnClickListener(new View.OnClickListener() {									
				@Override
				public void onClick(View v) {
					// If menu is shown, then hide it
					if(espo.isMenuFocus()) {						
						espo.setMenuFocus(false);
						menu.slideMenuDown();
					}
					
					// First check that the stop list is not empty
					if(espo.getSelectedList().size() != 0) {
						
						if (espo.isOptimize()) {

							Dialog dialog = new Dialog(context);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog_yes_no);
							espo.getEspoDialog().setYesNoDialog(dialog);
							
							YesNoDialog yesNoDialog = new YesNoDialog(espo, context);
							yesNoDialog.getDialogResetRoute(false, dialog);

						} else if (espo.isRouteOptimizeDefault()) {
							
							// Added only when not already a child, since adding a view that
							// already has a parent throws.
							if(rl.indexOfChild(pb) == -1)
								rl.addView(pb);
							
							// optimize the route in the background
							new AsyncTask<Void, Integer, Void>() {
								
								// Carries the result of Direction.optimizeDirection from the
								// worker thread to onPostExecute, which runs on the UI thread and
								// may touch views.
								boolean status = true;
								
								@Override
								protected Void doInBackground(Void... arg0) {
									espo.setOptimizeMode(true);
									status = Direction.optimizeDirection (espo, context, false);
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									// A failed optimization shows a toast and leaves the start
									// icon; a successful one switches the icon to reset.
									if(!status) {
										new ToastBean(context)
												.createToast(R.string.toast_optimize_no_route).show();
									} else {
										
										// change image in optimize button
										optimizeButton.setImageResource(R.drawable.tab_start_reset_white);
									}									
									
									// Removed only if present, mirroring the guarded add before
									// the task started.
									if(rl.indexOfChild(pb) != -1)
										rl.removeView(pb);
									
									super.onPostExecute(result);
								}
							}.execute();
							
						} else {
							
							Dialog dialog = new Dialog(context);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog_yes_no);
							espo.getEspoDialog().setYesNoDialog(dialog);
							
							YesNoDialog yesNoDialog = new YesNoDialog(espo, context);
							yesNoDialog.getDialogCalculateRoute(pb, dialog);
						}
					} else {
						// With an empty stop list only this toast is shown.
						new ToastBean(context).createToast(
								R.string.toast_optimize_not_possible).show();
					}
				}
			});
			
		} else
			optimizeButton.setOnClickListener(null);
		
	}
	
	/**
	 * Runs the distance-matrix optimization on the calling thread, then opens the stop list once
	 * it returns.
	 */
	private void optimizeDistanceMatrix() {
		DistanceMatrix.optimizeDistanceMatrix(espo, context);
		
		// Open another activity
		Intent list = new Intent(context, ListStopActivity.class);
		context.startActivity(list);
	}
}
