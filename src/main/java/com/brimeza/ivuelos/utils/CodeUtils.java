/*
 * Holds static helpers that the screens and loaders share: reading the data services at
 * Repo.server, analytics, starting screens by name, and turning the flight in Repo.infPrv into
 * screen extras. getLocationUser must run before any readUrl, because it sets the base address
 * that every query is appended to. Showing a flight goes from Repo.infPrv through showFlight into
 * buildDataToInfor, which flattens the leg and its two CityWeather objects into keys that the
 * flight screens read back. The cache path asks QuestionActivity first; readDataFromCacheData then
 * parses the stored text as if the service had sent it.
 */
package com.brimeza.ivuelos.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeza.ivuelos.AirportFlightsActivity;
import com.brimeza.ivuelos.R;
import com.brimeza.ivuelos.object.CityWeather;
import com.brimeza.ivuelos.object.FlightData;
import com.brimeza.ivuelos.object.Repo;

import org.json.JSONException;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Scanner;

public class CodeUtils {

	public static void setLocaleCountry() {
		// Stores only the language code of the default locale, such as "es", not a country.
		Repo.lang = Locale.getDefault().getLanguage();
	}

	/* The country of the device (network, else locale) and the services' address */
	public static void getLocationUser(Context context) {
		Repo.server = context.getString(R.string.server);
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String country = tm.getNetworkCountryIso();
		if (country == null || "".equals(country))
			country = Locale.getDefault().getCountry();
		// Lower-cased with Locale.US, so "ES" always becomes "es" whatever the device language is.
		Repo.countryCode = country.toLowerCase(Locale.US);
	}

	/* Answer of the data services to a query (path and parameters) */
	public static String readUrl(String query) throws IOException {
		// The query is appended as given, so callers must encode their parameters.
		// try-with-resources closes the scanner and its stream, even on error.
		try (Scanner in = new Scanner(new URL(Repo.server + query).openStream(), "UTF-8")) {
			// The delimiter \A matches only at input start, so next() returns the whole body as
			// one token. An empty body makes next() throw NoSuchElementException.
			return in.useDelimiter("\\A").next();
		}
	}

	public static void sendGoogleAnalyticsReport(Context context, String page,
			String category, String action) {
		sendGoogleAnalyticsReportEx(context, page, category, action, "");
	}

	/**
	 * The Ex variants take a label, and the plain ones pass "". Each report logs a page view, then
	 * an event with value 0.
	 */
	public static void sendGoogleAnalyticsReportEx(Context context, String page,
			String category, String action, String label) {
		Repo.tracker.trackPageView(page);
		sendEventGoogleAnalysticsEx(context, category, action, label);
	}

	public static void sendEventGoogleAnalystics(Context context, String category,
			String action) {
		sendEventGoogleAnalysticsEx(context, category, action, "");
	}

	public static void sendEventGoogleAnalysticsEx(Context context,
			String category, String action, String label) {
		Repo.tracker.trackEvent(category, action, label, 0);
	}

	public static void hideKeyboard(Activity activity, View v) {
		// Does nothing without a view, since the window token comes from it.
		if (v != null)
			((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/* The services are stopped: tell the user */
	public static void stopService(Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.msgStopService))
				.setNeutralButton(activity.getString(R.string.OK), null).show();
	}

	/* Starts a screen by its class name under com.brimeza.ivuelos */
	public static void showActivity(Activity activity, String name) {
		// The name is relative to the app package. For example, "dialog.QuestionActivity" starts
		// com.brimeza.ivuelos.dialog.QuestionActivity.
		showActivity(activity, name, new Intent());
	}

	public static void showActivity(Activity activity, String name, Intent intent) {
		activity.startActivity(intent.setClassName(activity,
				"com.brimeza.ivuelos." + name));
	}

	public static void showActivityResult(Activity activity, String name,
			Intent intent, int requestCode) {
		activity.startActivityForResult(intent.setClassName(activity,
				"com.brimeza.ivuelos." + name), requestCode);
	}

	public static boolean isConnected(Activity activity) {
		NetworkInfo info = ((ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/* Offline: ask whether to show the flight saved in the cache */
	public static void searchInCacheData(Activity activity) {
		String numflight = Repo.infPrv.getNumflight();
		// The cache is looked up by the number now in Repo.infPrv, so it must be set before this
		// call.
		if (iVuelosDbAdapter.getInstance(activity).getCacheFlight(numflight) == null) {
			Toast.makeText(activity, activity.getString(R.string.msgNotInCache),
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("question",
					activity.getString(R.string.msgShowCache) + " " + numflight);
			// Request code 1. QuestionActivity returns its boolean answer under "result" to the
			// calling activity's onActivityResult.
			showActivityResult(activity, "dialog.QuestionActivity", intent, 1);
		}
	}

	public static void readDataFromCacheData(Activity activity) {
		try {
			// Replaces the legs of Repo.infPrv with the cached answer, then shows it like a fresh
			// load. A parse failure shows the not-in-cache message instead.
			Repo.infPrv.setData(iVuelosDbAdapter.getInstance(activity)
					.getCacheFlight(Repo.infPrv.getNumflight()));
			showFlight(activity);
		} catch (JSONException e) {
			Toast.makeText(activity, activity.getString(R.string.msgNotInCache),
					Toast.LENGTH_LONG).show();
		}
	}

	/* Opens the flight in Repo.infPrv: its details, or both legs */
	public static void showFlight(Activity activity) {
		// Resets to the first leg so getFliData reads leg 1 even if another leg was selected
		// before. Repo.infPrv must hold at least one leg.
		Repo.infPrv.setNumVuelo(1);
		if (Repo.infPrv.getLegs().length > 1) {
			showActivity(activity, "MultiFlightsActivity");
		} else {
			Intent intent = new Intent();
			intent.putExtras(buildDataToInfor(Repo.infPrv.getFliData()));
			showActivity(activity, "FlightDetailsActivity", intent);
		}
	}

	public static String buildStringDate(Calendar calendar) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar
				.getTime());
	}

	/* The date of a search: the one picked, else today */
	public static String dateOrToday(String dateSearch) {
		// Only the empty string means no date picked. For example, "" gives today's date in
		// yyyy-MM-dd, while any other value is returned unchanged.
		return "".equals(dateSearch) ? buildStringDate(Calendar.getInstance())
				: dateSearch;
	}

	/**
	 * Compares the airport screen's search date with today's date, both in yyyy-MM-dd.
	 */
	public static boolean isToday() {
		return dateOrToday(AirportFlightsActivity.dateSearch).equals(
				buildStringDate(Calendar.getInstance()));
	}

	public static String getStatusFlight(Bundle bun) {
		return statusWords(bun.getString("getStatus"));
	}

	public static String statusWords(String status) {
		// The status must not be null, since a switch on a null String throws
		// NullPointerException.
		switch (status) {
		case "S":
			return "Scheduled";
		case "R":
			return "Delayed";
		case "A":
			return "In flight";
		case "L":
			return "Landed";
		case "C":
			return "Cancelled";
		default:
			return status;
		}
	}

	/* The extras of the flight screens: "get" + name of each value */
	public static Bundle buildDataToInfor(FlightData fli) {
		Bundle bun = new Bundle();
		// Each leg field becomes "get" plus its name. For example, "Numflight" becomes
		// "getNumflight", the key FlightDetailsActivity reads.
		Iterator<String> names = fli.names();
		while (names.hasNext()) {
			String name = names.next();
			bun.putString("get" + name, fli.get(name));
		}
		putWeather(bun, fli.weatherO, "O");
		putWeather(bun, fli.weatherD, "D");
		return bun;
	}

	/**
	 * The end letter "O" or "D" goes after the field name but before the unit. For example, the
	 * destination's third-day high in Celsius becomes "getFor_2_highD_c".
	 */
	private static void putWeather(Bundle bun, CityWeather w, String end) {
		bun.putString("getCity_data" + end, w.city_data);
		bun.putString("getLatitude" + end, w.latitude);
		bun.putString("getLongitude" + end, w.longitude);
		bun.putString("getCur_icon" + end, w.cur_icon);
		bun.putString("getCur_temp_c" + end, w.cur_temp_c);
		bun.putString("getCur_temp_f" + end, w.cur_temp_f);
		bun.putString("getCur_humidity" + end, w.cur_humidity);
		for (int i = 0; i < 4; i++) {
			String day = "getFor_" + i + "_";
			bun.putString(day + "day" + end, w.day[i]);
			bun.putString(day + "icon" + end, w.icon[i]);
			bun.putString(day + "high" + end + "_c", w.high_c[i]);
			bun.putString(day + "low" + end + "_c", w.low_c[i]);
			bun.putString(day + "high" + end + "_f", w.high_f[i]);
			bun.putString(day + "low" + end + "_f", w.low_f[i]);
		}
	}

	/* Degrees Fahrenheit in the United States, else Celsius */
	public static void setTextTemperature(TextView text, String celsius,
			String fahrenheit) {
		// The choice follows the device locale's country, not the network country stored in
		// Repo.countryCode.
		boolean us = "US".equals(Locale.getDefault().getCountry());
		String degrees = us ? fahrenheit : celsius;
		// An empty value stays empty, with no unit added.
		text.setText("".equals(degrees) ? "" : degrees + (us ? "ºF" : "ºC"));
	}

	/* The icon of a sunny day turns hot from 30ºC (86ºF) */
	public static String hotSunny(String temperature, String icon) {
		// Keeps only digits and minus signs. For example, "31ºC" gives "31" and "-5ºC" gives "-5".
		String degrees = temperature.replaceAll("[^0-9-]", "");
		if (!"sunny".equals(icon) || "".equals(degrees))
			return icon;
		// The threshold follows the unit letter at the end. For example, "31ºC" checks against 30
		// and becomes "hot", while "80ºF" checks against 86 and stays "sunny".
		int hot = temperature.endsWith("F") ? 86 : 30;
		return Integer.parseInt(degrees) >= hot ? "hot" : icon;
	}
}
