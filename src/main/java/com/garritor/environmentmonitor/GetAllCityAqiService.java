/*
 * Fetches city air-quality records and then public water-site records in the background each time
 * the service is started, stores what came back in the "test_db" database, and announces
 * completion by broadcast. The two tasks run in sequence: the air task's onPostExecute starts the
 * water task whether or not air data arrived. Only the water task's onPostExecute clears the
 * "updateData" flag in the "weather" preferences and sends the
 * "com.garritor.environmentmonitor.stopSerivce" broadcast. Each task's doInBackground writes its
 * result into a service list field, which that task's onPostExecute then reads on the main thread.
 */
package com.garritor.environmentmonitor;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.garritor.air.CityAQI;
import com.garritor.environmentmonitor.db.DataBaseOperation;
import com.garritor.util.ParseXML;
import com.garritor.water.PublicWaterSite;

import java.util.ArrayList;

public class GetAllCityAqiService extends Service {
	private final String TAG = GetAllCityAqiService.class.getSimpleName();
	private ArrayList<CityAQI> mcityAqis;
	private ArrayList<PublicWaterSite> mPublicWaterSites;

	int times = 0;
	private SharedPreferences mshPreferences = null;
	private SharedPreferences.Editor mEditor = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// The editor is created once here and reused by both task callbacks, so onCreate must run
		// before any task finishes.
		mshPreferences = getSharedPreferences("weather", MODE_PRIVATE);
		mEditor = mshPreferences.edit();

	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Log.d(TAG, "GetAllCityAqiService is start!");
		// Each start launches a new chain of tasks, and every chain assigns the same two list
		// fields of this service.
		new GetAllCityAqiTask().execute(new String[]{""});
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "GetAllCityAqiService is destroy!");
		super.onDestroy();
	}

	class GetAllCityAqiTask extends AsyncTask<String, Void, String> {
		int times = 0;
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {
			Log.d(TAG, "GetAllCityAqiTask doInBackground");
			ParseXML parseXML = new ParseXML();
			mcityAqis = parseXML.getAllCityAqi();
			// retry once if nothing came back
			if (mcityAqis == null || (mcityAqis.size() <= 0 && times < 1)) {
				times++;
				mcityAqis = parseXML.getAllCityAqi();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d(TAG, "GetAllCityAqiTask onPostExecute");

			if (mcityAqis != null && mcityAqis.size() > 0) {
				// substring(0, 16) keeps the text up to the minutes, so a timePoint shaped like
				// yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm. A value shorter than 16 characters
				// throws StringIndexOutOfBoundsException. Only the first record's time is saved as
				// "time".
				Log.d(TAG, "The lastest time is " + mcityAqis.get(0).timePoint.substring(0, 16).replace("T", " "));
				mEditor.putString("time", mcityAqis.get(0).timePoint.substring(0, 16).replace("T", " "));
				mEditor.commit();

				DataBaseOperation dataBaseOperation = new DataBaseOperation(getApplicationContext(), "test_db");
				dataBaseOperation.insertAllCityAqis(mcityAqis);
			}

			// Started here on the main thread, so water data is fetched only after the air result
			// has been handled, even when that result was empty.
			new GetAllPublicWaterTask().execute(new String[]{""});
			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	class GetAllPublicWaterTask extends AsyncTask<String, Void, String> {
		int times = 0;

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {
			ParseXML parseXML = new ParseXML();
			mPublicWaterSites = parseXML.getAllWqiBasin();
			// retry once if nothing came back
			if (mPublicWaterSites == null || (mPublicWaterSites.size() <= 0 && times < 1)) {
				times++;
				mPublicWaterSites = parseXML.getAllWqiBasin();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (mPublicWaterSites != null && mPublicWaterSites.size() > 0) {

				DataBaseOperation dataBaseOperation = new DataBaseOperation(getApplicationContext(), "test_db");
				dataBaseOperation.insertPublicWaterBasin(mPublicWaterSites);
			}

			// Cleared even when no water data came back, so the flag marks a finished attempt
			// rather than a successful one.
			mEditor.putBoolean("updateData", false);
			mEditor.commit();

			Log.d(TAG, "Send broadcast!");
			Intent intent = new Intent();
			intent.setAction("com.garritor.environmentmonitor.stopSerivce");
			sendBroadcast(intent);

			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

}
