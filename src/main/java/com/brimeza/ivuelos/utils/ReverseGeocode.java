/*
 * Turns a latitude and longitude into Android Address objects: it parses the JSON text that
 * CodeUtils.readUrl returns for the geocode query and copies seven fields of each entry in results
 * into a new Address.
 */
package com.brimeza.ivuelos.utils;

import android.location.Address;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/* The address of a place, from the reverse geocoding service */
public class ReverseGeocode {

	public static List<Address> getFromLocation(double latitude, double longitude) {
		List<Address> addresses = new ArrayList<Address>();
		try {
			// The coordinates enter the query as Java's default double text, so 40.4 and -3.7 give
			// lat=40.4&lon=-3.7; the reply must be an object holding a results array.
			JSONArray results = new JSONObject(CodeUtils.readUrl("geocode?lat="
					+ latitude + "&lon=" + longitude)).getJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				JSONObject place = results.getJSONObject(i);
				// The locale comes from the device default, not from the reply.
				Address address = new Address(Locale.getDefault());
				// The null fallback makes a missing key leave the field null rather than empty.
				address.setLocality(place.optString("locality", null));
				address.setCountryCode(place.optString("countryCode", null));
				address.setCountryName(place.optString("countryName", null));
				address.setAdminArea(place.optString("adminArea", null));
				address.setSubAdminArea(place.optString("subAdminArea", null));
				address.setPostalCode(place.optString("postalCode", null));
				address.setThoroughfare(place.optString("thoroughfare", null));
				addresses.add(address);
			}
		} catch (IOException | JSONException e) {
		}
		// A read or parse error stops the loop without being reported, so the caller gets the
		// addresses built before it, and an empty list can mean either no match or a failure.
		return addresses;
	}
}
