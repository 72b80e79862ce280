/*
 * Shows the airport's current filter text, filter type and order, and returns the edited values
 * under the same three keys. Those keys let the caller read back exactly what it sent in.
 */
package com.brimeza.ivuelos.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;

import com.brimeza.ivuelos.R;

/* Edits the filter, its type and the order of an airport's flights */
public class AirportSettingsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.airport_settings);

		// The caller must supply these extras. A missing int reads as 0, which selects the first
		// spinner entry.
		Bundle b = getIntent().getExtras();
		final EditText filter = (EditText) findViewById(R.id.txtFilter);
		filter.setText(b.getString("filter"));
		final Spinner typeFilter = (Spinner) findViewById(R.id.spTypeFilter);
		// The spinner positions are plain indexes into each spinner's entries, stored and returned
		// as ints.
		typeFilter.setSelection(b.getInt("typeFilter"));
		final Spinner order = (Spinner) findViewById(R.id.spOrder);
		order.setSelection(b.getInt("spinnerOrder"));

		// Only OK sends RESULT_OK. Leaving the screen any other way finishes it without a result,
		// which Android reports as RESULT_CANCELED.
		findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("filter", filter.getText().toString());
				data.putExtra("typeFilter", typeFilter.getSelectedItemPosition());
				data.putExtra("spinnerOrder", order.getSelectedItemPosition());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
