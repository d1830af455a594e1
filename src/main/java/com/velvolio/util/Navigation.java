/*
 * Checks whether any installed app answers a custom navigation start intent.
 */
package com.velvolio.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class Navigation {
	
	public Navigation(Activity activity) {
		
	}

	/**
	 * Queries the activities for the start action. The result is true when a label loads; because
	 * each entry overwrites the flag, the last entry decides, and an empty list gives false.
	 */
	public static boolean isNavigon(Activity act) {
		
		boolean installed = false;
		
		PackageManager currentPM = act.getPackageManager();
		
		Intent naviIntent = new Intent("android.intent.action.navigon.START_PUBLIC");
		List<ResolveInfo> naviAppsList = currentPM.queryIntentActivities(naviIntent,PackageManager.MATCH_DEFAULT_ONLY);
		
		for (ResolveInfo resInfo : naviAppsList)
		{
		    try
		    {
		        String naviAppName = resInfo.loadLabel(currentPM).toString();	  
		        installed = true;
		    }
		    catch (Exception ex)
		    {
		        installed = false;
		    }
		}
		
		return installed;
		
	}

}
