package com.brimeza.ivuelos.object;

import com.brimeza.ivuelos.providers.GetInfoFlight;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/* State shared by the whole app */
public class Repo {
	public static final int MAX_RECENT = 6;
	// Base address of the data services: the server string resource, read by CodeUtils.getLocationUser at start
	public static String server = "";
	public static String countryCode = "";
	public static String lang = null;
	public static boolean STOP_SERVICE = false;
	// Page of the airport flights and the last page (Spain today)
	public static int page = 0;
	public static int maxpages = 0;
	public static boolean departure = true;
	public static InfoFlight infPrv = new InfoFlight();
	public static GetInfoFlight.OnInsertFlightListener insertFlightListener = null;
	public static GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
}
