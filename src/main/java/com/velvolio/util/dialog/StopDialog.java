/*
 * Builds the action dialog for one stop of the selected list, opened from either the map or the
 * list screen as mapView tells. It shows the flag icon, the travel-mode icon and the name and
 * address. It also shows the incoming leg's distance when the route is optimized, then wires
 * street view, navigation, instructions, show on map, fixation and delete. Rows that do not apply
 * at this position are removed from their parent layout, not hidden. mapBean is read only on
 * map-side clicks and listAdapter only on list-side fixation, so the matching setter must run
 * first. A null stop closes the dialog.
 */
package com.velvolio.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.MapBean;
import com.velvolio.bean.StopBean;
import com.velvolio.bean.StopBeanList;
import com.velvolio.bean.ToastBean;
import com.velvolio.controller.activity.MainActivity;
import com.velvolio.controller.activity.StepsActivity;
import com.velvolio.util.AppSystem;
import com.velvolio.util.Navigation;
import com.velvolio.util.dragNDrop.DragNDropAdapter;
import com.velvolio.util.file.StopListFile;
import com.velvolio.util.map.Flag;

public class StopDialog {

  private EspoApplication espo;
  private Activity mContext;

  /**
   * Read only when mapView is true, by show-on-map and by the fixation redraw.
   */
  private MapBean mapBean;
  /**
   * Read only by the fixation toggle when mapView is false.
   */
  private DragNDropAdapter listAdapter;

  public StopDialog(EspoApplication espo, Activity mContext) {
    this.espo = espo;
    this.mContext = mContext;
  }

  public MapBean getMapBean() {
    return mapBean;
  }

  public void setMapBean(MapBean mapBean) {
    this.mapBean = mapBean;
  }

  public DragNDropAdapter getListAdapter() {
    return listAdapter;
  }

  public void setListAdapter(DragNDropAdapter listAdapter) {
    this.listAdapter = listAdapter;
  }

  public void getDialog(final boolean mapView, final Dialog dialog, final StopBean sb,
      final int pos, String name, String desc) {
    if (sb != null) {
      ImageView dialogFlag = (ImageView) dialog.findViewById(R.id.map_dialog_flag);
      Flag flag = new Flag(espo, mContext);
      // Flag picks the drawable from the position and the stop; when it returns null, the layout's
      // default image stays.
      Drawable drawable = flag.getFlag(pos, sb);
      if (drawable != null) {
        dialogFlag.setImageDrawable(drawable);
      }

      ImageView dialogMode = (ImageView) dialog.findViewById(R.id.map_dialog_mode);

      // Any mode other than "driving" or "walking" leaves the layout's default mode icon.
      if (espo.getDirectionMode().equals("driving")) {
        dialogMode.setImageResource(R.drawable.car);
      }

      if (espo.getDirectionMode().equals("walking")) {
        dialogMode.setImageResource(R.drawable.walk);
      }

      TextView dialogDesc = (TextView) dialog.findViewById(R.id.map_dialog_desc);
      if (desc != null) {
        // Newlines become commas, so "Street 1\nCity" shows as "Name, Street 1, City". The joined
        // text is parsed as HTML.
        String address = desc.replaceAll("\n", ", ");
        dialogDesc.setText(Html.fromHtml(name + ", " + address));
      } else {
        dialogDesc.setText(name);
      }
      TextView dialogDistance = (TextView) dialog.findViewById(R.id.map_dialog_distance);
      // The distance comes from the previous stop's next-stop value, which is the leg arriving
      // here. For pos 2 it reads stop 1 and shows "distance, duration". Position 0 has no incoming
      // leg, so its row is removed. An empty distance keeps the row but leaves its text unchanged.
      if (espo.isOptimize() && pos != 0) {
        StopBean prevSb = espo.getSelectedList().get(pos - 1);
        if (!prevSb.getNextStopValueBean().getDistance().equals("")) {
          dialogDistance.setText(prevSb.getNextStopValueBean().getDistance() + ", "
              + prevSb.getNextStopValueBean().getDuration());
        }
      } else {
        LinearLayout ll = (LinearLayout) dialogDistance.getParent();
        if (ll.indexOfChild(dialogDistance) != -1) {
          ll.removeView(dialogDistance);
        }
      }

      // set Listener for the button
      TextView itemStreetView = (TextView) dialog.findViewById(R.id.stop_dialog_button_street_view);
      // Street View is checked once, when the dialog is built, not at click time.
      final boolean hasStreetView = AppSystem.hasInstalledPackageSimple(
          "com.google.android.street", mContext);
      itemStreetView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (hasStreetView) {
            dialog.dismiss();
            // Only the street view path clears the stop dialog from the application's holder.
            espo.getEspoDialog().setStopDialog(null);

            Intent next;
            next = new Intent(
                "android.intent.action.VIEW",
                Uri.parse("google.streetview:cbll=" + sb.getLatitude() + "," + sb.getLongitude()
                    + "&cbp=1,0,,0,1.0&mz=1"));

            ToastBean tb = new ToastBean(mContext);
            tb.createToastLong(R.string.toast_street_view_info).show();

            mContext.startActivity(next);
          } else {
            dialog.dismiss();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Without the Street View app, this opens the app's store listing instead.
            intent.setData(Uri.parse("market://details?id=com.google.android.street"));
            mContext.startActivity(intent);
          }
        }
      });

      TextView itemNavigation = (TextView) dialog.findViewById(R.id.stop_dialog_button_navigation);
      itemNavigation.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Navigation.isNavigon(mContext);
          if (sb != null) {
            dialog.dismiss();
            Dialog dialog1 = new Dialog(mContext);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(R.layout.dialog_navigation);
            espo.getEspoDialog().setNavigationDialog(dialog1);
            NavigationDialog navigationDialog = new NavigationDialog(espo, mContext);
            navigationDialog.getDialog(dialog1, sb);
          }
        }
      });

      TextView itemInstruction = (TextView) dialog.findViewById(R.id.stop_dialog_button_instruction);
      LinearLayout llInstruction = (LinearLayout) dialog
          .findViewById(R.id.layout_stop_dialog_button_instruction);
      LinearLayout llMain = (LinearLayout) llInstruction.getParent();
      // Instructions need an optimized route and a leg into this stop, so position 0 loses the
      // row. The position travels as a String extra, and "return" tells StepsActivity whether the
      // map or the list opened it.
      if (espo.isOptimize() && pos > 0) {
        itemInstruction.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
            Intent next = new Intent(mContext, StepsActivity.class);
            next.putExtra("item_position", String.valueOf(pos));
            if (mapView) {
              next.putExtra("return", "map");
            } else {
              next.putExtra("return", "list");
            }
            mContext.startActivity(next);
          }
        });
      } else {
        if (llMain.indexOfChild(llInstruction) != -1) {
          llMain.removeView(llInstruction);
        }
      }

      TextView itemShowMap = (TextView) dialog.findViewById(R.id.stop_dialog_button_show_map);
      LinearLayout llShowMap = (LinearLayout) dialog
          .findViewById(R.id.layout_stop_dialog_button_show_map);
      // llMain is looked up again for each row, so each row is removed from its own parent.
      llMain = (LinearLayout) llShowMap.getParent();
      itemShowMap.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          // On the map, the stops are redrawn for this position; from the list, MainActivity is
          // started with the position in "focusMapPos".
          if (mapView == true) {
            mapBean.setStopsOnMap(pos);
          } else {
            Intent next = new Intent(mContext, MainActivity.class);
            next.putExtra("focusMapPos", pos);
            mContext.startActivity(next);
          }
        }
      });

      final TextView itemFixation = (TextView) dialog
          .findViewById(R.id.stop_dialog_button_fixation);
      LinearLayout llFixation = (LinearLayout) dialog
          .findViewById(R.id.layout_stop_dialog_button_fixation);
      llMain = (LinearLayout) llFixation.getParent();

      // Only inner stops can be fixed. With 5 stops, positions 1 to 3 get the toggle while 0 and 4
      // lose the row. A list of two or fewer stops shows it for no position.
      if (pos <= 0 || pos >= espo.getSelectedList().size() - 1) {
        if (llMain.indexOfChild(llFixation) != -1) {
          llMain.removeView(llFixation);
        }
      } else {
        // An already fixed stop gets the "off" label, so the same row works as a toggle.
        if (sb.isFixing()) {
          itemFixation.setText(R.string.dialog_stop_fixation_off);
        }
        itemFixation.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
            if (sb.isFixing()) {
              sb.setFixing(false);
            } else {
              sb.setFixing(true);
            }
            // The toggled state is written to stopBeanListV2.espo at once, before the map or list
            // is redrawn. On the map, -1 is passed in place of a stop position.
            new StopListFile(mContext, espo, espo.getSelectedList())
                .writeFile("stopBeanListV2.espo");
            if (mapView) {
              mapBean.setStopsOnMap(-1);
            } else {
              listAdapter.notifyDataSetChanged();
            }
          }
        });
      }

      // set Listener for the button
      final TextView itemDelete = (TextView) dialog.findViewById(R.id.stop_dialog_button_delete);
      itemDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          Dialog dialog1 = new Dialog(mContext);
          dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
          dialog1.setContentView(R.layout.dialog_yes_no);
          espo.getEspoDialog().setYesNoDialog(dialog1);
          YesNoDialog yesNoDialog = new YesNoDialog(espo, mContext);

          StopBeanList sbl = espo.getSelectedList();
          // The position is looked up by name when delete is clicked, not taken from pos, so it
          // matches the list as it stands then. Stops that share a name resolve to whatever
          // getPosByName returns for that name.
          int pos = sbl.getPosByName(sb.getName());
          yesNoDialog.getDialogDeleteStop(mapView, dialog1, sb.getName(), pos);
        }
      });
      dialog.show();
    } else {
      dialog.dismiss();
    }
  }
}
