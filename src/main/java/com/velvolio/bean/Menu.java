/*
 * Drives a screen's sliding menu panel. The constructor records the layout height and binds each
 * square to its target screen or to the close-app dialog. The panel is shown by restoring that
 * height and sliding it in. It is hidden by sliding it out and then collapsing it to height 0
 * after a timer on a background thread, which posts back through the handler. espo's menu-focus
 * flag is cleared whenever the menu closes through disableMenu or a square.
 */
package com.velvolio.bean;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.controller.activity.HelpActivity;
import com.velvolio.controller.activity.InfoActivity;
import com.velvolio.controller.activity.ListRouteActivity;
import com.velvolio.controller.activity.ListStopActivity;
import com.velvolio.controller.activity.MainActivity;
import com.velvolio.controller.activity.PropertiesActivity;
import com.velvolio.util.dialog.YesNoDialog;

/**
 * The menu panel of the map and stop list screens, opened by tab 6. Its six squares open the
 * settings, the stop list, the saved routes, the info, the help and the close-app question.
 */
public class Menu {
	
	EspoApplication espo;
	/**
	 * Receives the posted collapse, which changes view layout, so the handler has to run on the UI
	 * thread.
	 */
	Handler handler;
	Activity context;
	
	RelativeLayout menuPanel;
	// Height from the layout, restored when the panel slides up.
	int menuHeight;
	
	public Menu(Activity context, EspoApplication espo, Handler handler, RelativeLayout menuPanel) {
		this.context = context;
		this.espo = espo;
		this.handler = handler;
		this.menuPanel = menuPanel;
		
		// Read before any collapse. disableMenu and slideMenuDown later set the height to 0, so
		// this field is the only record of the full height.
		menuHeight = menuPanel.getLayoutParams().height;
		
		initSquare(R.id.menu_subpanel_square_1, PropertiesActivity.class);
		initSquare(R.id.menu_subpanel_square_2, ListStopActivity.class);
		initSquare(R.id.menu_subpanel_square_3, ListRouteActivity.class);
		initSquare(R.id.menu_subpanel_square_4, InfoActivity.class);
		initSquare(R.id.menu_subpanel_square_5, HelpActivity.class);
		initCloseApp();
	}
	
	/**
	 * Hides the panel without animation. The menu counts as closed afterwards.
	 */
	public void disableMenu(EspoApplication espo) {
		// Height 0 takes the panel out of the layout; requestLayout makes the changed LayoutParams
		// take effect.
		menuPanel.getLayoutParams().height = 0;
		menuPanel.requestLayout();
		espo.setMenuFocus(false);
	}
	
	public void slideMenuUp() {
		// Height is restored first so the upward slide is visible.
		menuPanel.getLayoutParams().height = menuHeight;
		menuPanel.requestLayout();
		
		// Slides in from one panel height below over 800 ms and stays there.
		TranslateAnimation slide1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		slide1.setDuration(EspoApplication.SLIDE_DURATION);
		// Without fill-after the panel would jump back to its offset start once the animation
		// ends.
		slide1.setFillAfter( true );
		menuPanel.startAnimation(slide1);
	}
	
	public void slideMenuDown() {
		final TranslateAnimation slide1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		slide1.setDuration(EspoApplication.SLIDE_DURATION);
		// Keeps the panel slid out, off its place, until the delayed collapse sets the height to
		// 0.
		slide1.setFillAfter( true );
		menuPanel.startAnimation(slide1);
		
		// Waits as long as the animation, then collapses the panel on the UI thread through the
		// handler, unless slideMenuUp has started its own animation meanwhile.
		Runnable runnable = new Runnable() {			
			@Override
			public void run() {		
				try {
					// The wait runs on a separate thread so the UI thread is not blocked for the
					// slide duration.
					Thread.sleep(EspoApplication.SLIDE_DURATION);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				handler.post(new Runnable() {					
					@Override
					public void run() {	
						// A later slideMenuDown also replaces the animation, so only the most
						// recent slide-down collapses the panel.
						if (menuPanel.getAnimation() != slide1)
							return;
						menuPanel.getLayoutParams().height = 0;
						menuPanel.requestLayout();
					}
				});
			}
		};
		
		new Thread(runnable).start();
	}
	
	/**
	 * A square that closes the menu and opens the given screen.
	 */
	private void initSquare(int squareId, final Class<?> next) {
		View square = context.findViewById(squareId);
		square.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				espo.setMenuFocus(false);
				slideMenuDown();
				
				// The menu slides away in this screen while the chosen screen starts on top of it.
				context.startActivity(new Intent(context, next));
			}
		});
	}
	
	private void initCloseApp() {
		View square = context.findViewById(R.id.menu_subpanel_square_6);
		square.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				espo.setMenuFocus(false);
				slideMenuDown();
				
				Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_yes_no);
				// The dialog is stored on espo's EspoDialog before YesNoDialog fills it.
				espo.getEspoDialog().setYesNoDialog(dialog);
				
				YesNoDialog yesNoDialog = new YesNoDialog(espo, context);
				// The flag tells getDialogCloseApp whether the request came from MainActivity.
				yesNoDialog.getDialogCloseApp(context instanceof MainActivity, dialog);
			}
		});
	}
}
