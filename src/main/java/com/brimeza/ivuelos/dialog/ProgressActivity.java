/*
 * Shows a title while GetInfoFlight loads the flight of Repo.infPrv in the background. The loader
 * then calls onFlightLoaded, which opens the flight or reports that it was not found, and closes
 * this screen in both cases.
 */
package com.brimeza.ivuelos.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeza.ivuelos.R;
import com.brimeza.ivuelos.providers.GetInfoFlight;
import com.brimeza.ivuelos.utils.CodeUtils;
import com.brimeza.ivuelos.utils.LoadInterstitial;

/* Shows its title while GetInfoFlight loads the flight of Repo.infPrv, then opens it */
public class ProgressActivity extends Activity {

	/**
	 * Static, so it is shared by every instance. setInter has to be called before the loader ends
	 * for the ad to show.
	 */
	private static LoadInterstitial inter = null;

	public static void setInter(LoadInterstitial interstitial) {
		inter = interstitial;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress);
		((TextView) findViewById(R.id.txtTitle)).setText(getIntent()
				.getStringExtra("title"));
		new GetInfoFlight(this).execute();
	}

	/**
	 * Called from GetInfoFlight.onPostExecute on the main thread. The interstitial only shows
	 * after the flight screen has been started.
	 */
	public void onFlightLoaded(boolean found) {
		if (found) {
			CodeUtils.showFlight(this);
			if (inter != null)
				inter.show();
		} else {
			Toast.makeText(this, getString(R.string.msgFlightNotFound),
					Toast.LENGTH_LONG).show();
		}
		// Runs in both cases, so this screen never stays open after a load.
		finish();
	}
}
