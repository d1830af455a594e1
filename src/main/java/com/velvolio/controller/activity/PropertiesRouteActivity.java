/*
 * Shows the route settings screen and keeps each option in step with values held on
 * EspoApplication. onCreate inflates the layout and builds the shared Header. It then wires the
 * header-bar slide behaviour, removes the avoid and walk rows, and binds the remaining checkboxes.
 * Each checkbox starts from the stored value and writes back on every change, so EspoApplication
 * is the state this screen shares with others. Pressing back writes the selected stop list to a
 * file before starting PropertiesActivity; a shake, when enabled, starts PropertiesActivity
 * without that write. onDestroy releases the ad view and any shaker.
 */
package com.velvolio.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.Header;
import com.velvolio.util.Shaker;
import com.velvolio.util.file.StopListFile;
import com.google.ads.AdView;

public class PropertiesRouteActivity extends Activity implements Shaker.Callback {
  private EspoApplication espo;
  private Header            header;

  /**
   * Created on the main thread in onCreate, so runnables posted to it from the timer thread run
   * where views may be changed.
   */
  private Handler  handler;

  private ScrollView scrollView;
  /**
   * Same object as this; used to build the intents that start PropertiesActivity.
   */
  private Activity   context;
  private AdView     adView;

  /**
   * Stays null unless shaking is enabled when onCreate runs.
   */
  private Shaker     shaker;

  /** {@inheritDoc} */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // preferences
    espo = (EspoApplication) this.getApplicationContext();
    espo.checkShowStatusBar(this);
    espo.setUserLocale(this);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.properties_route);
    context = this;
    espo.addContextToList(context);
    // handler
    handler = new Handler();

    // The header must exist before the touch listener or the timer fires, since both call its
    // slide methods.
    this.header = new Header(this, handler, espo, (LinearLayout) findViewById(R.id.header_simple), (RelativeLayout) findViewById(R.id.header_bar));

    scrollView = (ScrollView) findViewById(R.id.content_view);

    // title

    final TextView statusTitle = (TextView) findViewById(R.id.status_title);
    statusTitle.setText(R.string.status_properties_title);
    header.removeHeaderInfoButton();

    // bars
    if (espo.isFadeBarSimple()) {
      initOnTouchListener();
    }
    espo.initSlidingBarSimple(this, "ScrollView");
    if (espo.isFadeBarAutomaticSimple()) {
      // Runs on a new thread so the sleep does not block the UI; an interrupted sleep only logs
      // and still posts the slide, just earlier.
      Runnable r = new Runnable() {
        @Override
        public void run() {
          try {
            Thread.sleep(EspoApplication.AUTOMATIC_SLIDE_DURATION);
          }
          catch (final InterruptedException e) {
            e.printStackTrace();
          }
          // Views may only be changed on the main thread, so the slide and the focus flag updates
          // are handed back through the handler.
          handler.post(new Runnable() {
            @Override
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
    }

    boolean hidePropertiesAvoid = true;
    if (hidePropertiesAvoid) {
      LinearLayout llAvoid = (LinearLayout) findViewById(R.id.layout_properties_avoid);
      // The walk row is removed only when it is a direct child of the same parent as the avoid
      // row.
      LinearLayout ll = (LinearLayout) llAvoid.getParent();
      if (ll.indexOfChild(llAvoid) != -1) {
        ll.removeView(llAvoid);
      }
      // remove walk option
      LinearLayout llWalk = (LinearLayout) findViewById(R.id.layout_properties_route_walk);
      if (ll.indexOfChild(llWalk) != -1) {
        ll.removeView(llWalk);
      }
    }
    // Receives the same flag, so the avoid radios and the walk box are not bound while their rows
    // are out of the layout.
    initProperties(espo, hidePropertiesAvoid);

    // adView is still null here; the returned view is kept so onDestroy can destroy it.
    adView = espo.getEspoAdmob().initAdmob(this, espo, adView, false);

    if (espo.isEnableShakerSimple()) {
      shaker = new Shaker(this, EspoApplication.SHAKER_THRESHOLD, EspoApplication.SHAKER_GAP, this);
    }
  }

  private void initOnTouchListener() {
    scrollView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View arg0, MotionEvent arg1) {
        // While the header is down, any touch slides it up and clears both focus flags before the
        // scroll view handles the event.
        if (espo.isTabMenuFocus()) {
          if (espo.isMenuFocus()) {
            espo.setMenuFocus(false);
          }
          header.slideHeaderUp();
          espo.setTabMenuFocus(false);
        }
        // false because a scrollview needs to process the event in order to scroll.
        return false;
      }
    });
  }

  /** Toggles the header bar instead of showing a menu. */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // When the fade bar is off the menu key does nothing; returning false keeps the system menu
    // from opening.
    if (espo.isFadeBarSimple()) {
      if (!espo.isTabMenuFocus()) {
        espo.setTabMenuFocus(true);
        header.slideHeaderDown();
      }
      else {
        espo.setTabMenuFocus(false);
        header.slideHeaderUp();
      }
    }

    return false;
  }

  private void initProperties(EspoApplication espo, boolean hidePropertiesAvoid) {
    if (!hidePropertiesAvoid) {
      initRadioGroupRouteAvoid(espo);
      initCheckEnableRouteWalk(espo);
    }
    initCheckEnableRouteOptimize(espo);
    initCheckRouteMeasurement(espo);
    initCheckRouteOptimizeMap(espo);
  }

  private void initCheckRouteMeasurement(final EspoApplication espo) {
    CheckBox chk = (CheckBox) findViewById(R.id.check_properties_route_measurement);

    // Checked means imperial: a stored "imperial" shows checked, while "metric" or any other value
    // shows unchecked.
    if (espo.getDirectionUnit().equals("imperial")) {
      chk.setChecked(true);
    }
    else {
      chk.setChecked(false);
    }

    chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // Unchecking always stores "metric", so any other stored unit is replaced the first time
        // the box is cleared; both branches reset the optimize flag.
        if (arg1) {
          espo.setDirectionUnit("imperial");
          espo.setOptimize(false);
        }
        else {
          espo.setDirectionUnit("metric");
          espo.setOptimize(false);
        }
      }
    });
  }

  private void initCheckRouteOptimizeMap(final EspoApplication espo) {
    CheckBox chk = (CheckBox) findViewById(R.id.check_properties_route_optimize_map);

    // Unlike the measurement and optimize boxes, this one only stores its own flag and leaves
    // setOptimize untouched.
    if (espo.isRouteOptimizeMap()) {
      chk.setChecked(true);
    }
    else {
      chk.setChecked(false);
    }

    chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        if (arg1) {
          espo.setRouteOptimizeMap(true);
        }
        else {
          espo.setRouteOptimizeMap(false);
        }
      }
    });
  }

  private void initCheckEnableRouteOptimize(final EspoApplication espo) {
    CheckBox chk = (CheckBox) findViewById(R.id.check_properties_route_optimize);

    if (espo.isRouteOptimizeDefault()) {
      chk.setChecked(true);
    }
    else {
      chk.setChecked(false);
    }

    chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        if (arg1) {
          espo.setRouteOptimizeDefault(true);
          espo.setOptimize(false);
        }
        else {
          espo.setRouteOptimizeDefault(false);
          espo.setOptimize(false);
        }
      }
    });
  }

  private void initCheckEnableRouteWalk(final EspoApplication espo) {
    CheckBox chk = (CheckBox) findViewById(R.id.check_properties_route_walk);

    // Checked stands for "walking"; unchecking stores "driving" whatever the mode was before.
    if (espo.getDirectionMode().equals("walking")) {
      chk.setChecked(true);
    }
    else {
      chk.setChecked(false);
    }

    chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        if (arg1) {
          espo.setDirectionMode("walking");
          espo.setOptimize(false);
        }
        else {
          espo.setDirectionMode("driving");
          espo.setOptimize(false);
        }
      }
    });
  }

  private void initRadioGroupRouteAvoid(final EspoApplication espo) {
    final RadioButton rbTolls = (RadioButton) findViewById(R.id.radio_avoid_tolls);
    final RadioButton rbHighways = (RadioButton) findViewById(R.id.radio_avoid_highways);
    final RadioButton rbNone = (RadioButton) findViewById(R.id.radio_avoid_none);

    // Three independent checks; a stored value that matches none of them leaves all three buttons
    // unchecked.
    if (espo.getDirectionAvoid().equals("tolls")) {
      rbTolls.setChecked(true);
    }
    if (espo.getDirectionAvoid().equals(EspoApplication.DIRECTION_AVOID_HIGHWAY)) {
      rbHighways.setChecked(true);
    }
    if (espo.getDirectionAvoid().equals("")) {
      rbNone.setChecked(true);
    }

    // Each click handler unchecks the other two buttons itself, so only the clicked one stays
    // checked, and then resets the optimize flag.
    rbTolls.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        espo.setDirectionAvoid("tolls");
        rbHighways.setChecked(false);
        rbNone.setChecked(false);
        espo.setOptimize(false);

      }
    });
    rbHighways.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        espo.setDirectionAvoid(EspoApplication.DIRECTION_AVOID_HIGHWAY);
        rbTolls.setChecked(false);
        rbNone.setChecked(false);
        espo.setOptimize(false);
      }
    });
    rbNone.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        espo.setDirectionAvoid("");
        rbHighways.setChecked(false);
        rbTolls.setChecked(false);
        espo.setOptimize(false);
      }
    });
  }

  @Override
  public void onDestroy() {
    if (adView != null) {
      adView.destroy();
    }
    // shaker is null when shaking was disabled in onCreate; a created one is closed whatever the
    // setting is now.
    if (shaker != null) {
      shaker.close();
    }
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // save stop list to file
    espo.setStopListFile(new StopListFile(context, espo, espo.getSelectedList()));
    espo.getStopListFile().writeFile("stopBeanListV2.espo");
    // super.onBackPressed is not called, so this method does not finish the activity; it starts
    // PropertiesActivity on top.
    Intent next = new Intent(context, PropertiesActivity.class);
    context.startActivity(next);
  }

  @Override
  public void shakingStarted() {
    // do nothing
  }

  @Override
  public void shakingStopped() {

    // Leads to the same screen as back, but without writing the stop list.
    Intent next = new Intent(context, PropertiesActivity.class);
    context.startActivity(next);

  }

}
