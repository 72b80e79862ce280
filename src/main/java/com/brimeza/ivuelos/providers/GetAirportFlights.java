/*
 * Runs off the main thread to read one page of an airport board and append its rows to a
 * caller-owned list. It also stores the page count in Repo.maxpages. The listener gets that same
 * list on the main thread, so calling again with the next Repo.page and the same list piles up the
 * pages.
 */
package com.brimeza.ivuelos.providers;

import android.net.Uri;
import android.os.AsyncTask;

import com.brimeza.ivuelos.AirportFlightsActivity;
import com.brimeza.ivuelos.object.Flight;
import com.brimeza.ivuelos.object.Repo;
import com.brimeza.ivuelos.utils.CodeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/*
 * Loads a page (Repo.page) of an airport's departures or arrivals (Repo.departure).
 * Params: airport, order, country, filter, typeFilter.
 */
public class GetAirportFlights extends AsyncTask<String, Void, ArrayList<Flight>> {

	/**
	 * Called on the main thread with the list, whether or not the read worked.
	 */
	public interface OnFlightsListener {
		void onFlightsLoaded(ArrayList<Flight> flights);
	}

	private OnFlightsListener listener;
	/**
	 * The caller's list, not a copy, so rows from earlier pages stay before the new ones.
	 */
	private ArrayList<Flight> flights;

	public GetAirportFlights(OnFlightsListener listener, ArrayList<Flight> flights) {
		this.listener = listener;
		this.flights = flights;
	}

	@Override
	protected ArrayList<Flight> doInBackground(String... params) {
		try {
			// Only the filter is URL-encoded, so the other params must already be safe in a query.
			// An empty search date means today, in yyyy-MM-dd format.
			JSONObject answer = new JSONObject(CodeUtils.readUrl("airport?code="
					+ params[0] + "&order=" + params[1] + "&country=" + params[2]
					+ "&filter=" + Uri.encode(params[3]) + "&type=" + params[4]
					+ "&page=" + Repo.page + "&departure=" + Repo.departure
					+ "&date=" + CodeUtils.dateOrToday(AirportFlightsActivity.dateSearch)));
			// Set before the rows are read, so it is updated even if a row later fails to parse.
			Repo.maxpages = answer.getInt("maxpages");
			JSONArray rows = answer.getJSONArray("flights");
			// Every row must have all five fields. A missing one throws, and the rows added up to
			// that point stay in the list.
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				flights.add(new Flight(row.getString("time"), row
						.getString("flycode"), row.getString("city"), row
						.getString("status"), row.getString("link")));
			}
		} catch (IOException | JSONException e) {
		}
		// Returns the same list in all cases, so failure and an empty page look the same to the
		// listener.
		return flights;
	}

	@Override
	protected void onPostExecute(ArrayList<Flight> result) {
		listener.onFlightsLoaded(result);
	}
}
