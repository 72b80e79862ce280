/*
 * Stand-in for Google Mobile Ads' interstitial (com.google.android.gms.ads.InterstitialAd).
 * Ad services are not rebuilt: no ad is ever loaded, so it never shows. As the SDK does,
 * it refuses a load before the ad unit is set.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		if (adUnitId == null)
			throw new IllegalStateException("No ad unit set before loadAd");
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
