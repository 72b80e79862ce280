/*
 * Offers four dates as buttons and writes the chosen one into a static search date. The "airport"
 * extra decides whether that date goes to the airport screen or the main screen. It returns no
 * result, so the caller has to read that static field itself.
 */
package com.brimeza.ivuelos.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.brimeza.ivuelos.AirportFlightsActivity;
import com.brimeza.ivuelos.R;
import com.brimeza.ivuelos.iVuelosActivity;

/* Picks the date of the searches among the four dates given */
public class DateActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date);

		final Bundle b = getIntent().getExtras();
		int[] buttons = { R.id.bt_date0, R.id.bt_date1, R.id.bt_date2, R.id.bt_date3 };
		for (int i = 0; i < buttons.length; i++) {
			// Extras "date_0" to "date_3" fill the four buttons in order. A missing one leaves its
			// button blank but still clickable.
			final String date = b.getString("date_" + i);
			Button button = (Button) findViewById(buttons[i]);
			button.setText(date);
			// Each listener holds its own final copy of date, so every button writes its own
			// value.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (b.getBoolean("airport"))
						AirportFlightsActivity.dateSearch = date;
					else
						iVuelosActivity.dateSearch = date;
					finish();
				}
			});
		}
	}
}
