/*
 * Shows the stop-search settings screen, using the same header, fade-bar, ad and shake setup as
 * the route settings screen. It then binds two contact checkboxes to flags on EspoApplication.
 * Each box starts from the stored flag and writes back on every change; the addresses box is
 * inverted, so checked means show-all is off. Back and a shake both start PropertiesActivity, and
 * onDestroy releases the ad view and any shaker.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.Header;
import com.velvolio.util.Shaker;
import com.google.ads.AdView;

public class PropertiesStopActivity extends Activity implements Shaker.Callback {

  private EspoApplication espo;
  private Header            header;

  /**
   * Created on the main thread so the timer thread can post the header slide back to it.
   */
  private Handler  handler;

  private ScrollView scrollView;
  private Activity   context;
  private AdView     adView;
  private Shaker     shaker;

  /** {@inheritDoc} */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // preferences
    espo = (EspoApplication) this.getApplicationContext();
    espo.checkShowStatusBar(this);
    espo.setUserLocale(this);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.properties_stop);
    context = this;
    espo.addContextToList(context);
    // handler
    handler = new Handler();

    this.header = new Header(this, handler, espo, (LinearLayout) findViewById(R.id.header_simple), (RelativeLayout) findViewById(R.id.header_bar));

    scrollView = (ScrollView) findViewById(R.id.content_view);

    // title

    final TextView statusTitle = (TextView) findViewById(R.id.status_title);
    statusTitle.setText(R.string.status_properties_title);
    header.removeHeaderInfoButton();

    // bars
    if (espo.isFadeBarSimple()) {
      // The listener exists only with the fade bar; without it, touches never hide the header.
      initOnTouchListener();
    }
    espo.initSlidingBarSimple(this, "ScrollView");
    if (espo.isFadeBarAutomaticSimple()) {
      // Sleeps off the UI thread; an interrupted sleep still posts the slide, just earlier.
      Runnable r = new Runnable() {
        @Override
        public void run() {
          try {
            Thread.sleep(EspoApplication.AUTOMATIC_SLIDE_DURATION);
          }
          catch (final InterruptedException e) {
            e.printStackTrace();
          }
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

    initProperties(espo);

    // adView is null at this point; the returned view is kept for onDestroy.
    adView = espo.getEspoAdmob().initAdmob(this, espo, adView, false);

    if (espo.isEnableShakerSimple()) {
      shaker = new Shaker(this, EspoApplication.SHAKER_THRESHOLD, EspoApplication.SHAKER_GAP, this);
    }
  }

  private void initOnTouchListener() {
    scrollView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View arg0, MotionEvent arg1) {
        // A touch while the header is down slides it up and clears both focus flags.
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
  public boolean onCreateOptionsMenu(Menu pMenu) {
    // Does nothing without the fade bar; returning false keeps the system menu closed.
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

  private void initProperties(EspoApplication espo) {
    initCheckEnableContactFilter(espo);
    initCheckEnableContactShowAll(espo);
  }

  // stop search

  private void initCheckEnableContactFilter(final EspoApplication espo) {
    CheckBox chk = (CheckBox) findViewById(R.id.check_properties_stop_contact_show_filter);

    if (espo.isShowFilterContact()) {
      chk.setChecked(true);
    }
    else {
      chk.setChecked(false);
    }

    chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton arg0,  boolean arg1) {
        if (arg1) {
          espo.setShowFilterContact(true);
        }
        else {
          espo.setShowFilterContact(false);
        }
      }
    });
  }

  private void initCheckEnableContactShowAll(final EspoApplication espo) {
    CheckBox chk = (CheckBox) findViewById(R.id.check_properties_stop_contact_show_addresses);

    // Inverted mapping: isShowAllContact true shows the box unchecked, and false shows it checked.
    if (espo.isShowAllContact()) {
      chk.setChecked(false);
    }
    else {
      chk.setChecked(true);
    }

    chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton arg0,  boolean arg1) {
        // Checking stores false and unchecking stores true, the reverse of the filter box above.
        if (arg1) {
          espo.setShowAllContact(false);
        }
        else {
          espo.setShowAllContact(true);
        }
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
    // super.onBackPressed is not called, so this activity is not finished here; PropertiesActivity
    // starts on top.
    Intent next = new Intent(context, PropertiesActivity.class);
    context.startActivity(next);
  }

  @Override
  public void shakingStarted() {
    // do nothing
  }

  @Override
  public void shakingStopped() {

    Intent next = new Intent(context, PropertiesActivity.class);
    context.startActivity(next);

  }

}
