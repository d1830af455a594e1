/*
 * Fills the route description dialog with the route's title, value and description, then shows it.
 * When the value or the description is empty, a fixed string resource is shown in its place.
 */
package com.velvolio.util.dialog;

import android.app.Dialog;
import android.widget.TextView;

import com.velvolio.R;
import com.velvolio.model.Route;

public class RouteDescDialog {
	
public void getDialog(Dialog dialog, Route route) {
		
		TextView routeTitle = (TextView) dialog.findViewById(R.id.route_dialog_title);
		TextView routeValue = (TextView) dialog.findViewById(R.id.route_dialog_value);
		TextView routeDesc = (TextView) dialog.findViewById(R.id.route_dialog_desc);
		
		
		routeTitle.setText(route.getTitle());
		
		// Only an exactly empty string gets the fallback; text made only of spaces is shown as it
		// is.
		if (route.getValue().equals("")) {
			routeValue.setText(R.string.route_save_list_no_route_calculation);
		} else {
			routeValue.setText(route.getValue());
		}
		
		if (route.getDesc().equals("")) {
			routeDesc.setText(R.string.dialog_route_no_desc);
		} else {
			routeDesc.setText(route.getDesc());
		}
		
		dialog.show();
	}

}
