/*
 * Reads each location provider's cached fix without starting any provider, keeps the one with the
 * latest timestamp, and returns null when no provider has one.
 */
package com.brimeza.ivuelos.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationHelper {

	/* The freshest last known location of any provider, or null */
	public Location getLastLocation(Context context) {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getAllProviders()) {
			Location location = manager.getLastKnownLocation(provider);
			// A later provider replaces the kept fix only when its time is strictly newer, so on a
			// tie the first provider in the list wins.
			if (location != null
					&& (best == null || location.getTime() > best.getTime()))
				best = location;
		}
		return best;
	}
}
