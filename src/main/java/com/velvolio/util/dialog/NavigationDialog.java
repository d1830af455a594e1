/*
 * Fills a navigation chooser for one stop with launchers that hand the stop's coordinates to
 * outside apps. These are a turn-by-turn navigation intent, a Navigon start intent when
 * Navigation.isNavigon reports it available, and a generic geo view. When Navigon is not available
 * its row is taken out of its parent layout, so no dead entry is shown. A null stop closes the
 * dialog instead of showing it.
 */
package com.velvolio.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.StopBean;
import com.velvolio.util.Navigation;

public class NavigationDialog {

  private EspoApplication espo;
  private Activity mContext;

  public NavigationDialog(EspoApplication espo, Activity mContext) {
    this.espo = espo;
    this.mContext = mContext;
  }

  public void getDialog(Dialog dialog, final StopBean sb) {
    if (sb != null) {
      TextView itemGoogle = (TextView) dialog.findViewById(R.id.navigation_dialog_button_google);
      itemGoogle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          // Builds a URI of the form "google.navigation:q=48.1,11.5" from the stop's latitude and
          // longitude.
          Intent next = new Intent(
              "android.intent.action.VIEW",
              Uri.parse("google.navigation:q=" + sb.getLatitude() + "," + sb.getLongitude()));
          mContext.startActivity(next);
        }
      });

      TextView itemNavigon = (TextView) dialog.findViewById(R.id.navigation_dialog_button_navigon);
      LinearLayout llNavigon = (LinearLayout) dialog
          .findViewById(R.id.layout_navigation_dialog_button_navigon);
      LinearLayout llMain = (LinearLayout) llNavigon.getParent();
      if (Navigation.isNavigon(mContext)) {
        itemNavigon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
            Intent next = new Intent("android.intent.action.navigon.START_PUBLIC");
            // Coordinates are cast to float, so the extras are stored as float values rather than
            // doubles.
            next.putExtra("latitude", (float) sb.getLatitude());
            next.putExtra("longitude", (float) sb.getLongitude());
            mContext.startActivity(next);
          }
        });
      } else {
        // The index check makes removal harmless if the row was already taken out, for example
        // when the same dialog is filled a second time.
        if (llMain.indexOfChild(llNavigon) != -1) {
          llMain.removeView(llNavigon);
        }
      }

      TextView itemMore = (TextView) dialog.findViewById(R.id.navigation_dialog_button_more);
      itemMore.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          // Centres at zoom 15 and labels the pin with the encoded stop name, e.g.
          // "geo:48.1,11.5?z=15&q=48.1,11.5(Home)".
          Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("geo:"
              + sb.getLatitude() + "," + sb.getLongitude() + "?z=15&q=" + sb.getLatitude() + ","
              + sb.getLongitude() + "(" + Uri.encode(sb.getName()) + ")"));
          mContext.startActivity(intent);
        }
      });

      dialog.show();
    } else {
      dialog.dismiss();
    }
  }

}
