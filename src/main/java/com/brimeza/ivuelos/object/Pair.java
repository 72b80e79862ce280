/*
 * Holds one airport with its city, city name, distance and code. It is set once in the constructor
 * and only read afterwards.
 */
package com.brimeza.ivuelos.object;

/* An airport with its distance (km) to the user */
public class Pair {
	private String city;
	private String cityname;
	private long distance;
	private String airportcode;

	public Pair(String city, String cityname, long distance, String airportcode) {
		this.city = city;
		this.cityname = cityname;
		this.distance = distance;
		this.airportcode = airportcode;
	}

	public String getCity() {
		return city;
	}

	public String getCityname() {
		return cityname;
	}

	public long getDistance() {
		return distance;
	}

	public String getAirportcode() {
		return airportcode;
	}
}
