package com.brimeza.ivuelos.object;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* The flight searched: its number, its link and its legs (one or two) */
public class InfoFlight {
	private String numflight = "";
	private String link = "";
	private int numVuelo = 1;
	private FlightData[] legs = new FlightData[0];
	// The flight service's answer, kept for the cache
	private String data = "";

	public String getNumflight() {
		return numflight;
	}

	public void setNumflight(String numflight) {
		this.numflight = numflight;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/* Selects the leg (1 or 2) that getFliData returns */
	public void setNumVuelo(int numVuelo) {
		this.numVuelo = numVuelo;
	}

	public FlightData getFliData() {
		return legs[numVuelo - 1];
	}

	public FlightData[] getLegs() {
		return legs;
	}

	public String getData() {
		return data;
	}

	/* Reads the legs of an answer of the flight service */
	public void setData(String data) throws JSONException {
		JSONArray flights = new JSONObject(data).getJSONArray("flights");
		legs = new FlightData[flights.length()];
		for (int i = 0; i < legs.length; i++)
			legs[i] = new FlightData(flights.getJSONObject(i));
		this.data = data;
		numVuelo = 1;
	}
}
