/*
 * Holds one immutable row of an airport's board as GetAirportFlights reads it, and FlightsAdapter
 * displays it.
 */
package com.brimeza.ivuelos.object;

/* A row of the arrivals or departures of an airport */
public class Flight {
	private String time;
	private String flycode;
	private String city;
	/**
	 * The service's status code, which CodeUtils.statusWords turns into words.
	 */
	private String status;
	private String link;

	public Flight(String time, String flycode, String city, String status, String link) {
		this.time = time;
		this.flycode = flycode;
		this.city = city;
		this.status = status;
		this.link = link;
	}

	public String getTime() {
		return time;
	}

	public String getFlycode() {
		return flycode;
	}

	public String getCity() {
		return city;
	}

	public String getStatus() {
		return status;
	}

	public String getLink() {
		return link;
	}
}
