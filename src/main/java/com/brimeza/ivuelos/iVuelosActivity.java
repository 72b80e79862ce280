/*
 * Main screen of a flight lookup app. It opens the local database and shows the recently searched
 * flight codes, padded with blank rows up to Repo.MAX_RECENT. It also wires buttons for flight
 * search, arrivals, departures, a date picker, and the weather and about dialogs. A search
 * normalizes the typed code and opens ProgressActivity when the device is online, or falls back to
 * cached data when it is not. The activity registers itself in Repo.insertFlightListener, so
 * onInsertFlightLoaded can record the code in the database and the recent list and then store
 * cache flights. Ads load only when Google Play services are available.
 */
package com.brimeza.ivuelos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeza.ivuelos.dialog.DateActivity;
import com.brimeza.ivuelos.dialog.ProgressActivity;
import com.brimeza.ivuelos.object.Repo;
import com.brimeza.ivuelos.providers.GetInfoFlight;
import com.brimeza.ivuelos.utils.CheckVersion;
import com.brimeza.ivuelos.utils.CodeUtils;
import com.brimeza.ivuelos.utils.LoadInterstitial;
import com.brimeza.ivuelos.utils.iVuelosDbAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class iVuelosActivity extends Activity implements
		GetInfoFlight.OnInsertFlightListener
{
	private FlightAdapter m_adapter;
	/**
	 * Backing list for m_adapter; the adapter holds this same instance, so edits made here appear
	 * on screen after notifyDataSetChanged.
	 */
	private ArrayList<String> m_flight = null;
	private iVuelosDbAdapter dbAdapter = null;
	private AdRequest adRequestBanner = new AdRequest.Builder().build();
	private AdView adView;
	/**
	 * Stays null until one of the ad listener callbacks in setupAds assigns it; callFlightDetails
	 * hands on whatever value it has at that moment.
	 */
	private LoadInterstitial inter = null;
	public static String dateSearch = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ivuelos);
		// The database is checked before it is opened, and both happen before
		// readFlightCodesRecent queries it.
		dbAdapter = iVuelosDbAdapter.getInstance(this);
		dbAdapter.checkDataBase();
		dbAdapter.open();
		m_flight = new ArrayList<String>();
		// The adapter must exist before readFlightCodesRecent runs, because that method calls
		// notifyDataSetChanged on it.
		m_adapter = new FlightAdapter(this, R.layout.flight_rows, m_flight);
		CodeUtils.setLocaleCountry();
		// Read the last flights searched
		readFlightCodesRecent();
		// Init Buttons
		setUpButtons();
		// Device location
		CodeUtils.getLocationUser(this);
		// Track the own component app
		CodeUtils.sendGoogleAnalyticsReport(this, "/iVuelosActivity",
				"OpenActivity", "iVuelosActivity");
		// Listen for flights inserted
		Repo.insertFlightListener = this;
		// Check the version of the app
		CheckVersion check = new CheckVersion(this);
		check.execute();
		// Setup the Ads
		setupAds();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// adView is assigned in setupAds at the end of onCreate, so it is set by the time this
		// lifecycle callback runs.
		adView.pause();
		Repo.tracker.dispatch();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		adView.resume();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		adView.destroy();
		Repo.tracker.dispatch();
		Repo.tracker.stopSession();
	}
	
	private void setUpButtons()
	{
		ListView flightList = (ListView) findViewById(R.id.recentList);
		flightList.setAdapter(m_adapter);
		flightList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id)
			{
				TextView flight = (TextView) v.findViewById(R.id.flight);
				TextView numFlight = (TextView) findViewById(R.id.txtNumFlight);
				// Padding rows hold empty text, so tapping a blank row does nothing; otherwise the
				// tapped code is copied into the search field and searched.
				if (!flight.getText().toString().equals(""))
				{
					numFlight.setText(flight.getText().toString());
					callFlightDetails();
				}
			}
		});
		// Search button
		ImageButton searchButton = (ImageButton) findViewById(R.id.bt_search);
		searchButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				callFlightDetails();
			}
		});
		// Search by pressing the enter key
		TextView numFlight = (TextView) findViewById(R.id.txtNumFlight);
		numFlight.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only the key-down of Enter is handled, so the matching key-up cannot start a
				// second search; returning true consumes the event.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN))
				{
					// hide the keyboard
					CodeUtils.hideKeyboard(iVuelosActivity.this,
							v);
					callFlightDetails();
					return true;
				}
				return false;
			}
		});
		// Arrivals button
		Button arrive = (Button) findViewById(R.id.bt_arrive);
		arrive.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// While Repo.STOP_SERVICE is set, arrivals and departures are not opened and
				// CodeUtils.stopService is called instead.
				if (!Repo.STOP_SERVICE)
				{
					CodeUtils.sendEventGoogleAnalystics(
							iVuelosActivity.this, "PushButton",
							"SEARCH_ARRIVES");
					runAirportFlights(getString(R.string.txtArrives));
				} else
					CodeUtils.stopService(iVuelosActivity.this);
			}
		});
		// Departures button
		Button departure = (Button) findViewById(R.id.bt_departure);
		departure.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (!Repo.STOP_SERVICE)
				{
					CodeUtils.sendEventGoogleAnalystics(
							iVuelosActivity.this, "PushButton",
							"SEARCH_DEPARTURES");
					runAirportFlights(getString(R.string.txtDepartures));
				} else
					CodeUtils.stopService(iVuelosActivity.this);
			}
		});
		// Calendar button
		ImageButton btdate = (ImageButton) findViewById(R.id.bt_date);
		btdate.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showCalendar();
			}
		});
		// Banner for download my app
		ImageView myBanner = (ImageView) findViewById(R.id.myBanner);
		myBanner.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Uri uri = Uri
						.parse("market://details?id=com.brimeza.ivuelosp");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		// Weather button
		ImageButton btWeather = (ImageButton) findViewById(R.id.btWeather);
		btWeather.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				CodeUtils.sendEventGoogleAnalystics(
						iVuelosActivity.this, "PushButton",
						"DIALOG_LOCATION_WEATHER");
				CodeUtils.showActivity(iVuelosActivity.this,
						"dialog.LocationWeatherActivity");
			}
		});
		// Info button
		ImageButton btInfo = (ImageButton) findViewById(R.id.btInfo);
		btInfo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				CodeUtils.sendEventGoogleAnalystics(
						iVuelosActivity.this, "PushButton",
						"DIALOG_ABOUT");
				CodeUtils.showActivity(iVuelosActivity.this,
						"dialog.AboutActivity");
			}
		});
	}
	
	private void callFlightDetails()
	{
		CodeUtils.hideKeyboard(this, getCurrentFocus());

		// When Repo.infPrv is null the search silently does nothing.
		if (Repo.infPrv != null)
		{
			if (!Repo.STOP_SERVICE)
			{
				// Get the number flight
				TextView numFlight = (TextView) findViewById(R.id.txtNumFlight);
				// Normalize the number flight
				String numflight = numFlight.getText().toString()
						.toUpperCase(Locale.getDefault()).replace(" ", "");
				// Normalization upper-cases the text and strips spaces, so " ib 3456 " becomes
				// "IB3456" (length 6) and is searched, while "ab 1" becomes "AB1" (length 3) and
				// only shows the error toast.
				if (numflight.length() < 4)
				{
					Toast.makeText(this,
							getString(R.string.msgErrorLon), Toast.LENGTH_LONG)
							.show();
				} else
				{
					if ("".equals(Repo.countryCode))
						CodeUtils.getLocationUser(this);
					Repo.infPrv.setNumflight(numflight);
					// The flight number is set on Repo.infPrv and its link is cleared before the
					// lookup screen starts.
					Repo.infPrv.setLink("");
					if (CodeUtils.isConnected(this))
					{
						// Set again before the progress screen starts, so the insert callback
						// reaches this activity.
						Repo.insertFlightListener = this;
						CodeUtils.sendEventGoogleAnalysticsEx(
								this, "PushButton",
								"SEARCH_FLIGHT", numflight);
						// Set Interstitial
						ProgressActivity.setInter(inter);
						Intent intent = new Intent(
								iVuelosActivity.this,
								ProgressActivity.class);
						Bundle bun = new Bundle();
						bun.putString("title", getString(R.string.gettingFlight));
						bun.putString("params0", "false");
						intent.putExtras(bun);
						startActivity(intent);
					} else
						CodeUtils.searchInCacheData(this);
				} // else
			} else
				CodeUtils.stopService(iVuelosActivity.this);
		}
	}
	
	private void readFlightCodesRecent()
	{
		Cursor cursor = dbAdapter.getAllCodesRecent();
		int num = 0;
		m_flight.clear();
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				// Column 1 holds the flight code
				m_flight.add(cursor.getString(1));
				num++;
			}
			// Pads the list to Repo.MAX_RECENT entries; for example, 3 stored codes with a limit
			// of 5 get two blank rows. If the cursor is null the list stays empty and the adapter
			// is not notified.
			for (int i = num; i < Repo.MAX_RECENT; i++)
				m_flight.add("");
			cursor.close();
			m_adapter.notifyDataSetChanged();
		}
	}
	
	private void runAirportFlights(String type)
	{
		Intent intent = new Intent();
		Bundle bun = new Bundle();
		bun.putString("type", type);
		intent.putExtras(bun);
		if ("".equals(Repo.countryCode))
			CodeUtils.getLocationUser(this);
		CodeUtils.showActivity(iVuelosActivity.this,
				"AirportFlightsActivity", intent);
	}
	
	private void showCalendar()
	{
		Calendar calendar = Calendar.getInstance();
		String date_0 = CodeUtils.buildStringDate(calendar);
		// The dates built here are today (date_0), yesterday after going back one day (date_1),
		// tomorrow after going forward two (date_2), and the day after tomorrow (date_3).
		calendar.add(Calendar.DATE, -1);
		String date_1 = CodeUtils.buildStringDate(calendar);
		calendar.add(Calendar.DATE, 2);
		String date_2 = CodeUtils.buildStringDate(calendar);
		calendar.add(Calendar.DATE, 1);
		String date_3 = CodeUtils.buildStringDate(calendar);
		calendar.add(Calendar.DATE, 1);
		CodeUtils.sendEventGoogleAnalystics(iVuelosActivity.this,
				"PushButton", "SHOW_CALENDAR_FLIGHT");
		Intent intent = new Intent(iVuelosActivity.this,
				DateActivity.class);
		Bundle bun = new Bundle();
		bun.putString("date_0", date_0);
		bun.putString("date_1", date_1);
		bun.putString("date_2", date_2);
		bun.putString("date_3", date_3);
		bun.putBoolean("airport", false);
		intent.putExtras(bun);
		startActivity(intent);
	}
	
	public void onInsertFlightLoaded(String numflight)
	{
		Cursor cursor = dbAdapter.getAllCodesRecent();
		int num = 0;
		int id = 0;
		boolean exist = false;
		if (m_flight == null)
			m_flight = new ArrayList<String>();
		int i = 0;
		// A match leaves i at the index of the existing entry, which the refresh branch below
		// removes; without a match i ends equal to the list size.
		for (i = 0; i < m_flight.size(); i++)
			if (m_flight.get(i).equals(numflight))
			{
				exist = true;
				break;
			}
		if (cursor != null)
		{
			// Flight not in the recent list
			if (!exist)
			{
				// Reload the recent list
				m_flight.clear();
				while (cursor.moveToNext())
				{
					num++;
					// Keep the ID of the last row read (column 0)
					id = cursor.getInt(0);
					m_flight.add(cursor.getString(1));
				}
				// With room left, a new row is stored and the code goes to the front. For example,
				// with 2 stored codes and a limit of 5, the list [A, B] becomes [N, A, B], and the
				// loop from 3 to 4 adds two blanks, giving 5 entries.
				if (num < Repo.MAX_RECENT)
				{
					dbAdapter.createFlyCode(numflight,
							System.currentTimeMillis());
					m_flight.add(0, numflight);
					for (int j = num + 1; j < Repo.MAX_RECENT; j++)
						m_flight.add("");
				} else
				{
					// List full: reuse the row of the last ID read
					dbAdapter.updateFlyCode(id, numflight,
							System.currentTimeMillis());
					m_flight.add(0, numflight);
					m_flight.remove(Repo.MAX_RECENT);
				}
			} else
			{
				while (cursor.moveToNext())
				{
					num++;
					id = cursor.getInt(0);
					// Refresh the flight and move it to the top
					if (cursor.getString(1).equals(numflight))
					{
						// The timestamp of the matching row is refreshed, and the entry found
						// earlier at index i moves to the front of the list.
						dbAdapter.updateFlyCode(id, numflight,
								System.currentTimeMillis());
						m_flight.remove(i);
						m_flight.add(0, numflight);
					}
				}
			}// else
			m_adapter.notifyDataSetChanged();
			cursor.close();
			// Cache flights are stored only when the recent-codes cursor was non-null.
			insertDataInCache();
		}// cursor != null
	}
	
	private void insertDataInCache()
	{
		dbAdapter.insertCacheFlights();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		/*
		 * If the user accepts (Yes) read the data from the cache, in other
		 * case (No) only track the answer
		 */
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			// Relies on data carrying extras with a boolean result.
			if (data.getExtras().getBoolean("result"))
				CodeUtils.readDataFromCacheData(this);
			else
				CodeUtils.sendEventGoogleAnalystics(this, "PushButton",
						"SEARCH_CACHE_NO");
		}
	}
	
	private class FlightAdapter extends ArrayAdapter<String>
	{
		private ArrayList<String> items;
		
		public FlightAdapter(Context context, int textViewResourceId,
				ArrayList<String> items)
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row view is reused; flight_rows is inflated only when no view is passed
			// in.
			View v = convertView;
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.flight_rows, null);
			}
			String flight = items.get(position);
			TextView fli = (TextView) v.findViewById(R.id.flight);
			fli.setText(flight);
			return v;
		}
	}
	
	/**
	 * Shows the ad banner and hides the app's own banner.
	 */
	private void goneMyBanner()
	{
		ImageView myBanner = (ImageView) findViewById(R.id.myBanner);
		myBanner.setVisibility(View.GONE);
		adView.setVisibility(View.VISIBLE);
	}
	
	private void visibleMyBanner()
	{
		adView.setVisibility(View.GONE);
		ImageView myBanner = (ImageView) findViewById(R.id.myBanner);
		myBanner.setVisibility(View.VISIBLE);
		// Repo.lang is filled on demand; "es" selects the Spanish banner image and any other
		// value, including null after setLocaleCountry, selects the English one.
		if (Repo.lang == null)
			CodeUtils.setLocaleCountry();
		if ("es".equals(Repo.lang))
			myBanner.setImageResource(R.drawable.banner_es);
		else
			myBanner.setImageResource(R.drawable.banner_en);
	}
	
	/**
	 * Returns a value from 0 to 99 from a Random seeded with the current time in milliseconds.
	 */
	private int getRandomNumber()
	{
		Random r = new Random();
		r.setSeed(new Date().getTime());
		return r.nextInt(100);
	}
	
	private void setupAds()
	{
		adView = (AdView) findViewById(R.id.adView);
		int resp = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		// When Play services are not available, no ad loads and no listener is set. In that case
		// inter stays null and both banners keep their layout visibility.
		if (resp == ConnectionResult.SUCCESS)
		{
			adView.loadAd(adRequestBanner);
			adView.setAdListener(new AdListener()
			{
				public void onAdLoaded()
				{
					super.onAdLoaded();
					CodeUtils.sendEventGoogleAnalystics(
							iVuelosActivity.this, "LoadAds",
							"iVuelosActivity");
					// Only 91 to 99 pass the check, nine of the hundred values, so the app's own
					// banner replaces a loaded ad about 9% of the time.
					int rand = getRandomNumber();
					if (rand > 90)
						visibleMyBanner();
					else
						goneMyBanner();
					// The interstitial is fetched after either load outcome, so a search started
					// before an ad callback passes null to ProgressActivity.
					inter = LoadInterstitial.getInstance(iVuelosActivity.this);
				}
				
				public void onAdFailedToLoad(int error)
				{
					super.onAdFailedToLoad(error);
					visibleMyBanner();
					inter = LoadInterstitial.getInstance(iVuelosActivity.this);
				}
				
				public void onAdOpened()
				{
					super.onAdOpened();
				}
				
				public void onAdLeftApplication()
				{
					super.onAdLeftApplication();
					CodeUtils.sendEventGoogleAnalystics(
							iVuelosActivity.this, "onLeaveApplication",
							"iVuelosActivity");
				}
			});
		}
	}
}
