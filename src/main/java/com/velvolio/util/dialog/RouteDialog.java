/*
 * Turns a saved route into an action dialog: it shows the title and calculated value, then wires
 * five buttons. These load the route, list its stops, show its description, edit it, or ask before
 * deleting it. Loading runs RouteListAdapter.loadRoute in a background AsyncTask while a progress
 * bar sits in the caller's layout, and afterwards replaces the current activity with MainActivity.
 * Description and delete each build a new title-less dialog, register it with the application's
 * dialog holder and pass it to RouteDescDialog or YesNoDialog.
 */
package com.velvolio.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.controller.activity.MainActivity;
import com.velvolio.controller.activity.RouteActivity;
import com.velvolio.controller.activity.RouteStopListActivity;
import com.velvolio.controller.adapter.RouteListAdapter;
import com.velvolio.model.Route;

public class RouteDialog {

  /**
   * Not final because the load task replaces it with the object loadRoute returns; the other
   * listeners then read the replaced reference.
   */
  private EspoApplication espo;
  private Activity context;

  /**
   * Kept for callers through the getter and setter; getDialog itself never reads it.
   */
  private RouteListAdapter listAdapter;

  public RouteDialog(EspoApplication espo, Activity mContext) {
    this.espo = espo;
    this.context = mContext;
  }

  public RouteListAdapter getListAdapter() {
    return listAdapter;
  }

  public void setListAdapter(RouteListAdapter listAdapter) {
    this.listAdapter = listAdapter;
  }

  public void getDialog(boolean mapView, final Dialog dialog, final Route route,
      final RelativeLayout rl, final ProgressBar pb) {

    TextView routeTitle = (TextView) dialog.findViewById(R.id.route_dialog_title);
    TextView routeValue = (TextView) dialog.findViewById(R.id.route_dialog_value);

    routeTitle.setText(route.getTitle());

    if (route.getValue().equals("")) {
      routeValue.setText(R.string.route_save_list_no_route_calculation);
    } else {
      routeValue.setText(route.getValue());
    }

    TextView buttonLoad = (TextView) dialog.findViewById(R.id.route_dialog_button_load);
    TextView buttonStops = (TextView) dialog.findViewById(R.id.route_dialog_button_stops);
    TextView buttonDesc = (TextView) dialog.findViewById(R.id.route_dialog_button_desc);
    TextView buttonEdit = (TextView) dialog.findViewById(R.id.route_dialog_button_edit);
    TextView buttonDelete = (TextView) dialog.findViewById(R.id.route_dialog_button_delete);

    buttonLoad.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        // Adding pb only when it is absent keeps a repeated load click from adding the same view
        // twice, which Android rejects because a view can have only one parent.
        if (rl.indexOfChild(pb) == -1) {
          rl.addView(pb);
        }

        new AsyncTask<Void, Integer, Void>() {
          @Override
          protected Void doInBackground(Void... arg0) {
            // Runs off the UI thread; views are touched only in onPostExecute, which runs back on
            // the UI thread.
            espo = RouteListAdapter.loadRoute(route, espo, context);
            return null;
          }

          @Override
          protected void onPostExecute(Void result) {
            Intent next = new Intent(context, MainActivity.class);
            // Finishing before starting MainActivity takes this screen off the back stack once the
            // route is loaded.
            context.finish();
            if (rl.indexOfChild(pb) != -1) {
              rl.removeView(pb);
            }
            context.startActivity(next);
            super.onPostExecute(result);
          }
        }.execute();

      }
    });

    buttonStops.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();

        Intent next = new Intent(context, RouteStopListActivity.class);
        // The stop list and the edit screen both receive the route under the extra "route_id".
        next.putExtra("route_id", route.getId());
        context.startActivity(next);
      }
    });

    buttonDesc.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();

        Dialog dialogDesc = new Dialog(context);
        dialogDesc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDesc.setContentView(R.layout.dialog_route_desc);
        RouteDescDialog routeDescDialog = new RouteDescDialog();
        // The new dialog is registered with the application's dialog holder before it is filled
        // and shown.
        espo.getEspoDialog().setRouteDescDialog(dialogDesc);
        routeDescDialog.getDialog(dialogDesc, route);
        dialogDesc.show();
      }
    });

    buttonEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Destroy the dialog
        dialog.dismiss();

        Intent next = new Intent(context, RouteActivity.class);
        next.putExtra("route_id", route.getId());
        next.putExtra("returnValue", "route");
        context.startActivity(next);
      }
    });

    buttonDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        Dialog dialog1 = new Dialog(context);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.dialog_yes_no);
        espo.getEspoDialog().setYesNoDialog(dialog1);
        YesNoDialog yesNoDialog = new YesNoDialog(espo, context);
        // The layout and progress bar are handed on, so the delete confirmation works with the
        // same views as the load path.
        yesNoDialog.getDialogDeleteRoute(true, dialog1, context, route, rl, pb);
      }
    });
    dialog.show();
  }

}
