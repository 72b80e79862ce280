/*
 * Shows the picker's items and ticks the row whose position matches the index given at
 * construction.
 */
package com.brimeza.ivuelos.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/* Rows of a picker, the selected one checked */
public class SpinnerAdapter extends ArrayAdapter<String> {

	/**
	 * Fixed when the adapter is built; changing the choice needs a new adapter. An index outside
	 * the list ticks no row.
	 */
	private int selected;

	public SpinnerAdapter(Context context, int resource, ArrayList<String> items,
			int selected) {
		super(context, resource, items);
		this.selected = selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root must be a CheckedTextView, or this cast fails.
		CheckedTextView row = (CheckedTextView) super.getView(position,
				convertView, parent);
		row.setChecked(position == selected);
		return row;
	}
}
