/*
 * Chooses between two Android location fixes, first by age and then by accuracy and provider. The
 * one static method needs no state beyond the two-minute window.
 */
package com.velvolio.bean;

import android.location.Location;

/**
 * Decides whether a new location fix should replace the current one.
 */
public class LocationBean {
	
	/**
	 * Two minutes in milliseconds (120000), the unit of the difference between two
	 * Location.getTime values.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;

	/**
	 * True when there is no current fix, or the new one is more than two minutes newer. False when
	 * it is more than two minutes older. Otherwise a more accurate fix wins, then a newer one that is
	 * not less accurate, then a newer one from the same provider that is at most 200 m less accurate.
	 */
	public static boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null)
			return true;
		
		// Positive when the new fix is later. For example, a fix 90000 ms newer stays inside the
		// window and falls through to the accuracy checks.
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isNewer = timeDelta > 0;
		if (timeDelta > TWO_MINUTES)
			return true;
		if (timeDelta < -TWO_MINUTES)
			return false;
		
		// Accuracy is a radius in metres, so a positive delta means worse. The cast drops the
		// fraction: 250.7 - 40.2 = 210.5 becomes 210, which counts as significantly less accurate.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		// Two null providers count as the same provider.
		boolean isFromSameProvider = location.getProvider() == null
				? currentBestLocation.getProvider() == null
				: location.getProvider().equals(currentBestLocation.getProvider());
		
		if (isMoreAccurate)
			return true;
		if (isNewer && !isLessAccurate)
			return true;
		return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
	}
}
