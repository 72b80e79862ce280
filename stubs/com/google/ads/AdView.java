/*
 * Stand-in for the older AdMob SDK's banner view (com.google.ads.AdView), which
 * loads itself when it is created. Ad services are not rebuilt: the request is
 * answered later on the main thread with "no ad".
 */
package com.google.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {

	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
