/*
 * Builds the app's yes/no confirmation dialogs on one shared layout. Each method looks up the
 * title, description, yes and no views by id in the Dialog it is given, sets their text, attaches
 * click listeners and shows the dialog. Most confirm handlers change app-wide state held in
 * EspoApplication: the selected stop list, the optimize flag, the optimize list title and the
 * route id. Several then save the list through a fresh StopListFile and open another activity.
 * Route deletion and route calculation run in an AsyncTask, with a ProgressBar added to a
 * RelativeLayout while the work is pending.
 */
package com.velvolio.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolio.EspoApplication;
import com.velvolio.R;
import com.velvolio.bean.StopBean;
import com.velvolio.bean.StopBeanList;
import com.velvolio.bean.ToastBean;
import com.velvolio.controller.activity.ListRouteActivity;
import com.velvolio.controller.activity.ListStopActivity;
import com.velvolio.controller.activity.MainActivity;
import com.velvolio.database.RouteDBAdapter;
import com.velvolio.database.RouteDirectionDBAdapter;
import com.velvolio.database.RouteDirectionValueDBAdapter;
import com.velvolio.database.RouteStopDBAdapter;
import com.velvolio.model.Route;
import com.velvolio.model.RouteDirection;
import com.velvolio.util.Direction;
import com.velvolio.util.file.StopListFile;

import java.util.ArrayList;

public class YesNoDialog {

    /**
     * App-wide holder that the confirm handlers read and change. They use its selected stop list,
     * optimize settings, stop list file, dialog helper and list of open activities.
     */
    private EspoApplication espo;

	/**
	 * Activity used for toasts, intents, the StopListFile and tab-bar view lookups. The
	 * route-deletion dialog takes its own activity instead.
	 */
	private Activity mContext;

	public YesNoDialog(EspoApplication espo, Activity context){
		this.espo = espo;
		this.mContext = context;
	}

    /**
     * Set the delete stop dialog
     * @param mapView (back to the map when true, to the stop list otherwise)
     * @param dialog
     * @param name
     * @param position
     */
    public void getDialogDeleteStop(boolean mapView, final Dialog dialog, final String name, final int position){
        // Views are found by id inside the dialog, so the dialog must already use the yes/no
        // layout. If a view is missing, findViewById returns null and the setText call below
        // throws.
        TextView title = (TextView)dialog.findViewById(R.id.yes_no_dialog_title);
        TextView desc = (TextView)dialog.findViewById(R.id.yes_no_dialog_desc);
        title.setText(name);
        desc.setText(R.string.dialog_delete_stop);
        TextView itemYes = (TextView)dialog.findViewById(R.id.yes_no_dialog_yes);
        // Confirming removes the stop, clears the optimize flag, saves the list, clears the stop
        // dialog held by the app's dialog helper and then changes screen. Saving comes before
        // navigation, so the new screen reads the shortened list.
        itemYes.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                dialog.dismiss();
                ToastBean tb = new ToastBean(mContext);
                tb.createToast(R.string.toast_delete_stop, name).show();
                StopBeanList sbl = espo.getSelectedList();
                // A position of -1 skips the removal, but the list is still saved and the screen
                // still changes. A position of 2 removes the third stop.
                if(position != -1)
                    sbl.remove(position);
                espo.setOptimize(false);
                // A new StopListFile wraps the current selected list. It writes to the same file
                // name that the other handlers here use, so each save replaces the one stored stop
                // list.
                espo.setStopListFile(new StopListFile(mContext, espo, espo.getSelectedList()));
                espo.getStopListFile().writeFile("stopBeanListV2.espo");
                espo.getEspoDialog().setStopDialog(null);
                dialog.dismiss();
                // The mapView flag picks the destination: true opens MainActivity and false opens
                // ListStopActivity.
                if(mapView){
                    Intent next = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(next); 
                } else {
                    Intent next = new Intent(mContext, ListStopActivity.class);
                    mContext.startActivity(next);
                }                
            }
        });
        TextView itemNo = (TextView)dialog.findViewById(R.id.yes_no_dialog_no);
        itemNo.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                // Declining only closes the dialog and changes no state.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Set the delete all stops dialog
     * @param mapView
     * @param dialog
     */
    public void getDialogDeleteAll(boolean mapView, final Dialog dialog){
        final TextView title = (TextView)dialog.findViewById(R.id.yes_no_dialog_title);
        final TextView desc = (TextView)dialog.findViewById(R.id.yes_no_dialog_desc);
        // The title's parent is cast to LinearLayout, so the layout must nest the title directly
        // in one. The title is removed rather than hidden, so only the description shows. The
        // index check skips the removal when the title is not a child of that layout.
        final LinearLayout llTitle = (LinearLayout) title.getParent();
        if(llTitle.indexOfChild(title) != -1) llTitle.removeView(title);
        desc.setText(R.string.dialog_delete_all_stops);
        TextView itemYes = (TextView)dialog.findViewById(R.id.yes_no_dialog_yes);
        itemYes.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                dialog.dismiss();
                // The list is cleared in place and the optimize title and route id are reset to ""
                // and 0. The now empty list is then saved, so the stored file is emptied as well.
                espo.getSelectedList().clear();
                espo.setOptimize(false);
                espo.setOptimizeListTitle("");
                espo.setRouteId(0);
                espo.setStopListFile(new StopListFile(mContext, espo, espo.getSelectedList()));
                espo.getStopListFile().writeFile("stopBeanListV2.espo");
                // This handler always returns to MainActivity, whatever mapView holds.
                Intent main = new Intent(mContext, MainActivity.class);
                mContext.startActivity(main);    
            }
        });
        TextView itemNo = (TextView)dialog.findViewById(R.id.yes_no_dialog_no);
        itemNo.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    /**
     * Set the delete route dialog
     * @param mapView
     * @param dialog
     * @param context
     * @param route
     * @param rl
     * @param pb
     */
    public void getDialogDeleteRoute(boolean mapView, final Dialog dialog, final Activity context, final Route route, final RelativeLayout rl, final ProgressBar pb){
        final TextView title = (TextView)dialog.findViewById(R.id.yes_no_dialog_title);
        final TextView desc = (TextView)dialog.findViewById(R.id.yes_no_dialog_desc);
        final LinearLayout llTitle = (LinearLayout) title.getParent();
        if(llTitle.indexOfChild(title) != -1) llTitle.removeView(title);
        desc.setText(R.string.dialog_route_delete_desc);
        final TextView itemYes = (TextView)dialog.findViewById(R.id.yes_no_dialog_yes);
        itemYes.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                // The progress bar is added only if it is not already a child, which avoids adding
                // the same view twice.
                if(rl.indexOfChild(pb) == -1) rl.addView(pb);
                new AsyncTask<Void,Integer,Void>(){
                    @Override
                    protected Void doInBackground(Void... arg0) {
                        // Four table adapters are opened for the route's own row, its stops, its
                        // directions and the values of each direction.
                        RouteDBAdapter dbRoute = new RouteDBAdapter(context);
                        dbRoute.open();
                        RouteStopDBAdapter dbRouteStop = new RouteStopDBAdapter(context);
                        dbRouteStop.open();
                        RouteDirectionDBAdapter dbRouteDirection = new RouteDirectionDBAdapter(context);
                        dbRouteDirection.open();
                        RouteDirectionValueDBAdapter dbRouteDirectionValue = new RouteDirectionValueDBAdapter(context);
                        dbRouteDirectionValue.open();
                        // Rows are removed in this order: route, route stops, direction values,
                        // then directions. Each direction's values are found by that direction's
                        // id, so the direction list is read before the directions are deleted.
                        // Deleting them first would leave no ids to look up.
                        dbRoute.deleteRoute(route.getId());
                        dialog.dismiss();
                        dbRouteStop.deleteRouteStop(route.getId());
                        ArrayList<RouteDirection> rdList = dbRouteDirection.getRouteDirections(route.getId());
                        for(RouteDirection rd : rdList){
                            dbRouteDirectionValue.deleteRouteDirectionValue(rd.getId());
                        }
                        dbRouteDirection.deleteRouteDirection(route.getId());
                        // The adapters are closed only after every delete has been issued.
                        dbRoute.close();
                        dbRouteStop.close();
                        dbRouteDirection.close();
                        dbRouteDirectionValue.close();
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        // This runs on the UI thread once the deletes finish. The current activity
                        // is finished and ListRouteActivity is started, so the list is rebuilt
                        // without the deleted route.
                        Intent next = new Intent(context, ListRouteActivity.class);
                        context.finish();
                        context.startActivity(next); 
                        super.onPostExecute(result);
                    }
                }.execute();
            }
        });
        TextView itemNo = (TextView)dialog.findViewById(R.id.yes_no_dialog_no);
        itemNo.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    /**
     * Set the close app dialog
     * @param mapView
     * @param dialog
     */
    public void getDialogCloseApp(boolean mapView, final Dialog dialog){
        final TextView title = (TextView)dialog.findViewById(R.id.yes_no_dialog_title);
        final TextView desc = (TextView)dialog.findViewById(R.id.yes_no_dialog_desc);
        final LinearLayout llTitle = (LinearLayout) title.getParent();
        if(llTitle.indexOfChild(title) != -1) llTitle.removeView(title);
        desc.setText(R.string.dialog_close_app_message);
        TextView itemYes = (TextView)dialog.findViewById(R.id.yes_no_dialog_yes);
        itemYes.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                dialog.dismiss();
                // Instead of clearing the list in place, it is replaced by a new empty list, and
                // nothing is written to the file.
                espo.setSelectedList(new StopBeanList());
                espo.setOptimize(false);
                // Every activity recorded in the app's list is finished, then System.exit(0) ends
                // the process.
                for(Activity ct : espo.getContextList()){
                    ct.finish();
                }
                System.exit(0);
            }
        });
        TextView itemNo = (TextView)dialog.findViewById(R.id.yes_no_dialog_no);
        itemNo.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();   
    }
    
    public void getDialogResetRoute(boolean mapView, final Dialog dialog){
        final TextView title = (TextView)dialog.findViewById(R.id.yes_no_dialog_title);
        final TextView desc = (TextView)dialog.findViewById(R.id.yes_no_dialog_desc);
        final LinearLayout llTitle = (LinearLayout) title.getParent();
        if(llTitle.indexOfChild(title) != -1) llTitle.removeView(title);
        desc.setText(R.string.dialog_optimize_route_reset);
        TextView itemYes = (TextView)dialog.findViewById(R.id.yes_no_dialog_yes);
        itemYes.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                dialog.dismiss();
                // The optimize button is looked up in mContext, so that activity must contain the
                // tab_menu_3 view.
                final ImageButton optimizeButton = (ImageButton)mContext.findViewById(R.id.tab_menu_3);
                final Intent list = new Intent(mContext, ListStopActivity.class);
                // A reset keeps the stops but clears the optimize flag and title. It saves the
                // list, sets the button icon back to the start image and opens the stop list.
                espo.setOptimize(false);
                espo.setOptimizeListTitle("");
                espo.setStopListFile(new StopListFile(mContext, espo, espo.getSelectedList()));
                espo.getStopListFile().writeFile("stopBeanListV2.espo");
                optimizeButton.setImageResource(R.drawable.tab_start_white);
                mContext.startActivity(list);
            }
        });
        TextView itemNo = (TextView)dialog.findViewById(R.id.yes_no_dialog_no);
        itemNo.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void getDialogLongPressMap(boolean mapView, final StopBean sb, final Dialog dialog) {
        final TextView title = (TextView)dialog.findViewById(R.id.yes_no_dialog_title);
        final TextView desc = (TextView)dialog.findViewById(R.id.yes_no_dialog_desc);
        final LinearLayout llTitle = (LinearLayout) title.getParent();
        if(llTitle.indexOfChild(title) != -1) llTitle.removeView(title);
        // The stop's name goes in the description, and the buttons are relabeled as add and
        // cancel.
        desc.setText(sb.getName());
        TextView itemYes = (TextView)dialog.findViewById(R.id.yes_no_dialog_yes);
        itemYes.setText(R.string.dialog_add);
        itemYes.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                dialog.dismiss();
                // The stop is appended without checking whether it is already present, so the same
                // stop can appear twice. The list is then saved and the map reopened.
                espo.getSelectedList().add(sb);
                espo.setOptimize(false);
                espo.setStopListFile(new StopListFile(mContext, espo, espo.getSelectedList()));
                espo.getStopListFile().writeFile("stopBeanListV2.espo");
                Intent main = new Intent(mContext, MainActivity.class);
                mContext.startActivity(main);    
            }
        });
        TextView itemNo = (TextView)dialog.findViewById(R.id.yes_no_dialog_no);
        itemNo.setText(R.string.dialog_cancel);
        itemNo.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void getDialogCalculateRoute(final ProgressBar pb, final Dialog dialog) {
        final TextView title = (TextView)dialog.findViewById(R.id.yes_no_dialog_title);
        final TextView desc = (TextView)dialog.findViewById(R.id.yes_no_dialog_desc);
        final LinearLayout llTitle = (LinearLayout) title.getParent();
        if(llTitle.indexOfChild(title) != -1) llTitle.removeView(title);
        desc.setText(R.string.dialog_optimize_route_message);
        TextView itemYes = (TextView)dialog.findViewById(R.id.yes_no_dialog_yes);
        itemYes.setText(R.string.dialog_optimize_route_true);
        itemYes.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                dialog.dismiss();
                // The progress bar is added to the RelativeLayout that holds the tab menu bar,
                // found in mContext.
                LinearLayout llTab = (LinearLayout)mContext.findViewById(R.id.tab_menu_bar);
                final RelativeLayout rl = (RelativeLayout)llTab.getParent();
                if(rl.indexOfChild(pb) == -1) rl.addView(pb);
                new AsyncTask<Void,Integer,Void>(){
                    // The status starts as true and holds the result of optimizeDirection. It is
                    // set in doInBackground and read in onPostExecute.
                    boolean status = true;
                    @Override
                    protected Void doInBackground(Void... arg0) {
                        // The yes button sets optimize mode to true before the calculation, and
                        // the no handler below sets it to false. In every other way the two
                        // handlers are the same.
                        espo.setOptimizeMode(true);
                        status = Direction.optimizeDirection(espo, mContext, false);
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        ImageButton optimizeButton = (ImageButton)mContext.findViewById(R.id.tab_menu_3);
                        // A false result shows a "no route" toast. A true result switches the
                        // optimize button to the reset icon. Either way the progress bar is then
                        // removed.
                        if(!status) {
                            new ToastBean(mContext).createToast(R.string.toast_optimize_no_route).show();
                        } else {
                            optimizeButton.setImageResource(R.drawable.tab_start_reset_white);
                        }
                        if(rl.indexOfChild(pb) != -1) rl.removeView(pb);
                        super.onPostExecute(result);
                    }
                }.execute();
            }
        });
        TextView itemNo = (TextView)dialog.findViewById(R.id.yes_no_dialog_no);
        itemNo.setText(R.string.dialog_optimize_route_false);
        itemNo.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                // Declining does not cancel the calculation. It runs with optimize mode off and
                // uses the same progress bar and result handling as the yes button.
                LinearLayout llTab = (LinearLayout)mContext.findViewById(R.id.tab_menu_bar);
                final RelativeLayout rl = (RelativeLayout)llTab.getParent();
                dialog.dismiss();
                if(rl.indexOfChild(pb) == -1) rl.addView(pb);
                new AsyncTask<Void,Integer,Void>(){
                    boolean status = true;
                    @Override
                    protected Void doInBackground(Void... arg0) {
                        espo.setOptimizeMode(false);
                        status = Direction.optimizeDirection(espo, mContext, false);
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        ImageButton optimizeButton = (ImageButton)mContext.findViewById(R.id.tab_menu_3);
                        if(!status){
                            new ToastBean(mContext).createToast(R.string.toast_optimize_no_route).show();
                        } else {
                            optimizeButton.setImageResource(R.drawable.tab_start_reset_white);
                        }
                        if(rl.indexOfChild(pb) != -1) rl.removeView(pb);
                        super.onPostExecute(result);
                    }
                }.execute();
            }
        });
        dialog.show();
    }
    
    public void getDialogNumberOfRoutes(final Dialog dialog) {
        final TextView title = (TextView)dialog.findViewById(R.id.yes_no_dialog_title);
        final TextView desc = (TextView)dialog.findViewById(R.id.yes_no_dialog_desc);
        final LinearLayout llTitle = (LinearLayout) title.getParent();
        if(llTitle.indexOfChild(title) != -1) llTitle.removeView(title);
        desc.setText(R.string.dialog_number_of_route);
        TextView itemYes = (TextView)dialog.findViewById(R.id.yes_no_dialog_yes);
        itemYes.setText(R.string.dialog_espo_adfree);
        itemYes.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                // The yes button is relabeled and opens a store listing instead of confirming
                // anything. A market: URI with ACTION_VIEW needs an app that handles that scheme.
                // If there is none, startActivity throws ActivityNotFoundException.
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.dkn.espo"));
                mContext.startActivity(intent);
                }
        });
        TextView itemNo = (TextView)dialog.findViewById(R.id.yes_no_dialog_no);
        itemNo.setText(R.string.dialog_cancel);
        itemNo.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                // Cancel only closes the dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
