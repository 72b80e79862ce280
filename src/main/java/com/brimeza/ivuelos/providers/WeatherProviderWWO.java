/*
 * Asks the weather service through the app's own server for a city and fills a CityWeather with
 * the current conditions and four daily forecasts. Weather codes become drawable names. Any read
 * or parse error stops filling where it happened, so earlier fields keep their new values and
 * later ones keep their old ones.
 */
package com.brimeza.ivuelos.providers;

import android.content.Context;
import android.net.Uri;

import com.brimeza.ivuelos.object.CityWeather;
import com.brimeza.ivuelos.utils.CodeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/* The weather of a city from World Weather Online: now and 4 days */
public class WeatherProviderWWO {

	/**
	 * Writes into the CityWeather passed in and returns nothing. The context is not used in this
	 * method.
	 */
	public void runGetInformation(CityWeather citywe, String city,
			String country, Context context) {
		try {
			// The city may come encoded already
			JSONObject data = new JSONObject(CodeUtils.readUrl("weather?q="
					+ Uri.encode(city + "," + country, "%,"))).getJSONObject("data");
			// An answer without current conditions leaves the CityWeather untouched.
			if (!data.has("current_condition"))
				return;
			JSONObject request = data.getJSONArray("request").getJSONObject(0);
			citywe.city_data = request.getString("query");
			citywe.latitude = request.getString("lat");
			citywe.longitude = request.getString("lon");
			JSONObject now = data.getJSONArray("current_condition").getJSONObject(0);
			citywe.cur_temp_c = now.getString("temp_C");
			citywe.cur_temp_f = now.getString("temp_F");
			citywe.cur_humidity = now.getString("humidity");
			citywe.cur_icon = icon(now.getInt("weatherCode"));
			JSONArray days = data.getJSONArray("weather");
			// The date pattern parses the service's dates with a fixed locale, so parsing works on
			// any device. Day names are then formatted in the device language.
			SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			SimpleDateFormat dayName = new SimpleDateFormat("EEEE", Locale.getDefault());
			// The answer must hold at least four days. Otherwise getJSONObject throws on the
			// missing index and the loop stops there.
			for (int i = 0; i < 4; i++) {
				JSONObject day = days.getJSONObject(i);
				// For a date string such as "yyyy-MM-dd", this yields the full weekday name, for
				// example "Monday" in English.
				citywe.day[i] = dayName.format(date.parse(day.getString("date")));
				citywe.icon[i] = icon(day.getInt("weatherCode"));
				citywe.high_c[i] = day.getString("tempMaxC");
				citywe.low_c[i] = day.getString("tempMinC");
				citywe.high_f[i] = day.getString("tempMaxF");
				citywe.low_f[i] = day.getString("tempMinF");
			}
		} catch (IOException | JSONException | ParseException e) {
		}
	}

	/* The drawable of a WWO weather code */
	private String icon(int code) {
		// The checks run in order and the first match wins. For example, 389 returns "storm"
		// before the snow test; 230 returns "snow"; 356 skips snow because it lies in 353 to 359,
		// then returns "rain".
		if (code == 113)
			return "sunny";
		if (code == 116)
			return "partly_cloudy";
		if (code == 200 || code >= 386)
			return "storm";
		if (code == 179 || code == 227 || code == 230 || code >= 323
				&& (code < 353 || code > 359))
			return "snow";
		// Codes below 176, other than 113 and 116, and the codes 248 and 260 all fall through to
		// "cloudy".
		if (code >= 176 && code != 248 && code != 260)
			return "rain";
		return "cloudy";
	}
}
