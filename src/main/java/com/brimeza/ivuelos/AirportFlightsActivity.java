/*
 * Shows the departures or arrivals of one airport, picked from the airports of the user's country,
 * which are ordered by distance from the last known location. onCreate reads the country and loads
 * its airports from the database into allAirports, then builds the picker labels, wires the views
 * and starts the first fetch. Each fetch runs GetAirportFlights for the selected airport and the
 * current page; results come back through onFlightsLoaded, which merges them without duplicates
 * and sorts them by time. Scrolling to the end, a short result, a new airport or changed settings
 * fetch more pages or restart the search from the first page.
 */
package com.brimeza.ivuelos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeza.ivuelos.adapter.FlightsAdapter;
import com.brimeza.ivuelos.adapter.SpinnerAdapter;
import com.brimeza.ivuelos.dialog.AirportSettingsActivity;
import com.brimeza.ivuelos.dialog.ProgressActivity;
import com.brimeza.ivuelos.object.Flight;
import com.brimeza.ivuelos.object.Pair;
import com.brimeza.ivuelos.object.Repo;
import com.brimeza.ivuelos.providers.GetAirportFlights;
import com.brimeza.ivuelos.utils.CodeUtils;
import com.brimeza.ivuelos.utils.LoadInterstitial;
import com.brimeza.ivuelos.utils.LocationHelper;
import com.brimeza.ivuelos.utils.iVuelosDbAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AirportFlightsActivity extends Activity implements GetAirportFlights.OnFlightsListener {

	private iVuelosDbAdapter dbAdapter=null;

	/**
	 * Airports of the current country, sorted by ascending distance; airportSelected indexes both
	 * this list and the airports labels, which are built from it in the same order.
	 */
	private List<Pair> allAirports = new ArrayList<Pair>();
	private String[] itemsCountry;
	private String[] itemsCountryCode;
	private int indCountry = -1;
	private String[] airports =null;
	/**
	 * The filter settings and sort order are sent to the settings screen and returned from it, and
	 * are passed to every fetch as request parameters.
	 */
	private int typeFilter = 0;
	private String filter="";
	private int spinnerOrder = 0;

	private Button bt_spinnerAirports;

	public static String dateSearch ="";

	private ArrayList<Flight> m_flights = new ArrayList<Flight>();
	private FlightsAdapter m_adapter;
	private ListView flightsList;

	/**
	 * Guards the scroll listener so that reaching the list end starts at most one fetch until
	 * onFlightsLoaded sets it back to true.
	 */
	private boolean moreScroll = true;

	private RelativeLayout loading = null;

	private int airportSelected = 0;

	/**
	 * Counts automatic follow-up fetches made because too few flights were found; initSearch
	 * resets it to zero.
	 */
	private int searchAgain = 0;

	private AdView adView;
	private AdRequest adRequestBanner = new AdRequest.Builder().build();
	private LoadInterstitial inter = null;

	/**
	 * Orders flights by the natural ordering of getTime, ascending.
	 */
	private Comparator<Flight> mSorter = new Comparator<Flight>(){
		public int compare(Flight object1, Flight object2) {
			return object1.getTime().compareTo(object2.getTime());
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.airport_flights);
		dbAdapter = iVuelosDbAdapter.getInstance(this);
		// displayData must run before setUpButtons, which reads allAirports and the country arrays
		// that displayData fills.
		displayData();
		setUpButtons();
		CodeUtils.sendGoogleAnalyticsReport(this, "/AirportFlightsActivity", "OpenActivity", "AirportFlightsActivity");
		setupAds();
		inter = LoadInterstitial.getInstance(this);
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	private void setUpButtons(){
		ImageButton back = (ImageButton) findViewById(R.id.bt_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Repo.tracker.dispatch();
				finish();
			}
		});

		// With no airports, only an error dialog showing the country code is shown; the list,
		// picker and loading views below are wired only when at least one airport exists.
		if (allAirports.size()==0){
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage( getString(R.string.ErrAirports) + " ERR: "+Repo.countryCode )
			.setCancelable(false)
			.setNegativeButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});
			builder.show();
		} else {
			buildAirports();

			TextView city = (TextView) findViewById(R.id.lblcity);
			city.setText(allAirports.get(0).getCityname());

			// loading must be assigned before initSearch, because visibleLoading makes it visible.
			loading = (RelativeLayout) findViewById(R.id.loading);

			bt_spinnerAirports = (Button) findViewById(R.id.bt_spinnerAirports);
			if (airports.length>0){
				bt_spinnerAirports.setText(airports[0]);
				initSearch();
			}

			bt_spinnerAirports.setOnClickListener(new View.OnClickListener() {
				public void onClick( View v) {
					showSpinnerAirport(getString(R.string.ShowAirport), airports);
				}		               
			});

			m_adapter = new FlightsAdapter(this, R.layout.flight_rows, m_flights);

			flightsList = (ListView) findViewById(R.id.flightsList);
			flightsList.setAdapter(this.m_adapter);

			flightsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					TextView flycode = (TextView) v.findViewById(R.id.row_flycode);
					TextView link = (TextView) v.findViewById(R.id.row_link);

					// The flight code and link are read from hidden row views and stored in shared
					// state before the detail screen opens.
					Repo.infPrv.setNumflight(flycode.getText().toString());
					Repo.infPrv.setLink(link.getText().toString());

					ProgressActivity.setInter(inter);

					Intent intent = new Intent(AirportFlightsActivity.this, ProgressActivity.class);
					Bundle bun = new Bundle();
					bun.putString("title", getString(R.string.gettingFlight));
					bun.putString("params0", "false");
					bun.putString("link", link.getText().toString());
					intent.putExtras(bun);        			
					startActivity(intent);
				}
			});

			ImageView myBanner = (ImageView) findViewById(R.id.myBanner);
			myBanner.setOnClickListener(new View.OnClickListener() {
				public void onClick( View v) {
					Uri uri = Uri.parse("market://details?id=com.brimeza.ivuelosp");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});

			Button bt_settings = (Button) findViewById(R.id.bt_settings); 
			bt_settings.setOnClickListener(new View.OnClickListener() {
				public void onClick( View v) {
					CodeUtils.sendEventGoogleAnalystics(AirportFlightsActivity.this, "PushButton", "DIALOG_AIRPORT_SETTINGS");
					Intent intent = new Intent(AirportFlightsActivity.this, AirportSettingsActivity.class);
					Bundle bun = new Bundle();
					bun.putString("filter", filter);
					bun.putInt("typeFilter", typeFilter);
					bun.putInt("spinnerOrder", spinnerOrder);
					intent.putExtras(bun);
					// Request code 1 is matched in onActivityResult, which applies the returned
					// settings.
					startActivityForResult(intent, 1);
				}	               
			});

			flightsList.setOnScrollListener(new AbsListView.OnScrollListener() 
			{                
				int first = 0;
				int total = 0;
				int visible = 0;   

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) 
				{
					if(scrollState == SCROLL_STATE_IDLE)
					{
						// The end is reached when the first visible position plus the visible
						// count covers the total; for example first 12, visible 8 and total 20.
						if (first+visible >= total) {
							if (moreScroll){
								moreScroll = false;
								CodeUtils.sendEventGoogleAnalystics(AirportFlightsActivity.this, "PushButton", "NEXT_AIRPORT");
								processNext();
							}
						}
					}          
				} 

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) 
				{
					this.first = firstVisibleItem;
					this.visible = visibleItemCount;
					this.total = totalItemCount;
				}
			});

			loading = (RelativeLayout) findViewById(R.id.loading);
		}
	}

	/**
	 * Sizes the label array, then formats one label per airport. The list is capped at 100 labels
	 * only when there are more than 100 airports, the second airport has a nonzero distance and
	 * Repo.countryCode equals the code at indCountry; for example 250 airports with distances give
	 * 100 labels. Labels read "distance km / city / cityname" when the distance is above zero,
	 * otherwise "city / cityname".
	 */
	private void buildAirports() {
		if (allAirports.size()>1){
			if (allAirports.get(1).getDistance()==0){
				airports = new String[allAirports.size()] ;
			} else {
				if (allAirports.size()>100){
					if (Repo.countryCode.equalsIgnoreCase(itemsCountryCode[indCountry])) {
						airports = new String[100] ;
					} else {
						airports = new String[allAirports.size()] ;
					}
				} else {
					airports = new String[allAirports.size()] ;
				}
			}
		} else {
			airports = new String[allAirports.size()] ;
		}
		

		for (int i=0; i< airports.length; i++){
			if (allAirports.get(i).getDistance()>0){
				airports[i] = allAirports.get(i).getDistance()+" km / "+allAirports.get(i).getCity()+" / "+allAirports.get(i).getCityname();
			} else{
				airports[i] = allAirports.get(i).getCity()+" / "+allAirports.get(i).getCityname();
			}
		}
	}

	/**
	 * Starts a search from the first page: clears the shown flights and the retry count, then sets
	 * the page to 0 when isSpain holds, or otherwise to the current hour of day.
	 */
	private void initSearch(){
		m_flights.clear();
		searchAgain = 0;
		if (isSpain())
			Repo.page = 0;
		else
			Repo.page = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

		visibleLoading();
		runGetAirportFlights();
	}

	private boolean isSpain() {
		// True only when Repo.countryCode is "es", the code at indCountry is "es" in lower case,
		// and CodeUtils.isToday holds; it selects page numbering from 0 up to Repo.maxpages
		// instead of hour-based pages.
		return Repo.countryCode.equals("es") && itemsCountryCode[indCountry].toLowerCase(Locale.getDefault()).equals("es") && CodeUtils.isToday();
	}

	private void displayData(){
		// getCountry runs first because getAirportMoreClose reads itemsCountryCode[indCountry].
		getCountry();

		if (getIntent().getExtras() != null) {
			Bundle b = getIntent().getExtras();
			TextView origin = (TextView) findViewById(R.id.lbltype);
			origin.setText(b.getString("type"));

			// Repo.departure is true only when the "type" extra equals the departures text; it
			// later picks the loading message.
			if (b.getString("type").equals(getString(R.string.txtDepartures))){
				Repo.departure = true;
			} else {
				Repo.departure = false;
			}
		}

		if ("".equals(Repo.countryCode)){
			CodeUtils.getLocationUser(this);
		}
		getAirportMoreClose(Repo.countryCode.toUpperCase(Locale.getDefault()), true);
	}

	/**
	 * Loads the country's airports from the database and gives each the distance in whole
	 * kilometres from the last known location, truncated: 12,700 m gives 12. Without a location
	 * every distance is 0, and if the location flag is set a dialog offers the location settings.
	 * Cursor columns are read in the order code, city, city name, latitude, longitude.
	 */
	private void getAirportMoreClose(String country, boolean location){
		String city = "";
		String cityname = "";
		String airportcode ="";
		double latitude;
		double longitude;

		Location locationB = new LocationHelper().getLastLocation(this);

		if (locationB==null && location){
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage( getString(R.string.ErrorLocation) )
			.setCancelable(false)
			.setNegativeButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					Intent viewIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
					startActivity(viewIntent);
					dialog.cancel();
				}
			});
			builder.show();
		}

		Cursor cursor = dbAdapter.getAirportFromCountry(country);

		allAirports.clear();

		if (cursor != null){
			while (cursor.moveToNext()) {
				airportcode = cursor.getString(0);
				city = cursor.getString(1);
				cityname = cursor.getString(2);
				latitude = cursor.getDouble(3);
				longitude = cursor.getDouble(4);

				Location locationA = new Location("point A");
				locationA.setLatitude(latitude);
				locationA.setLongitude(longitude);

				long distance =0;
				if (locationB!=null){
					distance = (long) (locationA.distanceTo(locationB) / 1000);
				}

				// When the user's code is "es" but the selected country code is not, distances are
				// zeroed, so the airports keep their database order after sorting.
				if (Repo.countryCode.equals("es")){
					if (!itemsCountryCode[indCountry].toLowerCase(Locale.getDefault()).equals("es")) distance=0;
				}
				// One city name is replaced by a longer display name before the airport is stored.
				if (city.equals("Barajas"))  city = "Barajas Adolfo Suárez";

				Pair airport = new Pair(city, cityname, distance, airportcode);
				allAirports.add(airport);
			} 
			cursor.close();
		}

		sortAirports(allAirports);
	}

	/**
	 * Loads the country names and codes and sets indCountry to the first code matching
	 * Repo.countryCode, ignoring case; with no match it stays 0.
	 */
	private void getCountry(){
		Resources res = getResources();
		itemsCountry = res.getStringArray(R.array.CountryNames);
		itemsCountryCode = res.getStringArray(R.array.CountryCodes);

		indCountry = 0;

		// These three codes are replaced by "es" and the user location is requested again.
		if ("zz".equals(Repo.countryCode) || "yy".equals(Repo.countryCode) || "xx".equals(Repo.countryCode)) {      
			Repo.countryCode = "es"; 
			CodeUtils.getLocationUser(this);
		} 


		for (int i=0; i<itemsCountry.length; i++){
			if (Repo.countryCode.equalsIgnoreCase(itemsCountryCode[i])){
				indCountry = i;
				break;
			}
		}
	}

	/* Comb sort of the airports by ascending distance. */
	public static <E extends Comparable<? super E>> void sortAirports(final List<Pair> all) {
		int gap = all.size();
		boolean swapped = true;
		while (gap > 1 || swapped) {

			// shrink factor ~1.247
			if (gap > 1) {
				gap = (int) (gap / 1.247330950103979);
			}

			swapped = false;

			for (int i = 0; i + gap < all.size(); i++) {

				long dis1 = all.get(i).getDistance();
				long dis2 = all.get(i + gap).getDistance();

				if ( dis1>dis2 ){
					Pair airport = all.get(i);	
					all.set(i, all.get(i + gap));
					all.set(i + gap, airport);
					swapped = true;
				}
			}
		}
	}

	private void visibleLoading(){
		loading.setVisibility(View.VISIBLE);
		TextView textLoading = (TextView)findViewById(R.id.textLoading);

		if (Repo.departure)
			textLoading.setText(getString(R.string.msgAirportRunway));
		else
			textLoading.setText(getString(R.string.msgAirportTakeOff));
	}

	/**
	 * Moves to the next page and fetches it. Outside the isSpain case pages are hours and stop at
	 * 23: started at 21, the pages go 22, 23, then 24 is clamped to 23, the loading view is hidden
	 * and no fetch runs. In the isSpain case the limit is Repo.maxpages instead.
	 */
	private void processNext(){
		CodeUtils.sendEventGoogleAnalysticsEx(this, "PushButton", "SEARCH_AIRPORT", allAirports.get(airportSelected).getAirportcode()+"-"+itemsCountryCode[indCountry].toLowerCase(Locale.getDefault()));

		visibleLoading();

		if (isSpain()){
			Repo.page++;

			if (Repo.page>Repo.maxpages){
				Repo.page = Repo.maxpages;
				loading.setVisibility(View.GONE);
			} else {
				runGetAirportFlights();
			}
		} else{
			Repo.page++;

			if (Repo.page>23){
				Repo.page = 23;
				loading.setVisibility(View.GONE);
			} else {				
				runGetAirportFlights();        					
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case (1) :
			if (resultCode == Activity.RESULT_OK) {
				Bundle bun = data.getExtras(); 
				filter = bun.getString("filter");
				// Missing keys keep the current values through the getInt defaults; any change
				// restarts the search from the first page.
				typeFilter = bun.getInt("typeFilter", typeFilter);

				spinnerOrder = bun.getInt("spinnerOrder", spinnerOrder);

				initSearch();

			}
			break;
		}
	}

	@Override
	public void onFlightsLoaded(ArrayList<Flight> flights) {

		moreScroll = true;
		loading.setVisibility(View.GONE);

		if ( flights.size() > 0){
			for (int i=0; i<flights.size(); i++){
				if (!flightExists(flights.get(i).getFlycode())) m_flights.add(flights.get(i));
			}

			Collections.sort(m_flights, mSorter);

			m_adapter.notifyDataSetChanged();
		}

		// Outside the isSpain case, while fewer than 8 flights are shown the next page is fetched
		// automatically, at most 5 times per search, since searchAgain is reset only by
		// initSearch.
		if (!isSpain() && m_flights.size()<8 && searchAgain < 5){
			searchAgain++;
			processNext();
		}

	}

	/**
	 * Linear scan of the shown flights for an equal flight code, so each merge is quadratic in the
	 * list size.
	 */
	private boolean flightExists(String number){
		boolean result = false;
		int i=0;

		while(i<m_flights.size()){
			if (m_flights.get(i).getFlycode().equals(number)) {
				result = true;
				break;
			}
			i++;
		}

		return result;
	}

	/**
	 * Builds the request for the selected airport and passes this activity, which implements
	 * OnFlightsListener, to the task. The parameter order is airport code, sort order, lower-case
	 * country code, trimmed filter text and filter type. The local list shadows the field, so
	 * results only reach m_flights through onFlightsLoaded.
	 */
	private void runGetAirportFlights(){
		ArrayList<Flight> m_flights = new ArrayList<Flight>();
		GetAirportFlights getFlights = new GetAirportFlights(AirportFlightsActivity.this, m_flights);

		String params0 = allAirports.get(airportSelected).getAirportcode();

		String params1 = "" + spinnerOrder;

		String params2 = itemsCountryCode[indCountry].toLowerCase(Locale.getDefault());

		String params3 = filter.trim();

		String params4 = ""+typeFilter;

		getFlights.execute(new String[]{params0, params1,  params2, params3, params4});
	}

	/**
	 * Shows the airport labels in a dialog list with the current airport highlighted and scrolled
	 * into view. Picking one updates the button and city label, restarts the search from the first
	 * page and closes the dialog.
	 */
	private void showSpinnerAirport(String title, final String[] options){
		final Dialog dialog = new Dialog(AirportFlightsActivity.this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_spinner);
		dialog.setCancelable(true);

		ArrayList<String> m_spinner = new ArrayList<String>();

		final SpinnerAdapter adapterSpin = new SpinnerAdapter(this, R.layout.spinner_rows, m_spinner, airportSelected);     
		ListView customList = (ListView) dialog.findViewById(R.id.CustomList);
		TextView txt = (TextView) dialog.findViewById(R.id.headerTitle);
		txt.setText(title);
		customList.setAdapter(adapterSpin);

		m_spinner.clear();

		for (int i=0; i < options.length; i++){
			m_spinner.add(options[i]);
		}

		adapterSpin.notifyDataSetChanged();
		customList.setSelection(airportSelected);

		customList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				airportSelected = position;
				bt_spinnerAirports.setText(options[airportSelected]);

				TextView city = (TextView) findViewById(R.id.lblcity);
				city.setText(allAirports.get(airportSelected).getCityname());

				initSearch();

				dialog.dismiss();          
			}               
		});
		dialog.show(); 
	}

	private void goneMyBanner() {
		final ImageView myBanner = (ImageView) findViewById(R.id.myBanner);
		myBanner.setVisibility(View.GONE);
	}

	/**
	 * Used when the ad fails to load: hides the ad view and shows a local banner whose image
	 * follows Repo.lang, which is filled by setLocaleCountry when still null.
	 */
	private void visibleMyBanner(){
		adView.setVisibility(View.GONE);
		final ImageView myBanner = (ImageView) findViewById(R.id.myBanner);
		myBanner.setVisibility(View.VISIBLE);
		if (Repo.lang == null) CodeUtils.setLocaleCountry();
		if ("es".equals(Repo.lang)) {
			myBanner.setImageResource(R.drawable.banner_es);
		} else {
			myBanner.setImageResource(R.drawable.banner_en);
		}
	}

	/**
	 * adView is assigned here and used by onPause, onResume and onDestroy, so setupAds must run
	 * during onCreate. A loaded ad hides the local banner; a failed load shows it.
	 */
	private void setupAds() {
		adView = (AdView) findViewById(R.id.adView);

		adView.loadAd(adRequestBanner);

		adView.setAdListener(new AdListener(){

			@Override
			public void onAdLoaded () {
				super.onAdLoaded();
				CodeUtils.sendEventGoogleAnalystics(AirportFlightsActivity.this, "LoadAds", "AirportFlightsActivity");

				goneMyBanner();
			}

			@Override
			public void onAdFailedToLoad (int errorCode){
				super.onAdFailedToLoad(errorCode);

				visibleMyBanner();
			}

			@Override
			public void onAdOpened () {
				super.onAdOpened();
			}

			@Override
			public void onAdLeftApplication () {
				super.onAdLeftApplication();
				CodeUtils.sendEventGoogleAnalystics(AirportFlightsActivity.this, "onLeaveApplication", "AirportFlightsActivity");
			}

		});
	}

}
