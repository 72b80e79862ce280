/*
 * Base of the app tests. It starts the sample data server on the port of the app's server resource
 * and, before each test, resets the static state an earlier test may have changed. Its helpers set
 * the device's country and location and run the main looper. They also follow the screens an
 * activity starts: next builds the started activity from its intent, and answer clicks a button in
 * a question screen and hands its result back to the asker.
 */
package com.brimeza.ivuelos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.brimeza.ivuelos.object.Repo;
import com.brimeza.ivuelos.utils.iVuelosDbAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.BindException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import dataservice.DataServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/* The app under Robolectric with the stand-in data server and its sample data */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {

	public static void startServer() throws Exception {
		try {
			// A BindException is ignored, so every call after the first keeps the server already
			// listening on that port.
			new DataServer(new File("stubs/dataservice/sample-data.txt")).start(URI
					.create(RuntimeEnvironment.getApplication().getString(R.string.server)).getPort());
		} catch (BindException alreadyRunning) {
		}
	}

	@Before
	public void resetApp() throws Exception {
		startServer();
		// Async tasks run at once on the calling thread, so their results are in place when a
		// click returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// These statics outlive any activity, so each test starts from the same values.
		Repo.STOP_SERVICE = false;
		GooglePlayServicesUtil.answer = ConnectionResult.SUCCESS;
		Repo.countryCode = "";
		iVuelosActivity.dateSearch = "";
		AirportFlightsActivity.dateSearch = "";
	}

	@After
	public void closeDatabase() {
		// Closes the shared database adapter after each test so the next test opens it anew.
		iVuelosDbAdapter.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/* The device's network country and, unless latitude is 0, its last location */
	public static void device(String country, double latitude, double longitude) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setNetworkCountryIso(country);
		// A latitude of 0 sets no last known location; the tests pass 0 to check the
		// missing-location messages.
		if (latitude != 0) {
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(latitude);
			here.setLongitude(longitude);
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/* Runs the main looper until the condition holds (other threads at work) */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Tries up to 200 times, sleeping 50 ms and running main-looper work each time, for about
		// 10 seconds; the assert fails the test if the condition never holds.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/* Answers (bt_yes or bt_no) the question that the asker opened; returns the question */
	public static String answer(Activity asker, int button) throws Exception {
		// Keeps the request intent so the question's result intent can be delivered to the asker
		// as RESULT_OK; the question's title is returned for checks.
		Intent asked = shadowOf(asker).getNextStartedActivityForResult().intent;
		Activity question = next(asker);
		question.findViewById(button).performClick();
		shadowOf(asker).receiveResult(asked, Activity.RESULT_OK, shadowOf(question).getResultIntent());
		return ((TextView) question.findViewById(R.id.txtTitle)).getText().toString();
	}

	/* Starts the screen that the activity asked for */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		// If the activity started nothing, intent is null and this line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
