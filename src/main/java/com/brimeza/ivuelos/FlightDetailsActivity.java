/*
 * Shows one flight from the string extras that CodeUtils.buildDataToInfor builds, and opens the
 * company, departure or arrival screen for it. Whichever screen is opened gets the same extras
 * unchanged, so all of them read the same "get"-prefixed keys.
 */
package com.brimeza.ivuelos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brimeza.ivuelos.dialog.FlightActivity;
import com.brimeza.ivuelos.dialog.FlightDetailActivity;
import com.brimeza.ivuelos.utils.CodeUtils;

/* The details of one flight (extras of CodeUtils.buildDataToInfor) */
public class FlightDetailsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_details);

		// The extras must be present. Each key is "get" plus a field name of the service's leg, so
		// a name the answer lacks reads back as null.
		Bundle b = getIntent().getExtras();
		CodeUtils.sendGoogleAnalyticsReportEx(this, "/FlightDetailsActivity",
				"OpenActivity", "FlightDetailsActivity", b.getString("getNumflight"));

		((TextView) findViewById(R.id.lblnumflight)).setText(b
				.getString("getNumflight") + " " + b.getString("getCompany"));
		((TextView) findViewById(R.id.lblOrigin1)).setText(b.getString("getOrigin")
				+ "\n" + b.getString("getOridate") + " " + b.getString("getOriTimeScheduled"));
		((TextView) findViewById(R.id.lblDestination1)).setText(b
				.getString("getDestination") + "\n" + b.getString("getDesdate")
				+ " " + b.getString("getDesTimeScheduled"));
		((TextView) findViewById(R.id.lblStatus1)).setText(CodeUtils
				.getStatusFlight(b));

		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Company and plane, departure, arrival
		View.OnClickListener open = new View.OnClickListener() {
			public void onClick(View v) {
				// The static flag is set before the next screen starts, and FlightDetailActivity
				// reads it to pick an end. Both the arrival button and the flight button set it to
				// false.
				FlightDetailActivity.isDetailDeparture = v.getId() == R.id.bt_departure;
				// Only bt_flight opens FlightActivity. Departure and arrival share
				// FlightDetailActivity and differ only by the flag above.
				Intent intent = new Intent(FlightDetailsActivity.this,
						v.getId() == R.id.bt_flight ? FlightActivity.class
								: FlightDetailActivity.class);
				// Copies every extra, the weather of both ends included, to the next screen.
				intent.putExtras(getIntent());
				startActivity(intent);
			}
		};
		findViewById(R.id.bt_flight).setOnClickListener(open);
		findViewById(R.id.bt_departure).setOnClickListener(open);
		findViewById(R.id.bt_arrival).setOnClickListener(open);
	}
}
