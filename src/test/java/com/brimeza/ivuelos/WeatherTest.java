/*
 * Tests the weather screen opened from the main screen, with the device in Spain at a given point.
 * The weather loads in the background, so the checks wait with waitFor until the humidity shows
 * the value expected. The tests cover current weather and the forecast, a city searched after a
 * question, the favourite city kept in shared preferences, and the missing-location message.
 */
package com.brimeza.ivuelos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.brimeza.ivuelos.dialog.LocationWeatherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/* The weather where you are, of a searched city and of the favourite city */
public class WeatherTest extends ServerCase {

	/**
	 * Kept so a test can open the weather screen again from the same main screen.
	 */
	private iVuelosActivity main;

	private LocationWeatherActivity open(double latitude, double longitude) throws Exception {
		device("es", latitude, longitude);
		main = Robolectric.buildActivity(iVuelosActivity.class).setup().get();
		main.findViewById(R.id.btWeather).performClick();
		return next(main);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Each place searched gives its own humidity (55%, 70%, 80%), so the value shows which answer
	 * has arrived.
	 */
	private static void humidity(LocationWeatherActivity weather, String expected) throws Exception {
		waitFor(() -> expected.equals(text(weather, R.id.cur_humidity)));
	}

	/**
	 * Clicks the positive button of the latest dialog, then runs the queued main-thread work.
	 */
	private static void answerYes() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void locationWeatherNowAndFourDays() throws Exception {
		LocationWeatherActivity weather = open(40.42, -3.70);
		humidity(weather, "55%");
		assertEquals("54ºF", text(weather, R.id.cur_temp));
		assertEquals("57ºF", text(weather, R.id.for0_max_temp));
		// day_for0 shows today's weekday in the default locale.
		assertEquals(new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date()),
				text(weather, R.id.day_for0));
		weather.findViewById(R.id.LinSecret).performClick();
		assertEquals("Spain\nComunidad de Madrid\nMadrid\nMadrid\n28013\nGran Vía",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Back works once the ad has answered
		weather.findViewById(R.id.bt_back).performClick();
		assertTrue(weather.isFinishing());
	}

	@Test
	public void cityAloneIsSearchedOnceTheQuestionSaysYes() throws Exception {
		LocationWeatherActivity weather = open(40.42, -3.70);
		humidity(weather, "55%");
		((TextView) weather.findViewById(R.id.txtNameCity)).setText("Barcelona");
		weather.findViewById(R.id.bt_search).performClick();
		// A city without a country brings up a question whose title holds "Barcelona , es", with
		// the device's country added. bt_no leaves the humidity empty, and bt_yes searches and
		// brings 70%.
		assertTrue(answer(weather, R.id.bt_no).contains("Barcelona , es"));
		assertEquals("", text(weather, R.id.cur_humidity));

		weather.findViewById(R.id.bt_search).performClick();
		answer(weather, R.id.bt_yes);
		humidity(weather, "70%");
	}

	@Test
	public void favouriteCityIsShownAtTheNextOpeningUntilRemoved() throws Exception {
		LocationWeatherActivity weather = open(40.42, -3.70);
		humidity(weather, "55%");
		// City and country are searched at once, off the main thread
		ProxySelector proxies = ProxySelector.getDefault();
		boolean[] onMain = { false };
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				onMain[0] |= Looper.getMainLooper().isCurrentThread();
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			((TextView) weather.findViewById(R.id.txtNameCity)).setText("Paris,fr");
			weather.findViewById(R.id.bt_search).performClick();
			humidity(weather, "80%");
		} finally {
			ProxySelector.setDefault(proxies);
		}
		assertFalse(onMain[0]);
		// The favourite button with yes stores the city under FAVORITE_WEATHER. Opening the screen
		// again loads it (humidity 80%), and the same button with yes then removes it, leaving an
		// empty string.
		weather.findViewById(R.id.bt_favorite).performClick();
		answerYes();
		assertEquals("Paris,fr", PreferenceManager.getDefaultSharedPreferences(weather)
				.getString("FAVORITE_WEATHER", null));

		main.findViewById(R.id.btWeather).performClick();
		weather = next(main);
		humidity(weather, "80%");
		weather.findViewById(R.id.bt_favorite).performClick();
		answerYes();
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(weather)
				.getString("FAVORITE_WEATHER", null));
	}

	@Test
	public void noLocationAsksForIt() throws Exception {
		LocationWeatherActivity weather = open(0, 0);
		// The location error comes from background work, so the dialog is awaited; the screen
		// stays open.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(weather.getString(R.string.ErrorLocation2),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(weather.isFinishing());
	}
}
