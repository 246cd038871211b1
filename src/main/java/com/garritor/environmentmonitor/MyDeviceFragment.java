/*
 * Lists the readings of a user's private air-monitoring devices, refreshing them every 20 seconds.
 * onCreateView reads the user name from the "weather" preferences (default "admin") and binds a
 * SimpleAdapter to mPrivateAirList. It then starts a Timer that posts a new GetAllPrivateDataTask
 * to the main thread through the mUpdateUI handler. Each task fetches the user's site records in
 * the background with ParseXML and hands them to mPrivateDataList, and geneItems turns them into
 * the row maps the list shows.
 */
package com.garritor.environmentmonitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.garritor.air.PrivateAir;
import com.garritor.air.PrivateSite;
import com.garritor.util.ChineseToSpell;
import com.garritor.util.ParseXML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MyDeviceFragment extends Fragment  {
	private ListView mPrivateAirLV;
	private SimpleAdapter mPrivateAirAdapter;
	/**
	 * Raw records from the latest task. Each map may hold a PrivateSite under "privateSite" and a
	 * PrivateAir under "privateAir". It is replaced, possibly with null, whenever a task ends.
	 */
	private ArrayList<HashMap<String,Object>> mPrivateDataList = new ArrayList<HashMap<String,Object>>();
	/**
	 * The adapter's backing list. It must stay the same object, since the adapter holds this
	 * reference, so geneItems clears and refills it rather than assigning a new list.
	 */
	private ArrayList<HashMap<String,Object>> mPrivateAirList = new ArrayList<HashMap<String,Object>>();
    private Context mContext;
    private final String TAG = "MyDeviceFragment"; 
    private SharedPreferences mSharedPreferences = null;
	private SharedPreferences.Editor mEditor = null;
	private final int UPDATE_LISTVIEW = 0;
	private Timer mTimer;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mSharedPreferences = mContext.getSharedPreferences("weather", mContext.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
        View view = inflater.inflate(R.layout.mydevice_fragment, null);
		mPrivateAirLV = (ListView)view.findViewById(R.id.my_devices_list);
		// The keys name, pm25, pm10, temperature and humidity fill the row views in that order.
		mPrivateAirAdapter = new SimpleAdapter(mContext, mPrivateAirList, R.layout.mydevice_list_row, new String[]{"name", "pm25", "pm10", "temperature", "humidity"}, 
				new int[]{R.id.station_name, R.id.pm_25, R.id.pm_10, R.id.temperature, R.id.moisture});
		mPrivateAirLV.setAdapter(mPrivateAirAdapter);
		// Read once per view; a user name saved later is used only when the view is created again.
		final String userName = mSharedPreferences.getString("userName", "admin");
		// A view made again without a destroy first cancels the timer of the view before.
		if(mTimer != null){
			mTimer.cancel();
		}
		mTimer = new Timer();
		// Runs once at once, then every 20000 ms, starting a new task each time on the main
		// thread, where an AsyncTask must start. The timer is cancelled in onDestroy.
		mTimer.schedule(new TimerTask() {  
            @Override  
            public void run() {  
            	Log.d(TAG, "Run timer task.");
            	mUpdateUI.post(new Runnable() {
            		@Override
            		public void run() {
            			new GetAllPrivateDataTask().execute(userName);
            		}
            	});
            }  
        }, 0, 20000); 
		return view;
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; the timer posts through it
	 * so each task is started there.
	 */
	private Handler mUpdateUI = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == UPDATE_LISTVIEW){
				mPrivateAirLV.notify();
			}
		}
		
	};
	
	/**
	 * Rebuilds the rows from mPrivateDataList; a null or empty list leaves the shown rows
	 * unchanged. A record becomes a row only if it has "privateAir", and its name comes from
	 * "privateSite" when present, otherwise the row has no name.
	 */
	private void geneItems() {  
		System.out.println("======================"+mPrivateDataList.size());
		if(mPrivateDataList != null && mPrivateDataList.size() > 0){
			mPrivateAirList.clear();
			HashMap<String,Object> map=null;
			for (int i = 0; i< mPrivateDataList.size(); i++) {  
				map = new HashMap<String, Object>();  
				if(mPrivateDataList.get(i).containsKey("privateSite")){
					map.put("name", ((PrivateSite)mPrivateDataList.get(i).get("privateSite")).siteName);  
				}
				if(mPrivateDataList.get(i).containsKey("privateAir")){
					PrivateAir privateAir = (PrivateAir)mPrivateDataList.get(i).get("privateAir");
					System.out.println("--------"+privateAir.name+"=----");
					// The (int) casts drop any fraction, e.g. a pm25 of 35.8 is shown as 35.
					map.put("pm25", (int)privateAir.pm25);  
					map.put("pm10", (int)privateAir.pm10);
					map.put("temperature", (int)privateAir.temperature);
					map.put("humidity", (int)privateAir.humidity);
					mPrivateAirList.add(map);  
				}
				 
			}
			for(int i=0; i<mPrivateAirList.size(); i++){
				System.out.println("   ======"+mPrivateAirList.get(i).get("name")+"===");
			}
			mPrivateAirAdapter.notifyDataSetChanged();
		}
	}
	
	class GetAllPrivateDataTask extends AsyncTask<String, Void, String>{
		int times = 0;
		// The task's own result, handed to mPrivateDataList on the main thread, so a later task's
		// fetch can't change the list while onPostExecute and geneItems read it.
		ArrayList<HashMap<String,Object>> privateDataList = null;
		@Override
		protected String doInBackground(String... params) {
			Log.d(TAG, "<==== The params is " + params[0] + "=====>");
			// The stored user name is converted to pinyin before the fetch.
			String userName = ChineseToSpell.getPingYin(params[0]);
			ParseXML parseXML = new ParseXML();
			privateDataList = parseXML.getAllPrivateSite(userName);
			// One retry, only on a null result, and it passes an empty string instead of the user
			// name.
			if(privateDataList == null && times < 1){
				privateDataList = parseXML.getAllPrivateSite("");
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty result still replaces the old records, but the rows already shown
			// stay until a later task succeeds.
			mPrivateDataList = privateDataList;
			if(mPrivateDataList != null && mPrivateDataList.size() > 0){
				geneItems();
			}else{
				Log.e(TAG, "Get all private data failed!");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
	}
	
}
