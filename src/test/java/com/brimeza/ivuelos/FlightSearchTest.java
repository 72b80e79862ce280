/*
 * Searches by flight number from the main screen and walks the screens that follow, all answered
 * by the sample data server. search types a number, taps search and requires the progress screen
 * to be finishing already; it returns the screen the progress screen started, or null when it
 * started none. The main field is reused across searches within a test, so the recent list and the
 * picked date carry over. The tests cover details, two-leg flights, the picked date, the offline
 * cache, the recent list and the error messages.
 */
package com.brimeza.ivuelos;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeza.ivuelos.dialog.DateActivity;
import com.brimeza.ivuelos.dialog.FlightDetailActivity;
import com.brimeza.ivuelos.dialog.ProgressActivity;
import com.brimeza.ivuelos.object.Repo;
import com.brimeza.ivuelos.utils.CodeUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/* Search by number, the flight's details, the search date, the offline cache */
public class FlightSearchTest extends ServerCase {

	private iVuelosActivity main;

	/**
	 * Builds the main screen only when the test has none; a test that built main itself, as
	 * pickedDateIsSentWithTheSearch does, has its screen reused here.
	 */
	private <T extends Activity> T search(String number) throws Exception {
		if (main == null)
			main = Robolectric.buildActivity(iVuelosActivity.class).setup().get();
		((TextView) main.findViewById(R.id.txtNumFlight)).setText(number);
		main.findViewById(R.id.bt_search).performClick();
		ProgressActivity progress = next(main);
		// ServerCase.resetApp makes async tasks run inline, so the search is over by the time the
		// click returns.
		assertTrue(progress.isFinishing());
		return shadowOf(progress).peekNextStartedActivity() == null ? null : next(progress);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void searchOpensTheFlightWithItsDetails() throws Exception {
		// Typed in lower case with a space, the number is shown as IB3166 and stored that way at
		// the top of the recent list.
		FlightDetailsActivity details = search("ib 3166");
		assertEquals("IB3166 Iberia", text(details, R.id.lblnumflight));
		assertEquals("Scheduled", text(details, R.id.lblStatus1));
		assertEquals("IB3166", ((ListView) main.findViewById(R.id.recentList)).getAdapter().getItem(0));

		details.findViewById(R.id.bt_flight).performClick();
		assertEquals("Airbus A320", text(next(details), R.id.lblPlane1));

		details.findViewById(R.id.bt_departure).performClick();
		FlightDetailActivity departure = next(details);
		assertEquals("07:00", text(departure, R.id.lblTime1Data));
		assertEquals("54ºF", text(departure, R.id.cur_temp));
		departure.findViewById(R.id.LinSecret).performClick();
		assertEquals("Madrid, Spain", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Installs a package under the maps app's name before the tap; the started intent then
		// carries a geo: URI with the coordinates and zoom 13.
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		shadowOf(departure.getPackageManager()).installPackage(maps);
		departure.findViewById(R.id.bt_maps).performClick();
		assertEquals("geo:40.4168,-3.7038?z=13", shadowOf(departure).getNextStartedActivity().getDataString());
		details.findViewById(R.id.bt_arrival).performClick();
		FlightDetailActivity arrival = next(details);
		assertEquals("08:15", text(arrival, R.id.lblTime1Data));
		assertEquals("70%", text(arrival, R.id.cur_humidity));
	}

	@Test
	public void detailsCloseWithoutPlayServices() throws Exception {
		// The Play services check now answers SERVICE_MISSING; resetApp sets it back to SUCCESS
		// before the next test. The arrival screen must still close with its back button.
		GooglePlayServicesUtil.answer = ConnectionResult.SERVICE_MISSING;
		FlightDetailsActivity details = search("IB3166");
		details.findViewById(R.id.bt_arrival).performClick();
		FlightDetailActivity arrival = next(details);
		arrival.findViewById(R.id.bt_back).performClick();
		assertTrue(arrival.isFinishing());
	}

	@Test
	public void twoLegsOpenMultiFlightsAndEachLeg() throws Exception {
		// A flight with two legs opens MultiFlightsActivity in place of the details screen,
		// showing the origin of leg 1 and the destination of leg 2; bt_moreDep opens leg 1's
		// details, and bt_moreAri opens leg 2's.
		MultiFlightsActivity multi = search("UX1093");
		assertEquals("Málaga (AGP)", text(multi, R.id.lblOrigin1));
		assertEquals("London (LHR)", text(multi, R.id.lblDestination2));
		multi.findViewById(R.id.bt_moreDep).performClick();
		FlightDetailsActivity first = next(multi);
		first.findViewById(R.id.bt_departure).performClick();
		assertEquals("65%", text(next(first), R.id.cur_humidity));
		multi.findViewById(R.id.bt_moreAri).performClick();
		// The origin of the second leg holds the city and code, today's date from
		// CodeUtils.buildStringDate, and the time.
		assertEquals("Madrid (MAD)\n" + CodeUtils.buildStringDate(Calendar.getInstance()) + " 09:30",
				text(next(multi), R.id.lblOrigin1));
	}

	@Test
	public void pickedDateIsSentWithTheSearch() throws Exception {
		// Built here, before search, so the date picked on this screen goes with the search that
		// follows.
		main = Robolectric.buildActivity(iVuelosActivity.class).setup().get();
		main.findViewById(R.id.bt_date).performClick();
		DateActivity dates = next(main);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		String date = CodeUtils.buildStringDate(tomorrow);
		// The second date button is labelled with tomorrow's date, and tapping it closes the date
		// screen.
		assertEquals(date, text(dates, R.id.bt_date2));
		dates.findViewById(R.id.bt_date2).performClick();
		assertTrue(dates.isFinishing());

		FlightDetailsActivity details = search("IB3166");
		// The flight's origin carries tomorrow's date, which shows that the chosen date was sent.
		assertEquals("Madrid (MAD)\n" + date + " 07:00", text(details, R.id.lblOrigin1));
	}

	@Test
	public void offlineSearchOffersTheCachedFlight() throws Exception {
		search("VY1400");
		// A null active network leaves the device offline; VY1400 was searched just before, so it
		// is cached, while IB3170 is not.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);

		((TextView) main.findViewById(R.id.txtNumFlight)).setText("IB3170");
		main.findViewById(R.id.bt_search).performClick();
		assertEquals(main.getString(R.string.msgNotInCache), ShadowToast.getTextOfLatestToast());

		((TextView) main.findViewById(R.id.txtNumFlight)).setText("VY1400");
		main.findViewById(R.id.bt_search).performClick();
		// For a cached number a question screen opens: bt_no starts nothing, and bt_yes opens the
		// cached flight.
		answer(main, R.id.bt_no);
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.bt_search).performClick();
		answer(main, R.id.bt_yes);
		assertEquals("VY1400 Vueling", text(next(main), R.id.lblnumflight));
	}

	@Test
	public void recentListMovesKnownFlightsUpAndReusesTheOldestRow() throws Exception {
		main = Robolectric.buildActivity(iVuelosActivity.class).setup().get();
		// Six flights fill the list; the 2 ms sleeps give each a later time. F2 is then moved to
		// the top, and NEW drops the oldest, F0, giving NEW, F2, F5, F4, F3, F1. A second main
		// screen shows the same order, read back from storage.
		for (int i = 0; i < Repo.MAX_RECENT; i++) {
			main.onInsertFlightLoaded("F" + i);
			Thread.sleep(2);
		}
		main.onInsertFlightLoaded("F2");
		Thread.sleep(2);
		main.onInsertFlightLoaded("NEW");

		iVuelosActivity again = Robolectric.buildActivity(iVuelosActivity.class).setup().get();
		for (iVuelosActivity screen : new iVuelosActivity[] { main, again }) {
			ListAdapter recent = ((ListView) screen.findViewById(R.id.recentList)).getAdapter();
			assertEquals(Repo.MAX_RECENT, recent.getCount());
			assertEquals("NEW", recent.getItem(0));
			assertEquals("F2", recent.getItem(1));
			assertEquals("F5", recent.getItem(2));
			assertEquals("F1", recent.getItem(Repo.MAX_RECENT - 1));
		}
	}

	@Test
	public void tooShortOrUnknownNumbersGiveAMessage() throws Exception {
		main = Robolectric.buildActivity(iVuelosActivity.class).setup().get();
		((TextView) main.findViewById(R.id.txtNumFlight)).setText("IB 1");
		main.findViewById(R.id.bt_search).performClick();
		assertEquals(main.getString(R.string.msgErrorLon), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		assertNull(search("XX9999"));
		assertEquals(main.getString(R.string.msgFlightNotFound), ShadowToast.getTextOfLatestToast());
	}
}
