/*
 * Shows a flight's company, status, expected duration and plane as caption and value pairs, with
 * the values read from the launching intent's extras and a back button that only finishes the
 * activity.
 */
package com.brimeza.ivuelos.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brimeza.ivuelos.R;
import com.brimeza.ivuelos.utils.CodeUtils;

public class FlightActivity extends Activity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.detail_flight);

		TextView title = (TextView) findViewById(R.id.txtTitle);
		title.setText(getString(R.string.Details));

		ImageButton back = (ImageButton) findViewById(R.id.bt_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Values come from extras under fixed keys such as "getCompany"; Bundle.getString gives
		// null for a key that is not present.
		Bundle bun = getIntent().getExtras();
		String getCompany = bun.getString("getCompany");
		// Status is not a single extra: CodeUtils.getStatusFlight receives the whole bundle and
		// returns the text to show.
		String getStatus = CodeUtils.getStatusFlight(bun);
		String getExpectedDuration = bun.getString("getExpectedDuration");
		String getPlane = bun.getString("getPlane");

		TextView company = (TextView) findViewById(R.id.lblCompany);
		// Each field uses two views, a fixed caption from resources and the value shown beside it.
		company.setText(getString(R.string.txtCompany));
		TextView company1 = (TextView) findViewById(R.id.lblCompany1);
		company1.setText(getCompany);

		TextView status = (TextView) findViewById(R.id.lblStatus);
		status.setText(getString(R.string.txtStatus));
		TextView status1 = (TextView) findViewById(R.id.lblStatus1);
		status1.setText(getStatus);

		TextView duration = (TextView) findViewById(R.id.lblDuration);
		duration.setText(getString(R.string.txtExpectedDuration));
		TextView duration1 = (TextView) findViewById(R.id.lblDuration1);
		duration1.setText(getExpectedDuration);

		TextView plane = (TextView) findViewById(R.id.lblPlane);
		plane.setText(getString(R.string.txtPlane));
		TextView plane1 = (TextView) findViewById(R.id.lblPlane1);
		plane1.setText(getPlane);
	}

}
