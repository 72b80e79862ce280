/*
 * Loads the flight in Repo.infPrv, then reads the weather at both ends of each leg into that leg's
 * CityWeather. The work runs off the main thread, and the result goes back through
 * Repo.insertFlightListener and the ProgressActivity that started it.
 */
package com.brimeza.ivuelos.providers;

import android.net.Uri;
import android.os.AsyncTask;

import com.brimeza.ivuelos.dialog.ProgressActivity;
import com.brimeza.ivuelos.iVuelosActivity;
import com.brimeza.ivuelos.object.FlightData;
import com.brimeza.ivuelos.object.InfoFlight;
import com.brimeza.ivuelos.object.Repo;
import com.brimeza.ivuelos.utils.CodeUtils;

import org.json.JSONException;

import java.io.IOException;

/* Loads the flight of Repo.infPrv (by its link, else its number and date) with the weather at both ends */
public class GetInfoFlight extends AsyncTask<Void, Void, Boolean> {

	public interface OnInsertFlightListener {
		void onInsertFlightLoaded(String numflight);
	}

	private ProgressActivity activity;

	public GetInfoFlight(ProgressActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Fills the shared Repo.infPrv in place; setData replaces its legs and resets the selected
		// leg to 1.
		InfoFlight inf = Repo.infPrv;
		String query = inf.getLink();
		// A stored link is used as the query as it stands. Otherwise the number is encoded and
		// paired with the search date, which is today when none was picked.
		if ("".equals(query))
			query = "flight?number=" + Uri.encode(inf.getNumflight()) + "&date="
					+ CodeUtils.dateOrToday(iVuelosActivity.dateSearch);
		try {
			inf.setData(CodeUtils.readUrl(query));
		} catch (IOException | JSONException e) {
			return false;
		}
		// Makes two weather requests per leg, one for each end, run one after another. A failed
		// weather read leaves that side empty but does not fail the load.
		WeatherProviderWWO wwo = new WeatherProviderWWO();
		for (FlightData leg : inf.getLegs()) {
			wwo.runGetInformation(leg.weatherO, leg.get("OriCity"),
					leg.get("OriCountry"), activity);
			wwo.runGetInformation(leg.weatherD, leg.get("DesCity"),
					leg.get("DesCountry"), activity);
		}
		// An answer with an empty flights array counts as not found, even though it parsed.
		return inf.getLegs().length > 0;
	}

	@Override
	protected void onPostExecute(Boolean found) {
		// Repo.insertFlightListener must be set whenever a flight is found, since it is called
		// without a null check.
		if (found)
			Repo.insertFlightListener.onInsertFlightLoaded(Repo.infPrv
					.getNumflight());
		activity.onFlightLoaded(found);
	}
}
