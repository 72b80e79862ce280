/*
 * Shows one side of a flight, departure or arrival, with three times, current weather and a
 * four-day forecast, all taken from the launching intent's extras, plus a city text dialog, a map
 * shortcut and a banner ad. The static isDetailDeparture flag picks which side's keys (suffix O or
 * D) are read and which values are shown. onCreate wires the buttons, starts a loading animation,
 * then calls showInformation to fill the views and setupAds to request the ad. The back button
 * does nothing until canClose is set, which happens when the ad loads or fails, or at once when
 * Play services are unavailable; the loading animation stops at that same moment.
 */
package com.brimeza.ivuelos.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimeza.ivuelos.R;
import com.brimeza.ivuelos.utils.CodeUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class FlightDetailActivity extends Activity {

	/**
	 * Plays on progress_bar while the ad request is pending, and is cleared by whichever ad
	 * outcome in setupAds comes first.
	 */
	private Animation loading;
	/**
	 * Built during field initialization, so the request already exists before onCreate runs and
	 * setupAds only has to pass it to loadAd.
	 */
	private AdRequest adRequestBanner = new AdRequest.Builder().build();
	private ImageView progress_bar;
	private AdView adView;
	/**
	 * Static, so one value is shared by every instance and persists between launches. It must hold
	 * the wanted direction before onCreate runs, because showInformation and the ad callbacks read
	 * it. It starts as true, meaning departure.
	 */
	public static boolean isDetailDeparture = true;

	/**
	 * Filled by showInformation from the chosen side's extras and read later by the city dialog
	 * and show_maps; the empty defaults only last until onCreate calls showInformation.
	 */
	private String getCity_data = "";
	private String getLongitude = "";
	private String getLatitude = "";
	/**
	 * Gate for the back button. It stays false until one of the three outcomes in setupAds sets it
	 * to true.
	 */
	private boolean canClose = false;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.detail_flight_data);

		// close the screen, only once the ad has finished loading
		ImageButton bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps made before the ad settles are dropped, not queued, so the user has to tap
				// again afterwards.
				if (canClose) {
					finish();
				}
			}
		});

		// switch to google maps
		ImageButton bt_maps = (ImageButton) findViewById(R.id.bt_maps);
		bt_maps.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The event is logged even when show_maps then does nothing because the maps app
				// is not installed.
				CodeUtils.sendEventGoogleAnalystics(FlightDetailActivity.this,
						"PushButton", "SHOW_MAP");
				show_maps();
			}
		});

		// display city details
		LinearLayout LinSecret = (LinearLayout) findViewById(R.id.LinSecret);
		LinSecret.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FlightDetailActivity.this);
				// Not cancelable, so the dialog closes only through the OK button below.
				builder.setCancelable(false);
				builder.setNeutralButton(getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				// An empty city text means no dialog and no analytics event, so the tap has no
				// visible effect.
				if (!"".equals(getCity_data)) {
					builder.setMessage(getCity_data);
					CodeUtils.sendEventGoogleAnalysticsEx(
							FlightDetailActivity.this, "PushButton",
							"DETAIL_CITY3", getCity_data);
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});

		// display loading ad animation
		loading = AnimationUtils.loadAnimation(this, R.anim.loading_swipe_left);
		progress_bar = (ImageView) findViewById(R.id.progress_bar);
		// Runs until setupAds clears it with setAnimation(null) and hides the view.
		progress_bar.startAnimation(loading);

		// Order matters: showInformation fills getCity_data and the coordinates before any
		// listener can read them, and setupAds comes last because its callbacks stop the animation
		// started above.
		showInformation();
		setupAds();
	}

	/**
	 * Reads every value of the selected side into its O or D locals. Every later ternary tests the
	 * same isDetailDeparture flag, so the other side's locals stay "" and are never shown. It then
	 * writes the three times, the current weather and forecast days 0 to 3 into their views.
	 */
	private void showInformation() {
		TextView lblTime1 = (TextView) findViewById(R.id.lblTime1);
		TextView lblTime2 = (TextView) findViewById(R.id.lblTime2);
		TextView lblTime3 = (TextView) findViewById(R.id.lblTime3);
		TextView time1, time2, time3;
		// Current Weather
		ImageView cur_icon;
		TextView cur_temp, cur_humidity;
		// Departure (O) and arrival (D) values
		String getOriTimeExpected = "";
		String getOriTimeGate = "";
		String getOriTimeRunWay = "";
		String getDesTimeExpected = "";
		String getDesTimeGate = "";
		String getDesTimeRunWay = "";
		String getCur_iconO = "";
		String getCur_temp_cO = "";
		String getCur_temp_fO = "";
		String getCur_humidityO = "";
		String getFor_0_highO_c = "";
		String getFor_0_lowO_c = "";
		String getFor_0_highO_f = "";
		String getFor_0_lowO_f = "";
		String getFor_0_iconO = "";
		String getFor_0_dayO = "";
		String getFor_1_highO_c = "";
		String getFor_1_lowO_c = "";
		String getFor_1_highO_f = "";
		String getFor_1_lowO_f = "";
		String getFor_1_iconO = "";
		String getFor_1_dayO = "";
		String getFor_2_highO_c = "";
		String getFor_2_lowO_c = "";
		String getFor_2_highO_f = "";
		String getFor_2_lowO_f = "";
		String getFor_2_iconO = "";
		String getFor_2_dayO = "";
		String getFor_3_highO_c = "";
		String getFor_3_lowO_c = "";
		String getFor_3_highO_f = "";
		String getFor_3_lowO_f = "";
		String getFor_3_iconO = "";
		String getFor_3_dayO = "";
		String getCur_iconD = "";
		String getCur_temp_cD = "";
		String getCur_temp_fD = "";
		String getCur_humidityD = "";
		String getFor_0_highD_c = "";
		String getFor_0_lowD_c = "";
		String getFor_0_highD_f = "";
		String getFor_0_lowD_f = "";
		String getFor_0_iconD = "";
		String getFor_0_dayD = "";
		String getFor_1_highD_c = "";
		String getFor_1_lowD_c = "";
		String getFor_1_highD_f = "";
		String getFor_1_lowD_f = "";
		String getFor_1_iconD = "";
		String getFor_1_dayD = "";
		String getFor_2_highD_c = "";
		String getFor_2_lowD_c = "";
		String getFor_2_highD_f = "";
		String getFor_2_lowD_f = "";
		String getFor_2_iconD = "";
		String getFor_2_dayD = "";
		String getFor_3_highD_c = "";
		String getFor_3_lowD_c = "";
		String getFor_3_highD_f = "";
		String getFor_3_lowD_f = "";
		String getFor_3_iconD = "";
		String getFor_3_dayD = "";

		// Fill data
		Bundle b = getIntent().getExtras();
		// The first label is the same for both directions; only labels 2 and 3 depend on the flag.
		lblTime1.setText(getString(R.string.txtTimeShe));

		if (isDetailDeparture) {
			// Fill data to screen
			lblTime2.setText(getString(R.string.txtTimeGate));
			lblTime3.setText(getString(R.string.txtTimeOut));
			// Get data from bundle
			getCity_data = b.getString("getCity_dataO");
			getLongitude = b.getString("getLongitudeO");
			getLatitude = b.getString("getLatitudeO");
			getOriTimeExpected = b.getString("getOriTimeExpected");
			getOriTimeGate = b.getString("getOriTimeGate");
			getOriTimeRunWay = b.getString("getOriTimeRunWay");
			getCur_iconO = b.getString("getCur_iconO");
			getCur_temp_cO = b.getString("getCur_temp_cO");
			getCur_temp_fO = b.getString("getCur_temp_fO");
			getCur_humidityO = b.getString("getCur_humidityO");
			getFor_0_highO_c = b.getString("getFor_0_highO_c");
			getFor_0_lowO_c = b.getString("getFor_0_lowO_c");
			getFor_0_highO_f = b.getString("getFor_0_highO_f");
			getFor_0_lowO_f = b.getString("getFor_0_lowO_f");
			getFor_0_iconO = b.getString("getFor_0_iconO");
			getFor_0_dayO = b.getString("getFor_0_dayO");
			getFor_1_highO_c = b.getString("getFor_1_highO_c");
			getFor_1_lowO_c = b.getString("getFor_1_lowO_c");
			getFor_1_highO_f = b.getString("getFor_1_highO_f");
			getFor_1_lowO_f = b.getString("getFor_1_lowO_f");
			getFor_1_iconO = b.getString("getFor_1_iconO");
			getFor_1_dayO = b.getString("getFor_1_dayO");
			getFor_2_highO_c = b.getString("getFor_2_highO_c");
			getFor_2_lowO_c = b.getString("getFor_2_lowO_c");
			getFor_2_highO_f = b.getString("getFor_2_highO_f");
			getFor_2_lowO_f = b.getString("getFor_2_lowO_f");
			getFor_2_iconO = b.getString("getFor_2_iconO");
			getFor_2_dayO = b.getString("getFor_2_dayO");
			getFor_3_highO_c = b.getString("getFor_3_highO_c");
			getFor_3_lowO_c = b.getString("getFor_3_lowO_c");
			getFor_3_highO_f = b.getString("getFor_3_highO_f");
			getFor_3_lowO_f = b.getString("getFor_3_lowO_f");
			getFor_3_iconO = b.getString("getFor_3_iconO");
			getFor_3_dayO = b.getString("getFor_3_dayO");
		} else {
			// Fill data to screen
			lblTime2.setText(getString(R.string.txtTimeIn));
			lblTime3.setText(getString(R.string.txtTimeCome));
			// Get data from bundle
			getCity_data = b.getString("getCity_dataD");
			getLongitude = b.getString("getLongitudeD");
			getLatitude = b.getString("getLatitudeD");
			getDesTimeExpected = b.getString("getDesTimeExpected");
			getDesTimeGate = b.getString("getDesTimeGate");
			getDesTimeRunWay = b.getString("getDesTimeRunWay");
			getCur_iconD = b.getString("getCur_iconD");
			getCur_temp_cD = b.getString("getCur_temp_cD");
			getCur_temp_fD = b.getString("getCur_temp_fD");
			getCur_humidityD = b.getString("getCur_humidityD");
			getFor_0_highD_c = b.getString("getFor_0_highD_c");
			getFor_0_lowD_c = b.getString("getFor_0_lowD_c");
			getFor_0_highD_f = b.getString("getFor_0_highD_f");
			getFor_0_lowD_f = b.getString("getFor_0_lowD_f");
			getFor_0_iconD = b.getString("getFor_0_iconD");
			getFor_0_dayD = b.getString("getFor_0_dayD");
			getFor_1_highD_c = b.getString("getFor_1_highD_c");
			getFor_1_lowD_c = b.getString("getFor_1_lowD_c");
			getFor_1_highD_f = b.getString("getFor_1_highD_f");
			getFor_1_lowD_f = b.getString("getFor_1_lowD_f");
			getFor_1_iconD = b.getString("getFor_1_iconD");
			getFor_1_dayD = b.getString("getFor_1_dayD");
			getFor_2_highD_c = b.getString("getFor_2_highD_c");
			getFor_2_lowD_c = b.getString("getFor_2_lowD_c");
			getFor_2_highD_f = b.getString("getFor_2_highD_f");
			getFor_2_lowD_f = b.getString("getFor_2_lowD_f");
			getFor_2_iconD = b.getString("getFor_2_iconD");
			getFor_2_dayD = b.getString("getFor_2_dayD");
			getFor_3_highD_c = b.getString("getFor_3_highD_c");
			getFor_3_lowD_c = b.getString("getFor_3_lowD_c");
			getFor_3_highD_f = b.getString("getFor_3_highD_f");
			getFor_3_lowD_f = b.getString("getFor_3_lowD_f");
			getFor_3_iconD = b.getString("getFor_3_iconD");
			getFor_3_dayD = b.getString("getFor_3_dayD");
		}

		// Header
		time1 = (TextView) findViewById(R.id.lblTime1Data);
		// time1 to time3 sit beside the lblTime1 to lblTime3 captions set above, in the same
		// order.
		time1.setText((isDetailDeparture) ? getOriTimeExpected
				: getDesTimeExpected);
		time2 = (TextView) findViewById(R.id.lblTime2Data);
		time2.setText((isDetailDeparture) ? getOriTimeGate : getDesTimeGate);
		time3 = (TextView) findViewById(R.id.lblTime3Data);
		time3.setText((isDetailDeparture) ? getOriTimeRunWay
				: getDesTimeRunWay);

		// Current Weather
		cur_temp = (TextView) findViewById(R.id.cur_temp);
		// setTextTemperature receives both the _c and _f values of the chosen side and writes the
		// text into cur_temp.
		CodeUtils
				.setTextTemperature(
						cur_temp,
						(isDetailDeparture) ? getCur_temp_cO : getCur_temp_cD,
						(isDetailDeparture) ? getCur_temp_fO : getCur_temp_fD);
		cur_icon = (ImageView) findViewById(R.id.cur_icon);
		// Must come after the cur_temp write above, because hotSunny receives the text just placed
		// there along with the icon name. The name it returns is then resolved as a drawable of
		// this package by getIdentifier.
		cur_icon.setImageResource(getResources()
				.getIdentifier(
						CodeUtils.hotSunny(
								cur_temp.getText().toString(),
								(isDetailDeparture) ? getCur_iconO
										: getCur_iconD), "drawable",
						getPackageName()));
		cur_humidity = (TextView) findViewById(R.id.cur_humidity);
		// The + binds before ?:, so each branch gets its own "%"; for example "65" is shown as
		// "65%".
		cur_humidity.setText((isDetailDeparture) ? getCur_humidityO
				+ "%" : getCur_humidityD + "%");

		// Day 0 Weather
		TextView day_for0;
		TextView for0_max_temp, for0_min_temp;
		ImageView for0_icon;
		// Header
		day_for0 = (TextView) findViewById(R.id.day_for0);
		day_for0.setText((isDetailDeparture) ? getFor_0_dayO : getFor_0_dayD);
		// Icon
		for0_icon = (ImageView) findViewById(R.id.for0_icon);
		// Forecast icons are looked up by the raw name from the extras, without the hotSunny step
		// used for the current weather icon.
		for0_icon.setImageResource(getResources().getIdentifier(
				(isDetailDeparture) ? getFor_0_iconO : getFor_0_iconD,
				"drawable", getPackageName()));
		// Max Temperature
		for0_max_temp = (TextView) findViewById(R.id.for0_max_temp);
		CodeUtils.setTextTemperature(for0_max_temp,
				(isDetailDeparture) ? getFor_0_highO_c : getFor_0_highD_c,
				(isDetailDeparture) ? getFor_0_highO_f : getFor_0_highD_f);
		// Min Temperature
		for0_min_temp = (TextView) findViewById(R.id.for0_min_temp);
		CodeUtils.setTextTemperature(for0_min_temp,
				(isDetailDeparture) ? getFor_0_lowO_c : getFor_0_lowD_c,
				(isDetailDeparture) ? getFor_0_lowO_f : getFor_0_lowD_f);

		// Day 1 Weather
		TextView day_for1;
		// Days 1 to 3 repeat the day 0 pattern, each with its own keys and view ids.
		TextView for1_max_temp, for1_min_temp;
		ImageView for1_icon;
		// Header
		day_for1 = (TextView) findViewById(R.id.day_for1);
		day_for1.setText((isDetailDeparture) ? getFor_1_dayO : getFor_1_dayD);
		// Icon
		for1_icon = (ImageView) findViewById(R.id.for1_icon);
		for1_icon.setImageResource(getResources().getIdentifier(
				(isDetailDeparture) ? getFor_1_iconO : getFor_1_iconD,
				"drawable", getPackageName()));
		// Max Temperature
		for1_max_temp = (TextView) findViewById(R.id.for1_max_temp);
		CodeUtils.setTextTemperature(for1_max_temp,
				(isDetailDeparture) ? getFor_1_highO_c : getFor_1_highD_c,
				(isDetailDeparture) ? getFor_1_highO_f : getFor_1_highD_f);
		// Min Temperature
		for1_min_temp = (TextView) findViewById(R.id.for1_min_temp);
		CodeUtils.setTextTemperature(for1_min_temp,
				(isDetailDeparture) ? getFor_1_lowO_c : getFor_1_lowD_c,
				(isDetailDeparture) ? getFor_1_lowO_f : getFor_1_lowD_f);

		// Day 2 Weather
		TextView day_for2;
		TextView for2_max_temp, for2_min_temp;
		ImageView for2_icon;
		// Header
		day_for2 = (TextView) findViewById(R.id.day_for2);
		day_for2.setText((isDetailDeparture) ? getFor_2_dayO : getFor_2_dayD);
		// Icon
		for2_icon = (ImageView) findViewById(R.id.for2_icon);
		for2_icon.setImageResource(getResources().getIdentifier(
				(isDetailDeparture) ? getFor_2_iconO : getFor_2_iconD,
				"drawable", getPackageName()));
		// Max Temperature
		for2_max_temp = (TextView) findViewById(R.id.for2_max_temp);
		CodeUtils.setTextTemperature(for2_max_temp,
				(isDetailDeparture) ? getFor_2_highO_c : getFor_2_highD_c,
				(isDetailDeparture) ? getFor_2_highO_f : getFor_2_highD_f);
		// Min Temperature
		for2_min_temp = (TextView) findViewById(R.id.for2_min_temp);
		CodeUtils.setTextTemperature(for2_min_temp,
				(isDetailDeparture) ? getFor_2_lowO_c : getFor_2_lowD_c,
				(isDetailDeparture) ? getFor_2_lowO_f : getFor_2_lowD_f);

		// Day 3 Weather
		TextView day_for3;
		TextView for3_max_temp, for3_min_temp;
		ImageView for3_icon;
		// Header
		day_for3 = (TextView) findViewById(R.id.day_for3);
		day_for3.setText((isDetailDeparture) ? getFor_3_dayO : getFor_3_dayD);
		// Icon
		for3_icon = (ImageView) findViewById(R.id.for3_icon);
		for3_icon.setImageResource(getResources().getIdentifier(
				(isDetailDeparture) ? getFor_3_iconO : getFor_3_iconD,
				"drawable", getPackageName()));
		// Max Temperature
		for3_max_temp = (TextView) findViewById(R.id.for3_max_temp);
		CodeUtils.setTextTemperature(for3_max_temp,
				(isDetailDeparture) ? getFor_3_highO_c : getFor_3_highD_c,
				(isDetailDeparture) ? getFor_3_highO_f : getFor_3_highD_f);
		// Min Temperature
		for3_min_temp = (TextView) findViewById(R.id.for3_min_temp);
		CodeUtils.setTextTemperature(for3_min_temp,
				(isDetailDeparture) ? getFor_3_lowO_c : getFor_3_lowD_c,
				(isDetailDeparture) ? getFor_3_lowO_f : getFor_3_lowD_f);
	}

	/**
	 * Opens the chosen side's coordinates in the maps app only when that app is installed;
	 * otherwise the tap has no effect. With latitude "40.4" and longitude "-3.7" the URI is
	 * geo:40.4,-3.7?z=13, where z sets the zoom level.
	 */
	private void show_maps() {
		if (isAppInstalled("com.google.android.apps.maps")) {
			String format = "geo:" + getLatitude + "," + getLongitude
					+ "?z=13";
			Uri uri = Uri.parse(format);
			// ACTION_VIEW on a geo: URI lets the system hand the intent to an activity that can
			// show a map.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * Answers whether a package is installed by asking PackageManager for its info: a normal
	 * return means present, and NameNotFoundException means absent.
	 */
	private boolean isAppInstalled(String packagename) {
		PackageManager pm = getApplicationContext().getPackageManager();
		boolean app_installed = false;
		try {
			// The returned info is ignored; only whether the call throws matters, so the
			// GET_ACTIVITIES flag does not affect the answer.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	// Load the banner ad when Google Play services are available
	private void setupAds() {
		// Google Play available?
		adView = (AdView) this.findViewById(R.id.adView);
		// Without Play services no ad is requested, and the else branch releases the screen
		// straight away.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
			adView.loadAd(adRequestBanner);
			// The listener is attached right after loadAd in the same call, and its callbacks are
			// what set canClose and stop progress_bar.
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// Loaded, failed and no-Play-services each run the same three steps: allow
					// closing, clear the animation and hide the bar.
					canClose = true;
					progress_bar.setAnimation(null);
					progress_bar.setVisibility(View.GONE);
					// The analytics label records which direction was on screen when the ad
					// loaded.
					if (isDetailDeparture) {
						CodeUtils.sendEventGoogleAnalystics(
								FlightDetailActivity.this, "LoadAds",
								"FlightDetailActivity-FlightDetailActivity-Departure");
					} else {
						CodeUtils.sendEventGoogleAnalystics(
								FlightDetailActivity.this, "LoadAds",
								"FlightDetailActivity-FlightDetailActivity-Arrive");
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					// A failed ad also has to release the back button; otherwise the button could
					// never close this screen.
					canClose = true;
					progress_bar.setAnimation(null);
					progress_bar.setVisibility(View.GONE);
				}

				// Only delegates to the superclass; opening the ad changes no state here.
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
					// Logged when a click on the ad takes the user out of the app, with a separate
					// label for each direction.
					if (isDetailDeparture) {
						CodeUtils.sendEventGoogleAnalystics(
								FlightDetailActivity.this,
								"onLeaveApplication",
								"FlightDetailActivity-Departure");
					} else {
						CodeUtils.sendEventGoogleAnalystics(
								FlightDetailActivity.this,
								"onLeaveApplication", "FlightDetailActivity-Arrive");
					}
				}
			});
		} else {
			// The same release steps as the ad callbacks, done at once because no ad will load.
			canClose = true;
			progress_bar.setAnimation(null);
			progress_bar.setVisibility(View.GONE);
		}
	}

}
