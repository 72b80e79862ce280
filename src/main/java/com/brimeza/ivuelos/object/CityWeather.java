/*
 * Holds one city's current weather and four daily forecasts as strings that WeatherProviderWWO
 * fills. CodeUtils.putWeather copies them into screen extras. All values start empty, so anything
 * the weather read never reached stays "".
 */
package com.brimeza.ivuelos.object;

/* The weather of a city: now and the next 4 days (filled by WeatherProviderWWO) */
public class CityWeather {
	/**
	 * A drawable name chosen by WeatherProviderWWO.icon, such as "sunny". CodeUtils.hotSunny may
	 * swap it for "hot" when displayed.
	 */
	public String cur_icon = "";
	public String cur_temp_c = "";
	public String cur_temp_f = "";
	public String cur_humidity = "";
	/**
	 * The place the weather service matched for the query, which may differ from the city asked
	 * for.
	 */
	public String city_data = "";
	public String latitude = "";
	public String longitude = "";
	/**
	 * The six forecast arrays hold four entries each, and the same index means the same day. Index
	 * 0 is the first day in the service's list.
	 */
	public String[] day = { "", "", "", "" };
	public String[] icon = { "", "", "", "" };
	public String[] high_c = { "", "", "", "" };
	public String[] low_c = { "", "", "", "" };
	public String[] high_f = { "", "", "", "" };
	public String[] low_f = { "", "", "", "" };

	public String getCur_icon() {
		return cur_icon;
	}

	public String getCur_temp_c() {
		return cur_temp_c;
	}

	public String getCur_temp_f() {
		return cur_temp_f;
	}

	public String getCur_humidity() {
		return cur_humidity;
	}

	public String getCity_data() {
		return city_data;
	}

	/**
	 * Each getFor_N_ getter returns index N of its array. For example, getFor_2_low_f returns
	 * low_f[2].
	 */
	public String getFor_0_day() {
		return day[0];
	}

	public String getFor_0_icon() {
		return icon[0];
	}

	public String getFor_0_high_c() {
		return high_c[0];
	}

	public String getFor_0_low_c() {
		return low_c[0];
	}

	public String getFor_0_high_f() {
		return high_f[0];
	}

	public String getFor_0_low_f() {
		return low_f[0];
	}

	public String getFor_1_day() {
		return day[1];
	}

	public String getFor_1_icon() {
		return icon[1];
	}

	public String getFor_1_high_c() {
		return high_c[1];
	}

	public String getFor_1_low_c() {
		return low_c[1];
	}

	public String getFor_1_high_f() {
		return high_f[1];
	}

	public String getFor_1_low_f() {
		return low_f[1];
	}

	public String getFor_2_day() {
		return day[2];
	}

	public String getFor_2_icon() {
		return icon[2];
	}

	public String getFor_2_high_c() {
		return high_c[2];
	}

	public String getFor_2_low_c() {
		return low_c[2];
	}

	public String getFor_2_high_f() {
		return high_f[2];
	}

	public String getFor_2_low_f() {
		return low_f[2];
	}

	public String getFor_3_day() {
		return day[3];
	}

	public String getFor_3_icon() {
		return icon[3];
	}

	public String getFor_3_high_c() {
		return high_c[3];
	}

	public String getFor_3_low_c() {
		return low_c[3];
	}

	public String getFor_3_high_f() {
		return high_f[3];
	}

	public String getFor_3_low_f() {
		return low_f[3];
	}
}
