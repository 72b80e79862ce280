/*
 * Shows current weather and four forecast slots for one city, chosen from a saved favorite, from
 * the device's last known location via reverse geocoding, or from a typed search. At start,
 * runThread reads the stored favorite and, on a background thread, hands it to getReverseGeocode,
 * which settles a city and country and calls getInformationLocation. That method fills a
 * CityWeather through WeatherProviderWWO and posts displayResult to the UI thread through the
 * shared Handler. Typed text goes through searchCity, either straight to a lookup when it holds a
 * comma or through a confirmation screen whose answer returns in onActivityResult. The back button
 * only closes the screen once the banner ad has loaded or failed, or Play services were found
 * unavailable.
 */
package com.brimeza.ivuelos.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeza.ivuelos.R;
import com.brimeza.ivuelos.object.CityWeather;
import com.brimeza.ivuelos.object.Repo;
import com.brimeza.ivuelos.providers.WeatherProviderWWO;
import com.brimeza.ivuelos.utils.CodeUtils;
import com.brimeza.ivuelos.utils.LocationHelper;
import com.brimeza.ivuelos.utils.ReverseGeocode;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

public class LocationWeatherActivity extends Activity {

	private AdView adView;
	/**
	 * Created while the activity is built on the UI thread, so background lookup threads post
	 * their view updates through it.
	 */
	private Handler handler = new Handler();
	private ImageButton bt_back;
	/**
	 * loading animates progress_bar until the ad settles; loading_rotate spins the back button
	 * while a weather lookup runs and is cleared with setAnimation(null) when the lookup ends.
	 */
	private Animation loading, loading_rotate;
	private ImageView progress_bar;

	/**
	 * Last looked-up town (already URL-decoded) and country code, which saveFavorite stores as
	 * "town,country".
	 */
	private String fav_town = "";
	private String fav_country = "";
	/**
	 * Preference key for the favorite in "city,country" form; an empty string means none, and
	 * runThread treats a lone "," (what saveFavorite writes when nothing has been looked up yet)
	 * the same way.
	 */
	private final String FAVORITE = "FAVORITE_WEATHER";
	/**
	 * Address parts from the last reverse geocode, shown by the detail dialog and cleared when a
	 * confirmed typed search replaces the location.
	 */
	private String info_country = "";
	private String info_admin = "";
	private String info_subadmin = "";
	private String info_locality = "";
	private String info_postalcode = "";
	private String info_street = "";
	/**
	 * City text from the last weather result, shown by the detail dialog only when no address
	 * parts are set; clearScreen resets it.
	 */
	private String city_data = "";
	private EditText txtNameCity = null;

	/**
	 * Set when the ad settles; until then taps on the back button are ignored.
	 */
	private boolean canClose = false;
	private AdRequest adRequestBanner = new AdRequest.Builder().build();

	/**
	 * Wires the controls, starts both loading animations, launches the first lookup off the UI
	 * thread and sets up the banner ad last, so adView exists before onPause or onResume can run.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must come before setContentView, otherwise the framework rejects the window feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.location_weather);

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (canClose)
					finish();
			}
		});

		txtNameCity = (EditText) findViewById(R.id.txtNameCity);

		ImageButton bt_search = (ImageButton) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CodeUtils.hideKeyboard(LocationWeatherActivity.this, v);
				searchCity(txtNameCity.getText().toString());
			}
		});
		// Because && binds tighter than ||, the Enter test needs both ACTION_DOWN and
		// KEYCODE_ENTER; a matching key runs the same search as the search button and returns true
		// to consume it, anything else returns false so the EditText handles it.
		txtNameCity.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == EditorInfo.IME_ACTION_SEARCH
						|| keyCode == EditorInfo.IME_ACTION_DONE
						|| event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					CodeUtils.hideKeyboard(LocationWeatherActivity.this, v);
					searchCity(txtNameCity.getText().toString());
					handled = true;
				}
				return handled;
			}
		});

		final ImageButton bt_favorite = (ImageButton) findViewById(R.id.bt_favorite);
		bt_favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveFavorite(bt_favorite);
			}
		});

		// Shows the reverse-geocoded address parts when a location was resolved, otherwise the
		// weather result's city text, and logs an analytics event; with neither set, tapping shows
		// nothing.
		LinearLayout LinSecret = (LinearLayout) findViewById(R.id.LinSecret);
		LinSecret.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LocationWeatherActivity.this);

				builder.setCancelable(false);
				builder.setNeutralButton(getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

							}
						});
				if (!"".equals(info_country)) {
					builder.setMessage(info_country + "\n" + info_admin + "\n"
							+ info_subadmin + "\n" + info_locality + "\n"
							+ info_postalcode + "\n" + info_street);

					CodeUtils.sendEventGoogleAnalysticsEx(
							LocationWeatherActivity.this, "PushButton",
							"DETAIL_CITY1", info_country + "+" + info_street);

					AlertDialog alert = builder.create();
					alert.show();
				} else if (!"".equals(city_data)) {

					builder.setMessage(city_data);

					CodeUtils.sendEventGoogleAnalysticsEx(
							LocationWeatherActivity.this, "PushButton",
							"DETAIL_CITY2", city_data);

					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
		loading = AnimationUtils.loadAnimation(this, R.anim.loading_swipe_left);
		loading_rotate = AnimationUtils.loadAnimation(this,
				R.anim.loading_rotate);

		progress_bar = (ImageView) findViewById(R.id.progress_bar);
		progress_bar.startAnimation(loading);
		bt_back.startAnimation(loading_rotate);
		// Sets the favorite icon and starts the first lookup on its own thread.
		runThread(bt_favorite);
		Toast.makeText(this, getString(R.string.GettingWeather),
				Toast.LENGTH_LONG).show();

		setupAds();

	}

	public void onPause() {
		adView.pause();
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		adView.resume();
	}

	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Runs on a background thread. With no favorite it reverse geocodes the last known location
	 * and uses the first address's locality, falling back to its admin area; with neither it
	 * returns without posting anything. A favorite such as "Madrid,ES" is split at its first comma
	 * into city "Madrid" and country "ES" and looked up directly.
	 */
	private void getReverseGeocode(String fav_wea) {
		if (fav_wea == null || "".equals(fav_wea)) {

			LocationHelper locHelper = new LocationHelper();
			Location l = locHelper.getLastLocation(this);

			if (l != null) {

				List<Address> maddress = ReverseGeocode.getFromLocation(
						l.getLatitude(), l.getLongitude());
				if (maddress.size() > 0) {
					String city = maddress.get(0).getLocality();
					String country = maddress.get(0).getCountryCode();
					if (city == null) {
						city = maddress.get(0).getAdminArea();
						if (city == null) {
							return;
						}
					}
					
					// Spaces are encoded for the weather request, so "San Jose" becomes
					// "San%20Jose"; info_locality keeps this encoded form while
					// getInformationLocation decodes it for fav_town.
					city = city.replace(" ", "%20");

					info_country = maddress.get(0).getCountryName();
					info_admin = maddress.get(0).getAdminArea();
					info_subadmin = maddress.get(0).getSubAdminArea();
					info_locality = city;
					info_postalcode = maddress.get(0).getPostalCode();
					info_street = maddress.get(0).getThoroughfare();

					getInformationLocation(city, country);
				} else {
					// No address found: only the spinning back button is stopped, leaving the
					// screen empty.
					handler.post(new Runnable() {
						public void run() {
							bt_back.setAnimation(null);
 
						}
					});
				}

			} else {
				// No known location: the UI-thread dialog explains this and its button opens the
				// system location settings.
				handler.post(new Runnable() {
					public void run() {
						bt_back.setAnimation(null);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								LocationWeatherActivity.this);
						builder.setMessage(
								getString(R.string.ErrorLocation2))
								.setCancelable(false)
								.setNegativeButton(getString(R.string.OK),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												Intent viewIntent = new Intent(
														"android.settings.LOCATION_SOURCE_SETTINGS");
												startActivity(viewIntent);
												dialog.cancel();
											}
										});
						builder.show();
					}
				});
			}
		} else {
			int ind = fav_wea.indexOf(",");
			getInformationLocation(fav_wea.substring(0, ind),
					fav_wea.substring(ind + 1, fav_wea.length()));
		}

	}

	/**
	 * Every caller runs this on a background thread; it fills citywe through the provider, records
	 * the town and country for saving as a favorite, then posts displayResult and the spinner stop
	 * to the UI thread.
	 */
	private void getInformationLocation(String city, String country) {

		final CityWeather citywe = new CityWeather();

		final WeatherProviderWWO wwo = new WeatherProviderWWO();

		wwo.runGetInformation(citywe, city, country, this);

		// Undoes the %20 encoding so the search box and a saved favorite show "San Jose" rather
		// than "San%20Jose".
		fav_town = Uri.decode(city);
		fav_country = country;
		handler.post(new Runnable() {
			public void run() {
				displayResult(citywe);
				bt_back.setAnimation(null);
			}
		});
	}

	/**
	 * Runs on the UI thread and copies each field of citywe into its view; icon fields are
	 * drawable names resolved with getIdentifier, and each temperature passes both Celsius and
	 * Fahrenheit values to CodeUtils.setTextTemperature.
	 */
	private void displayResult(CityWeather citywe) {

		String getCur_icon = citywe.getCur_icon();
		String getCur_temp_c = citywe.getCur_temp_c();
		String getCur_temp_f = citywe.getCur_temp_f();
		String getCur_humidity = citywe.getCur_humidity();
		String getFor_0_day = citywe.getFor_0_day();
		String getFor_0_icon = citywe.getFor_0_icon();
		String getFor_0_high_c = citywe.getFor_0_high_c();
		String getFor_0_low_c = citywe.getFor_0_low_c();
		String getFor_0_high_f = citywe.getFor_0_high_f();
		String getFor_0_low_f = citywe.getFor_0_low_f();
		String getFor_1_day = citywe.getFor_1_day();
		String getFor_1_icon = citywe.getFor_1_icon();
		String getFor_1_high_c = citywe.getFor_1_high_c();
		String getFor_1_low_c = citywe.getFor_1_low_c();
		String getFor_1_high_f = citywe.getFor_1_high_f();
		String getFor_1_low_f = citywe.getFor_1_low_f();
		String getFor_2_day = citywe.getFor_2_day();
		String getFor_2_icon = citywe.getFor_2_icon();
		String getFor_2_high_c = citywe.getFor_2_high_c();
		String getFor_2_low_c = citywe.getFor_2_low_c();
		String getFor_2_high_f = citywe.getFor_2_high_f();
		String getFor_2_low_f = citywe.getFor_2_low_f();
		String getFor_3_day = citywe.getFor_3_day();
		String getFor_3_icon = citywe.getFor_3_icon();
		String getFor_3_high_c = citywe.getFor_3_high_c();
		String getFor_3_low_c = citywe.getFor_3_low_c();
		String getFor_3_high_f = citywe.getFor_3_high_f();
		String getFor_3_low_f = citywe.getFor_3_low_f();
		city_data = citywe.getCity_data();

		EditText txtNameCity = (EditText) findViewById(R.id.txtNameCity);
		// Puts the town back in the search box, which onActivityResult later reads as the city to
		// search.
		txtNameCity.setText(fav_town);

		TextView cur_day = (TextView) findViewById(R.id.cur_day);
		cur_day.setText(getString(R.string.Now));

		ImageView cur_icon = (ImageView) findViewById(R.id.cur_icon);
		cur_icon.setImageResource(getResources().getIdentifier(getCur_icon,
				"drawable", getPackageName()));

		TextView cur_temp_c = (TextView) findViewById(R.id.cur_temp);
		CodeUtils.setTextTemperature(cur_temp_c, getCur_temp_c,
				getCur_temp_f);

		TextView cur_humidity = (TextView) findViewById(R.id.cur_humidity);
		cur_humidity.setText(getCur_humidity + "%");
		
		TextView day_for0 = (TextView) findViewById(R.id.day_for0);
		day_for0.setText(getFor_0_day);

		ImageView for0_icon = (ImageView) findViewById(R.id.for0_icon);
		for0_icon.setImageResource(getResources().getIdentifier(getFor_0_icon,
				"drawable", getPackageName()));

		TextView for0_max_temp = (TextView) findViewById(R.id.for0_max_temp);
		CodeUtils.setTextTemperature(for0_max_temp, getFor_0_high_c,
				getFor_0_high_f);

		TextView for0_min_temp = (TextView) findViewById(R.id.for0_min_temp);
		CodeUtils.setTextTemperature(for0_min_temp, getFor_0_low_c,
				getFor_0_low_f);

		TextView day_for1 = (TextView) findViewById(R.id.day_for1);
		day_for1.setText(getFor_1_day);

		ImageView for1_icon = (ImageView) findViewById(R.id.for1_icon);
		for1_icon.setImageResource(getResources().getIdentifier(getFor_1_icon,
				"drawable", getPackageName()));

		TextView for1_max_temp = (TextView) findViewById(R.id.for1_max_temp);
		CodeUtils.setTextTemperature(for1_max_temp, getFor_1_high_c,
				getFor_1_high_f);

		TextView for1_min_temp = (TextView) findViewById(R.id.for1_min_temp);
		CodeUtils.setTextTemperature(for1_min_temp, getFor_1_low_c,
				getFor_1_low_f);

		TextView day_for2 = (TextView) findViewById(R.id.day_for2);
		day_for2.setText(getFor_2_day);

		ImageView for2_icon = (ImageView) findViewById(R.id.for2_icon);
		for2_icon.setImageResource(getResources().getIdentifier(getFor_2_icon,
				"drawable", getPackageName()));

		TextView for2_max_temp = (TextView) findViewById(R.id.for2_max_temp);
		CodeUtils.setTextTemperature(for2_max_temp, getFor_2_high_c,
				getFor_2_high_f);

		TextView for2_min_temp = (TextView) findViewById(R.id.for2_min_temp);
		CodeUtils.setTextTemperature(for2_min_temp, getFor_2_low_c,
				getFor_2_low_f);

		TextView day_for3 = (TextView) findViewById(R.id.day_for3);
		day_for3.setText(getFor_3_day);

		ImageView for3_icon = (ImageView) findViewById(R.id.for3_icon);
		for3_icon.setImageResource(getResources().getIdentifier(getFor_3_icon,
				"drawable", getPackageName()));

		TextView for3_max_temp = (TextView) findViewById(R.id.for3_max_temp);
		CodeUtils.setTextTemperature(for3_max_temp, getFor_3_high_c,
				getFor_3_high_f);

		TextView for3_min_temp = (TextView) findViewById(R.id.for3_min_temp);
		CodeUtils.setTextTemperature(for3_min_temp, getFor_3_low_c,
				getFor_3_low_f);

	}

	/**
	 * Clears the old result first. Text without a comma has no country, so QuestionActivity is
	 * opened under request code 1 to ask whether Repo.countryCode is right, and the lookup waits
	 * for onActivityResult. Text such as "Rome,IT" is split at its first comma into "Rome" and
	 * "IT" and looked up on a new thread, like every other lookup.
	 */
	private void searchCity(String data) {
		clearScreen();
		if (!data.contains(",")) {
			Intent intent = new Intent();
			Bundle bun = new Bundle();
			bun.putString(
					"question",
					getString(R.string.IsCorrect) + "\n\n" + data + " , "
							+ Repo.countryCode + "\n\n"
							+ getString(R.string.IfnotCorrect) + "\n\n"
							+ getString(R.string.Paris) + "\n"
							+ getString(R.string.Rome));
			intent.putExtras(bun);

			// request code 1: confirmation of the city with the default country
			CodeUtils.showActivityResult(
					LocationWeatherActivity.this,
					"dialog.QuestionActivity", intent,
					1);
		} else {
			int ind = data.indexOf(",");

			CodeUtils.sendEventGoogleAnalysticsEx(LocationWeatherActivity.this,
					"PushButton", "SEARCH_CITY2",
					data.substring(0, ind) + "+"
							+ data.substring(ind + 1, data.length()));

			final String city = data.substring(0, ind);
			final String country = data.substring(ind + 1, data.length());

			Thread thread = new Thread() {
				public void run() {
					getInformationLocation(city, country);
				}
			};
			thread.start();
		}
	}

	/**
	 * Blanks every weather view and city_data so a stale result is not shown while a new search
	 * runs; icons are reset through the same drawable-name lookup displayResult uses.
	 */
	private void clearScreen() {
		city_data = "";
		TextView cur_day = (TextView) findViewById(R.id.cur_day);
		cur_day.setText("");

		ImageView cur_icon = (ImageView) findViewById(R.id.cur_icon);
		cur_icon.setImageResource(getResources().getIdentifier("xxx",
				"drawable", getPackageName()));

		TextView cur_temp_c = (TextView) findViewById(R.id.cur_temp);
		cur_temp_c.setText("");

		TextView cur_humidity = (TextView) findViewById(R.id.cur_humidity);
		cur_humidity.setText("");

		TextView day_for0 = (TextView) findViewById(R.id.day_for0);
		day_for0.setText("");

		ImageView for0_icon = (ImageView) findViewById(R.id.for0_icon);
		for0_icon.setImageResource(getResources().getIdentifier("xxx",
				"drawable", getPackageName()));

		TextView for0_max_temp = (TextView) findViewById(R.id.for0_max_temp);
		for0_max_temp.setText("");

		TextView for0_min_temp = (TextView) findViewById(R.id.for0_min_temp);
		for0_min_temp.setText("");

		TextView day_for1 = (TextView) findViewById(R.id.day_for1);
		day_for1.setText("");

		ImageView for1_icon = (ImageView) findViewById(R.id.for1_icon);
		for1_icon.setImageResource(getResources().getIdentifier("xxx",
				"drawable", getPackageName()));

		TextView for1_max_temp = (TextView) findViewById(R.id.for1_max_temp);
		for1_max_temp.setText("");

		TextView for1_min_temp = (TextView) findViewById(R.id.for1_min_temp);
		for1_min_temp.setText("");

		TextView day_for2 = (TextView) findViewById(R.id.day_for2);
		day_for2.setText("");

		ImageView for2_icon = (ImageView) findViewById(R.id.for2_icon);
		for2_icon.setImageResource(getResources().getIdentifier("xxx",
				"drawable", getPackageName()));

		TextView for2_max_temp = (TextView) findViewById(R.id.for2_max_temp);
		for2_max_temp.setText("");

		TextView for2_min_temp = (TextView) findViewById(R.id.for2_min_temp);
		for2_min_temp.setText("");

		TextView day_for3 = (TextView) findViewById(R.id.day_for3);
		day_for3.setText("");

		ImageView for3_icon = (ImageView) findViewById(R.id.for3_icon);
		for3_icon.setImageResource(getResources().getIdentifier("xxx",
				"drawable", getPackageName()));

		TextView for3_max_temp = (TextView) findViewById(R.id.for3_max_temp);
		for3_max_temp.setText("");

		TextView for3_min_temp = (TextView) findViewById(R.id.for3_min_temp);
		for3_min_temp.setText("");
	}

	/**
	 * Toggles the favorite after a yes/no dialog. With none stored it offers to save the current
	 * fav_town and fav_country and switches the icon to favorite2; otherwise it offers to delete,
	 * writing "" rather than removing the key, and switches back. It does not compare the stored
	 * favorite with the city on screen, so a stored favorite always leads to the delete question.
	 */
	private void saveFavorite(final ImageButton bt_favorite) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		String fav_wea = pref.getString(FAVORITE, null);
		if (fav_wea == null || "".equals(fav_wea)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.SureAddFavorite));
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.Yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();

							SharedPreferences pref = PreferenceManager
									.getDefaultSharedPreferences(LocationWeatherActivity.this);

							// Stored as "town,country", for example "Madrid,ES", the form
							// getReverseGeocode splits at the first comma; commit writes
							// synchronously before the icon changes.
							pref.edit()
									.putString(FAVORITE,
											fav_town + "," + fav_country)
									.commit();

							bt_favorite.setImageDrawable(getResources()
									.getDrawable(R.drawable.favorite2));

						}
					});
			builder.setNegativeButton(getString(R.string.No),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.SureDelFavorite));
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.Yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();

							SharedPreferences pref = PreferenceManager
									.getDefaultSharedPreferences(LocationWeatherActivity.this);
							pref.edit().putString(FAVORITE, "").commit();

							bt_favorite.setImageDrawable(getResources()
									.getDrawable(R.drawable.favorite));

						}
					});
			builder.setNegativeButton(getString(R.string.No),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	/**
	 * Null, "" and "," all show the empty favorite icon and any other value shows favorite2. The
	 * background thread then maps "," to "" so it falls back to the device location instead of
	 * being split into an empty city and country.
	 */
	private void runThread(final ImageButton bt_favorite) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		final String fav_wea = pref.getString(FAVORITE, null);

		if (fav_wea == null || "".equals(fav_wea))
			bt_favorite.setImageDrawable(getResources().getDrawable(
					R.drawable.favorite));
		else if (",".equals(fav_wea))
			bt_favorite.setImageDrawable(getResources().getDrawable(
					R.drawable.favorite));
		else
			bt_favorite.setImageDrawable(getResources().getDrawable(
					R.drawable.favorite2));
		Thread thread = new Thread() {
			public void run() {

				if (",".equals(fav_wea))
					getReverseGeocode("");
				else
					getReverseGeocode(fav_wea);
			}
		};
		thread.start();
	}

	/**
	 * Only request code 1, the default-country confirmation from searchCity, is handled. A
	 * RESULT_OK answer whose "result" extra is true clears the address parts so the detail dialog
	 * falls back to city_data, then looks up the search box text with Repo.countryCode on a new
	 * thread; a refusal or cancel leaves the cleared screen as it is.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1: {
			if (resultCode == Activity.RESULT_OK) {
				if (data.getExtras().getBoolean("result")) {

					info_country = "";
					info_admin = "";
					info_subadmin = "";
					info_locality = "";
					info_postalcode = "";
					info_street = "";

					final String city = txtNameCity.getText().toString();

					// Started on the UI thread before the lookup thread; the runnable that
					// getInformationLocation posts clears it again.
					bt_back.startAnimation(loading_rotate);

					Thread thread = new Thread() {
						public void run() {

							CodeUtils.sendEventGoogleAnalysticsEx(
									LocationWeatherActivity.this,
									"PushButton", "SEARCH_CITY1", city + "+"
											+ Repo.countryCode);

							getInformationLocation(city, Repo.countryCode);
						}
					};
					thread.start();

				}
			}
		}
		}
	}

	/**
	 * Loads the banner only when Play services report SUCCESS. Each settled outcome (loaded,
	 * failed, or services unavailable) sets canClose and hides the progress bar, which is what
	 * lets the back button work; loading and leaving the app are also logged to analytics.
	 */
	private void setupAds() {
		adView = (AdView) this.findViewById(R.id.adView);
		if (GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(LocationWeatherActivity.this) == ConnectionResult.SUCCESS) {
			adView.loadAd(adRequestBanner);
			adView.setAdListener(new AdListener() {

				public void onAdLoaded() {
					super.onAdLoaded();
					canClose = true;
					progress_bar.setAnimation(null);
					progress_bar.setVisibility(View.GONE);
					CodeUtils.sendEventGoogleAnalystics(
							LocationWeatherActivity.this, "LoadAds",
							"LocationWeatherActivity-LocationWeatherActivity");
				}

				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					canClose = true;
					progress_bar.setAnimation(null);
					progress_bar.setVisibility(View.GONE);

				}

				public void onAdOpened() {
					super.onAdOpened();
				}

				public void onAdLeftApplication() {
					super.onAdLeftApplication();
					CodeUtils.sendEventGoogleAnalystics(
							LocationWeatherActivity.this, "onLeaveApplication",
							"LocationWeatherActivity");
				}
			});
		} else {
			canClose = true;
			progress_bar.setAnimation(null);
			progress_bar.setVisibility(View.GONE);
		}
	}
}
