/* Stand-in for Play services' availability check: it answers available, unless a test sets another answer. */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int answer = ConnectionResult.SUCCESS;

	public static int isGooglePlayServicesAvailable(Context context) {
		return answer;
	}
}
