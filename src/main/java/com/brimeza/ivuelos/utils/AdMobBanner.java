/*
 * Full-screen activity without a title bar that loads a banner ad while a loading animation plays.
 * The back button closes it only after the ad has loaded or failed. Either ad outcome sets
 * canClose, stops the animation and hides it. A successful load also sends an analytics event.
 */
package com.brimeza.ivuelos.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brimeza.ivuelos.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class AdMobBanner extends Activity implements AdListener{
	
	/**
	 * Stays false until an ad callback arrives, so taps on back before then are ignored.
	 */
	private boolean canClose = false;
	private AdView adView2;
	private ImageView progress_bar;
	private Animation loading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load_banner);
		adView2 = (AdView)this.findViewById(R.id.adView2);
		adView2.setAdListener(this);
		ImageButton bt_back = (ImageButton) this.findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	if(canClose)
	        		finish();
	        }
		});
		loading = AnimationUtils.loadAnimation(this, R.anim.loading_swipe_left);
		progress_bar = (ImageView) this.findViewById(R.id.progress_bar);
		progress_bar.startAnimation(loading);
	}
	@Override
	public void onDismissScreen(Ad arg0) {
	}
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		canClose = true;
		// Clearing the animation before hiding the view stops the loading effect. The screen then
		// stays open until back is tapped.
		progress_bar.setAnimation(null);
		progress_bar.setVisibility(View.GONE);
	}
	@Override
	public void onLeaveApplication(Ad arg0) {
		CodeUtils.sendEventGoogleAnalystics(this, "onLeaveApplication", "AdMobBanner");
	}
	@Override
	public void onPresentScreen(Ad arg0) {
	}
	@Override
	public void onReceiveAd(Ad arg0) {
		canClose = true;
		progress_bar.setAnimation(null);
		progress_bar.setVisibility(View.GONE);
		CodeUtils.sendEventGoogleAnalystics(this, "LoadAds", "AdMobBanner");
	}

}
