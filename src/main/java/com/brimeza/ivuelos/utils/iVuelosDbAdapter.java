/*
 * Keeps one SQLiteOpenHelper for the application context, with three tables: recently used flight
 * codes with their times, one cached answer per flight number, and airports loaded from a bundled
 * CSV asset when the database is first created. The code methods use the db field, so open must
 * run before them, while the cache and airport reads fetch a readable database themselves.
 */
package com.brimeza.ivuelos.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brimeza.ivuelos.object.Repo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/* The app's database: recent flight codes, cached flights and the airports */
public class iVuelosDbAdapter extends SQLiteOpenHelper {

	private static iVuelosDbAdapter instance = null;
	private Context context;
	private SQLiteDatabase db;

	private iVuelosDbAdapter(Context context) {
		super(context, "ivuelos.db", null, 1);
		this.context = context;
	}

	/**
	 * A new helper is built when none exists or when the stored application context is not the
	 * same object as the caller's; calls from the same app share one helper.
	 */
	public static synchronized iVuelosDbAdapter getInstance(Context context) {
		if (instance == null
				|| instance.context != context.getApplicationContext())
			instance = new iVuelosDbAdapter(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet, so these tables and the
		// airport rows are made once.
		db.execSQL("CREATE TABLE codes (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, time INTEGER)");
		db.execSQL("CREATE TABLE cache (code TEXT PRIMARY KEY, data TEXT)");
		db.execSQL("CREATE TABLE airports (code TEXT, city TEXT, cityname TEXT, latitude REAL, longitude REAL, country TEXT)");
		// The airports ship with the app
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				context.getAssets().open("airports.csv"), "UTF-8"))) {
			String line;
			// Each line is split on commas and bound in column order: code, city, cityname,
			// latitude, longitude, country.
			while ((line = in.readLine()) != null)
				db.execSQL("INSERT INTO airports VALUES (?, ?, ?, ?, ?, ?)",
						line.split(","));
		} catch (IOException e) {
			// Rethrowing aborts onCreate, so creation fails instead of finishing with an empty
			// airports table.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/* Creates the database, airports included, on the first start */
	public void checkDataBase() {
		// Opening the database is what triggers onCreate on first use; the returned handle is not
		// kept.
		getReadableDatabase();
	}

	public void open() {
		// The code methods below use this handle and fail if open has not been called.
		db = getWritableDatabase();
	}

	/* The recent codes, the newest first: _id, code */
	public Cursor getAllCodesRecent() {
		// The cursor is left open for the caller to close.
		return db.rawQuery("SELECT _id, code FROM codes ORDER BY time DESC", null);
	}

	public void createFlyCode(String code, long time) {
		ContentValues values = new ContentValues();
		values.put("code", code);
		values.put("time", time);
		db.insert("codes", null, values);
	}

	public void updateFlyCode(int id, String code, long time) {
		ContentValues values = new ContentValues();
		values.put("code", code);
		values.put("time", time);
		// The id is joined into the where clause as text; an id with no row updates nothing.
		db.update("codes", values, "_id = " + id, null);
	}

	/* Saves the flight just loaded (Repo.infPrv) */
	public void insertCacheFlights() {
		ContentValues values = new ContentValues();
		values.put("code", Repo.infPrv.getNumflight());
		values.put("data", Repo.infPrv.getData());
		// Since code is the primary key, CONFLICT_REPLACE swaps out any row for the same flight
		// number, keeping only its latest data.
		db.insertWithOnConflict("cache", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/* The saved answer for a flight, or null */
	public String getCacheFlight(String code) {
		try (Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT data FROM cache WHERE code = ?", new String[] { code })) {
			// At most one row can match the primary key; the cursor is closed after the string is
			// read.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	/* code, city, cityname, latitude, longitude */
	public Cursor getAirportFromCountry(String country) {
		// The cursor is returned open and the caller must close it.
		return getReadableDatabase().rawQuery(
				"SELECT code, city, cityname, latitude, longitude FROM airports WHERE country = ?",
				new String[] { country });
	}
}
