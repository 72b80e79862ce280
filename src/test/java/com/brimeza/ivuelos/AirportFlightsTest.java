/*
 * Drives the airport screen from the main screen against the sample data server. Each test sets
 * the device's network country and location, taps departures or arrivals, and checks the screen
 * that opens next. The helper open returns that screen, and row reads the adapter's Flight at a
 * position. The tests cover the ordered list and a tap on a row, the airport picker, the messages
 * for a missing location or a country without airports, paging, and the settings filter.
 */
package com.brimeza.ivuelos;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeza.ivuelos.dialog.AirportSettingsActivity;
import com.brimeza.ivuelos.object.Flight;
import com.brimeza.ivuelos.object.Repo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/* The arrivals and departures of the nearest airports */
public class AirportFlightsTest extends ServerCase {

	/**
	 * Sets the device before the main screen is built and the button is tapped, so the search that
	 * follows sees the given country and location; next builds whatever screen the tap asked for.
	 */
	private AirportFlightsActivity open(String country, double latitude, double longitude, int button)
			throws Exception {
		device(country, latitude, longitude);
		iVuelosActivity main = Robolectric.buildActivity(iVuelosActivity.class).setup().get();
		main.findViewById(button).performClick();
		return next(main);
	}

	private static ListView list(AirportFlightsActivity airport) {
		return airport.findViewById(R.id.flightsList);
	}

	private static Flight row(AirportFlightsActivity airport, int position) {
		return (Flight) list(airport).getAdapter().getItem(position);
	}

	@Test
	public void nearestAirportDeparturesByTimeAndATapOpensTheFlight() throws Exception {
		AirportFlightsActivity airport = open("es", 40.45, -3.6, R.id.bt_departure);
		assertEquals("Madrid", ((TextView) airport.findViewById(R.id.lblcity)).getText());
		assertTrue(((TextView) airport.findViewById(R.id.bt_spinnerAirports)).getText().toString()
				.endsWith("km / Barajas Adolfo Suárez / Madrid"));
		ListView list = list(airport);
		// Ten departures come from the sample data, the earliest first: 06:40, then 07:00.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("06:40", row(airport, 0).getTime());
		assertEquals("07:00", row(airport, 1).getTime());

		// Tapping row 0 opens a progress screen, which in turn opens the flight screen, so next is
		// called twice.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity progress = next(airport);
		assertEquals("VY1400 Vueling", ((TextView) next(progress).findViewById(R.id.lblnumflight)).getText());

		// The airport picker: the chosen row marked; another airport searches again
		airport.findViewById(R.id.bt_spinnerAirports).performClick();
		ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.CustomList);
		assertTrue(((CheckedTextView) picker.getAdapter().getView(0, null, picker)).isChecked());
		// Picking row 1 of the picker dialog starts a new search; idle runs the queued main-thread
		// work before the new city and first flight are checked.
		picker.performItemClick(null, 1, 1);
		idle();
		assertEquals("Málaga", ((TextView) airport.findViewById(R.id.lblcity)).getText());
		assertEquals("UX1093", row(airport, 0).getFlycode());
	}

	@Test
	public void noLocationAsksForIt() throws Exception {
		AirportFlightsActivity airport = open("es", 0, 0, R.id.bt_arrive);
		assertEquals(airport.getString(R.string.ErrorLocation),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void countryWithoutAirportsSaysSo() throws Exception {
		AirportFlightsActivity airport = open("jp", 35.68, 139.69, R.id.bt_arrive);
		assertEquals(airport.getString(R.string.ErrAirports) + " ERR: jp",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void morePagesLoadAtTheEndAndWhileUnderEightFlights() throws Exception {
		// Spain today: pages of the list, the next one at the list's end
		AirportFlightsActivity airport = open("es", 40.45, -3.6, R.id.bt_departure);
		// Each pass fakes a scroll to the end of the list: first visible row 5 plus 5 visible rows
		// reaches the total of 10, so the last row counts as shown, and the idle state asks for
		// the next page. After two passes the list holds 11 rows and Repo.page is 1.
		AbsListView.OnScrollListener scroll = shadowOf(list(airport)).getOnScrollListener();
		for (int i = 0; i < 2; i++) {
			scroll.onScroll(list(airport), 5, 5, 10);
			scroll.onScrollStateChanged(list(airport), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			idle();
		}
		assertEquals(11, list(airport).getAdapter().getCount());
		assertEquals(1, Repo.page);
		// Past the last page nothing loads, and the loading view goes
		assertEquals(View.GONE, airport.findViewById(R.id.loading).getVisibility());

		// Elsewhere: an hour a page, up to 5 more while under 8 flights
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		open("gb", 51.5, -0.2, R.id.bt_arrive);
		assertEquals(Math.min(hour + 5, 23), Repo.page);
	}

	@Test
	public void settingsFilterSearchesAgain() throws Exception {
		AirportFlightsActivity airport = open("es", 40.45, -3.6, R.id.bt_departure);
		airport.findViewById(R.id.bt_settings).performClick();
		// The request intent is kept so the settings result can be delivered back with
		// receiveResult, as if the settings screen had returned it. With the filter IB, 5 rows
		// remain, and each code starts with IB.
		Intent asked = shadowOf(airport).peekNextStartedActivityForResult().intent;
		AirportSettingsActivity settings = next(airport);
		((TextView) settings.findViewById(R.id.txtFilter)).setText("IB");
		settings.findViewById(R.id.bt_ok).performClick();
		shadowOf(airport).receiveResult(asked, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		idle();
		assertEquals(5, list(airport).getAdapter().getCount());
		for (int i = 0; i < 5; i++)
			assertTrue(row(airport, i).getFlycode().startsWith("IB"));
	}
}
