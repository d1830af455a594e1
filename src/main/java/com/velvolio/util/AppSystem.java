/*
 * Two unrelated static helpers. One walks a view tree to release its drawables; the other asks the
 * package manager about a package.
 */
package com.velvolio.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Static helpers for the system around the app.
 */
public class AppSystem {

	/**
	 * Frees the drawables of a finished screen: detaches each background's callback and, for
	 * view groups, goes through the children and then removes them. AdapterViews keep their
	 * children, since removeAllViews throws there.
	 */
	public static void unbindDrawables(View view, Context context) {
		if (view == null)
			return;
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are visited before they are removed; removing them first would leave
			// getChildCount at 0.
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i), context);
			}
			if (!(view instanceof AdapterView))
				group.removeAllViews();
		}
	}
	
	/**
	 * True when the package manager knows the package.
	 */
	public static boolean hasInstalledPackageSimple(String packageName, Context context) {
		try {
			// Flags 0 request only the basic package info. A NameNotFoundException is the only
			// "not installed" signal.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}
}
