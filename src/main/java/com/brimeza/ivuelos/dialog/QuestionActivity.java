/*
 * Shows a yes-or-no question and returns true for yes, false for no. A single listener serves both
 * buttons.
 */
package com.brimeza.ivuelos.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brimeza.ivuelos.R;

/* Asks the question of its extra "question"; returns the answer in "result" */
public class QuestionActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question);

		((TextView) findViewById(R.id.txtTitle)).setText(getIntent()
				.getStringExtra("question"));

		View.OnClickListener answer = new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				// The answer is true only for bt_yes. Callers must treat a RESULT_CANCELED without
				// data, as when the user leaves by back, as no answer.
				data.putExtra("result", v.getId() == R.id.bt_yes);
				setResult(RESULT_OK, data);
				finish();
			}
		};
		findViewById(R.id.bt_yes).setOnClickListener(answer);
		findViewById(R.id.bt_no).setOnClickListener(answer);
	}
}
