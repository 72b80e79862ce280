/*
 * Builds an interstitial ad for an activity and starts loading it at once. show displays the ad
 * only once loading has finished, so a call made before then does nothing.
 */
package com.brimeza.ivuelos.utils;

import android.app.Activity;

import com.brimeza.ivuelos.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/* Loads an interstitial ad, shown when a flight is opened */
public class LoadInterstitial {

	private InterstitialAd interstitial;

	private LoadInterstitial(Activity activity) {
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(activity.getString(R.string.interstitial_unit_id));
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Each call builds and loads a new ad; no instance is reused between calls.
	 */
	public static LoadInterstitial getInstance(Activity activity) {
		return new LoadInterstitial(activity);
	}

	public void show() {
		if (interstitial.isLoaded())
			interstitial.show();
	}
}
