/*
 * Fetches the version service's answer off the main thread. On the main thread it either sets
 * Repo.STOP_SERVICE or offers an update when the published version is higher than the installed
 * versionCode. A failed read or a bad answer changes nothing.
 */
package com.brimeza.ivuelos.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;

import com.brimeza.ivuelos.R;
import com.brimeza.ivuelos.object.Repo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/* Asks the version service for the current version and the stop flag */
public class CheckVersion extends AsyncTask<Void, Void, String> {

	/**
	 * Needed for the installed package info and to show the dialog, so it must still be showing
	 * when the task ends.
	 */
	private Activity activity;

	public CheckVersion(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return CodeUtils.readUrl("version");
		} catch (IOException e) {
			// null tells onPostExecute that the read failed, and it then does nothing.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String answer) {
		if (answer == null)
			return;
		try {
			JSONObject version = new JSONObject(answer);
			// The stop flag wins. When it is true the version is not compared and no update is
			// offered.
			if (version.getBoolean("stop"))
				Repo.STOP_SERVICE = true;
			else if (version.getInt("version") > activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).versionCode)
				offerUpdate();
		} catch (JSONException | NameNotFoundException e) {
		}
	}

	/**
	 * The Yes button opens the app's store page with ACTION_VIEW, and No only closes the dialog.
	 */
	private void offerUpdate() {
		new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.msgNewVersion))
				.setPositiveButton(activity.getString(R.string.Yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.brimeza.ivuelos")));
							}
						})
				.setNegativeButton(activity.getString(R.string.No), null).show();
	}
}
