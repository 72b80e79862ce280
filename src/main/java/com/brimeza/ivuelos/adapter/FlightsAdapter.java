/*
 * Fills one list row per Flight: time, code, city, status and link. A recycled row view is reused
 * when the list hands one in, and a new one is inflated only when it does not.
 */
package com.brimeza.ivuelos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brimeza.ivuelos.R;
import com.brimeza.ivuelos.object.Flight;
import com.brimeza.ivuelos.utils.CodeUtils;

import java.util.ArrayList;

/* Rows of an airport's flights: time, number, city, status and the flight's link */
public class FlightsAdapter extends ArrayAdapter<Flight> {

	/**
	 * The row layout, kept so rows can be inflated here. It must contain all five row_ text views
	 * that getView looks up.
	 */
	private int resource;

	public FlightsAdapter(Context context, int resource, ArrayList<Flight> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reusing convertView avoids inflating a layout for every row while scrolling. Its text
		// views are simply overwritten.
		View v = convertView;
		if (v == null)
			v = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		Flight flight = getItem(position);
		((TextView) v.findViewById(R.id.row_time)).setText(flight.getTime());
		((TextView) v.findViewById(R.id.row_flycode)).setText(flight.getFlycode());
		((TextView) v.findViewById(R.id.row_city)).setText(flight.getCity());
		((TextView) v.findViewById(R.id.row_status)).setText(CodeUtils
				.statusWords(flight.getStatus()));
		((TextView) v.findViewById(R.id.row_link)).setText(flight.getLink());
		return v;
	}
}
