/*
 * Tests the main screen and the screens next to it: the recent list read from the database, the
 * app's own banner when no ad comes, About, the version check, the ad screen and the tracker. Each
 * test builds a fresh main screen after ServerCase has reset the shared state. The version tests
 * hand answers straight to CheckVersion through the Version subclass, without the network.
 */
package com.brimeza.ivuelos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeza.ivuelos.dialog.AboutActivity;
import com.brimeza.ivuelos.object.Repo;
import com.brimeza.ivuelos.utils.AdMobBanner;
import com.brimeza.ivuelos.utils.CheckVersion;
import com.brimeza.ivuelos.utils.iVuelosDbAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/* The main screen, About, the version check, the ad screen, tracking */
public class MainScreenTest extends ServerCase {

	private iVuelosActivity start() {
		return Robolectric.buildActivity(iVuelosActivity.class).setup().get();
	}

	@Test
	public void mainScreenListsRecentFlightsAndOwnBanner() {
		// Two codes are written before the main screen is built, so it reads them at start. UX6097
		// is listed first and IB3166 second, and the list still has MAX_RECENT rows, with the rows
		// past the stored flights holding empty strings.
		iVuelosDbAdapter db = iVuelosDbAdapter.getInstance(RuntimeEnvironment.getApplication());
		db.checkDataBase();
		db.open();
		db.createFlyCode("IB3166", 1);
		db.createFlyCode("UX6097", 2);

		iVuelosActivity main = start();
		ListView recent = main.findViewById(R.id.recentList);
		assertEquals(Repo.MAX_RECENT, recent.getAdapter().getCount());
		assertEquals("UX6097", recent.getAdapter().getItem(0));
		assertEquals("IB3166", recent.getAdapter().getItem(1));
		assertEquals("", recent.getAdapter().getItem(2));

		// No ad came: the own banner, in English, opens the market
		ImageView banner = main.findViewById(R.id.myBanner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(R.drawable.banner_en, shadowOf(banner.getDrawable()).getCreatedFromResId());
		banner.performClick();
		assertEquals("market://details?id=com.brimeza.ivuelosp",
				shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	@Config(qualifiers = "es")
	public void spanishDeviceGetsTheSpanishBanner() {
		ImageView banner = start().findViewById(R.id.myBanner);
		assertEquals(R.drawable.banner_es, shadowOf(banner.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void infoOpensAboutAndBackClosesIt() throws Exception {
		iVuelosActivity main = start();
		main.findViewById(R.id.btInfo).performClick();
		AboutActivity about = next(main);
		assertEquals("iVuelos 1.0", ((TextView) about.findViewById(R.id.txtTitle)).getText());
		about.findViewById(R.id.bt_back).performClick();
		assertTrue(about.isFinishing());
	}

	/**
	 * Makes onPostExecute reachable, so a test can give CheckVersion any JSON answer directly.
	 */
	private static class Version extends CheckVersion {
		Version(Activity activity) {
			super(activity);
		}

		void answer(String json) {
			onPostExecute(json);
		}
	}

	@Test
	public void versionRuleOffersOnlyANewerVersion() {
		iVuelosActivity main = start();
		// The sample server's version is the app's: nothing offered
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Version 1 is the app's own, so no dialog shows. Version 2 is newer, and its positive
		// button opens the app's market page; stop false leaves STOP_SERVICE unset.
		new Version(main).answer("{\"version\":1,\"stop\":false}");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		new Version(main).answer("{\"version\":2,\"stop\":false}");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.msgNewVersion), shadowOf(offer).getMessage());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=com.brimeza.ivuelos",
				shadowOf(main).getNextStartedActivity().getDataString());
		assertFalse(Repo.STOP_SERVICE);
	}

	@Test
	public void stopAnswerTurnsSearchesIntoTheStopMessage() {
		iVuelosActivity main = start();
		// stop true sets Repo.STOP_SERVICE; after that a search shows the stop message, and
		// departures starts nothing. resetApp clears the flag before each test.
		new Version(main).answer("{\"version\":1,\"stop\":true}");
		assertTrue(Repo.STOP_SERVICE);

		((TextView) main.findViewById(R.id.txtNumFlight)).setText("IB3166");
		main.findViewById(R.id.bt_search).performClick();
		assertEquals(main.getString(R.string.msgStopService),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		main.findViewById(R.id.bt_departure).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void adScreenClosesOnlyOnceTheAdHasAnswered() {
		// Back does nothing until the ad has answered; idle delivers the no-ad answer, which hides
		// the progress bar, and back then closes the screen.
		AdMobBanner banner = Robolectric.buildActivity(AdMobBanner.class).create().get();
		banner.findViewById(R.id.bt_back).performClick();
		assertFalse(banner.isFinishing());
		idle();
		assertEquals(View.GONE, banner.findViewById(R.id.progress_bar).getVisibility());
		banner.findViewById(R.id.bt_back).performClick();
		assertTrue(banner.isFinishing());
	}

	@Test
	public void trackerGetsTheCallsAndDispatchesOnPause() {
		// Tapping info records the About hit in the shared tracker; pausing dispatches, which
		// empties the hit list.
		ActivityController<iVuelosActivity> controller = Robolectric
				.buildActivity(iVuelosActivity.class).setup();
		controller.get().findViewById(R.id.btInfo).performClick();
		assertTrue(Repo.tracker.hits.contains("PushButton/DIALOG_ABOUT/"));
		controller.pause();
		assertTrue(Repo.tracker.hits.isEmpty());
	}
}
