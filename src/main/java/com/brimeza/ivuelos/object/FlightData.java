/*
 * Wraps one leg of the flight service's answer and reads its fields by name. Next to it sit the
 * weather of its origin and destination, which GetInfoFlight fills.
 */
package com.brimeza.ivuelos.object;

import org.json.JSONObject;

import java.util.Iterator;

/* One leg of a flight, as the flight service gives it, with the weather at both ends */
public class FlightData {
	private JSONObject leg;
	/**
	 * Start empty, so a leg whose weather could not be read still yields empty strings.
	 */
	public CityWeather weatherO = new CityWeather();
	public CityWeather weatherD = new CityWeather();

	public FlightData(JSONObject leg) {
		this.leg = leg;
	}

	/**
	 * A name the leg lacks gives "" instead of an exception, because optString returns empty for
	 * missing keys.
	 */
	public String get(String name) {
		return leg.optString(name);
	}

	/**
	 * Iterates the leg's own key names, which CodeUtils.buildDataToInfor turns into screen extras.
	 */
	public Iterator<String> names() {
		return leg.keys();
	}

	public String getNumflight() {
		return get("Numflight");
	}

	public String getOrigin() {
		return get("Origin");
	}

	public String getDestination() {
		return get("Destination");
	}

	public String getOridate() {
		return get("Oridate");
	}

	public String getDesdate() {
		return get("Desdate");
	}

	public String getOriTimeScheduled() {
		return get("OriTimeScheduled");
	}

	public String getDesTimeScheduled() {
		return get("DesTimeScheduled");
	}
}
