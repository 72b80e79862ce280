/*
 * Stand-in for the Google Analytics tracker (com.google.android.apps.analytics).
 * It keeps the hits it is given until dispatch, which logs and drops them.
 */
package com.google.android.apps.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();
	public final List<String> hits = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public synchronized void trackPageView(String page) {
		hits.add(page);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		hits.add(category + "/" + action + "/" + label);
	}

	public synchronized void dispatch() {
		Log.d("Tracker", "dispatched " + hits);
		hits.clear();
	}

	public void stopSession() {
	}
}
