/*
 * Shows a loading screen while it locates the device, then fetches and caches environment data
 * before opening MainActivity. onCreate raises the isLoadingOn flag in the "weather" preferences,
 * and onResume starts a Baidu LocationClient. Its listener, MyLocationListenner, records the city
 * and coordinates. It refreshes the stored Juhe weather when Util.compareDate rejects the stored
 * date, and while the flag is set it starts GetCitySiteTask a second later. That task stores the
 * city's monitoring-site AQI list in the "test_db" database, picks the site nearest the fix with
 * getNearestStation and saves its code, then finishes this activity and starts MainActivity.
 * GetAllCityAqiTask fetches every city's AQI and, once done, starts GetAllPublicWaterTask for the
 * water-quality sites.
 */
package com.garritor.environmentmonitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.garritor.air.CityAQI;
import com.garritor.air.CitySiteAQI;
import com.garritor.environmentmonitor.db.DataBaseOperation;
import com.garritor.util.ChineseToSpell;
import com.garritor.util.ParseXML;
import com.garritor.util.Util;
import com.garritor.water.PublicWaterSite;
import com.thinkland.sdk.android.DataCallBack;
import com.thinkland.sdk.android.JuheData;
import com.thinkland.sdk.android.Parameters;
import com.thinkland.sdk.android.SDKInitializer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Loading extends Activity {
	private static final String TAG = "LoadingActivity";
	//城市全部省会、直辖市、行政区首府的有效的PM2.5小时平均浓度值
	private ArrayList<CityAQI> mcityAqis;
	//当前城市环保观测站点所有的水质监测信息
	private ArrayList<PublicWaterSite> mPublicWaterSites;
	private Context mContext = null;
	private SharedPreferences mSharedPreferences = null;
	private SharedPreferences.Editor mEditor = null;
	//百度地图定位相关参数
	private LocationClient mLocationClient = null;
	/**
	 * City name with every "市" removed, or the fallback city when the fix has none; null until the
	 * first fix. The delayed lookup starts only when it is non-null.
	 */
	private String mCurrentCity = null;
	private boolean mIsLoctionOK = false;
	private MyLocationListenner myListener = new MyLocationListenner();
	private CitySiteAQI mNearestSiteAQI;
	/**
	 * Coordinates of the latest fix, set at the end of onReceiveLocation and read by
	 * GetCitySiteTask.onPostExecute for the nearest-site search.
	 */
	private LatLng mLatLng = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading);
		mContext = getApplicationContext();
		SDKInitializer.initialize(mContext.getApplicationContext());
		mSharedPreferences = mContext.getSharedPreferences("weather", MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		// Raised on each creation. The listener starts the site lookup only while this is true,
		// and the timer task clears it so later fixes don't start another lookup. Fixes that
		// arrive before that timer fires still see it true and schedule their own timers.
		mEditor.putBoolean("isLoadingOn", true);
		mEditor.commit();

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
    @Override  
    protected void onResume() {  
        super.onResume();  
        // A new client and listener registration is made on every resume, and the previous
        // client is stopped, so a pause without a stop leaves no second client running. onStop
        // stops and unregisters them.
        if(mLocationClient != null){
        	mLocationClient.stop();
        }
        mLocationClient = new LocationClient(mContext);
    	mLocationClient.registerLocationListener(myListener); 
    	LocationClientOption option = new LocationClientOption();
		//打开GPS
		option.setOpenGps(true); 
		//需要地址信息
    	option.setIsNeedAddress(true);
    	mLocationClient.setLocOption(option);
    	mLocationClient.start();
    }  
      
    @Override  
    protected void onPause() {  
        super.onPause();  
    }  
      
    @Override  
    protected void onStop() {  
        super.onStop();  
        LocationClientOption option = new LocationClientOption();
        if(option.isOpenGps()){
        	option.setOpenGps(false);
        }
        mLocationClient.stop();
    	mLocationClient.unRegisterLocationListener(myListener);
    }  
  
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
    }  
	
	class GetAllCityAqiTask extends AsyncTask<String, Void, String>{
		int times = 0;
		@Override
		protected String doInBackground(String... params) {
			Log.d(TAG,"GetAllCityAqiTask doInBackground");
			ParseXML parseXML = new ParseXML();
			mcityAqis = parseXML.getAllCityAqi();
			// A single retry: a second fetch is made when the first returns null or an empty list,
			// and its result is kept either way.
			if(mcityAqis == null || (mcityAqis.size() <= 0 && times < 1)){
				times++;
				mcityAqis = parseXML.getAllCityAqi();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d(TAG,"GetAllCityAqiTask onPostExecute");
			
			if(mcityAqis != null && mcityAqis.size() > 0){
				// timePoint must hold at least 16 characters. Its first 16, with "T" replaced by a
				// space, become the stored "time", e.g. "yyyy-MM-ddTHH:mm:ss" gives "yyyy-MM-dd
				// HH:mm". The first entry's time stands for the whole list.
				Log.d(TAG, "The lastest time is " + mcityAqis.get(0).timePoint.substring(0, 16).replace("T", " "));
				mEditor.putString("time", mcityAqis.get(0).timePoint.substring(0, 16).replace("T", " "));
				mEditor.commit();
				DataBaseOperation operation =new DataBaseOperation(getApplicationContext(), "test_db");
				operation.insertAllCityAqis(mcityAqis);
			}
			// The water-quality fetch is started here, so it runs after the AQI insert whether or
			// not that fetch returned data.
			new GetAllPublicWaterTask().execute("");
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
	}
	
	class GetAllPublicWaterTask extends AsyncTask<String, Void, String>{
		int times = 0;
		@Override
		protected String doInBackground(String... params) {
			ParseXML parseXML = new ParseXML();
			mPublicWaterSites = parseXML.getAllWqiBasin();
			// Same single retry as the AQI task: a null or empty first result triggers one more
			// fetch.
			if(mPublicWaterSites == null || (mPublicWaterSites.size() <= 0 && times < 1)){
				times++;
				mPublicWaterSites = parseXML.getAllWqiBasin();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(mPublicWaterSites != null && mPublicWaterSites.size() > 0){
				DataBaseOperation operation =new DataBaseOperation(getApplicationContext(), "test_db");
				operation.insertPublicWaterBasin(mPublicWaterSites);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
	}
	
	class GetCitySiteTask extends AsyncTask<String, Void, String>{
		ArrayList<CitySiteAQI> siteAQIs = null;
		int times = 0;
		@Override
		protected String doInBackground(String... params) {
			Log.d(TAG, "<==== The params is " + params[0] + "=====>");
			DataBaseOperation operation =new DataBaseOperation(mContext, "test_db");
			// The database's pinyin spelling for the city is preferred; a null or empty result
			// falls back to converting the Chinese name with ChineseToSpell.
			String cityName = operation.getCityPingyinByCityName(params[0]);
			if(cityName == null || "".equalsIgnoreCase(cityName)){
				cityName = ChineseToSpell.getPingYin(params[0]);
			}
			Log.d(TAG, "<====PinYing The params is " + cityName + "=====PinYing>");
			ParseXML parseXML = new ParseXML();
			siteAQIs = parseXML.getCitySiteAqi(cityName);
			// Retried once, only when the first fetch returns null; an empty list is kept as it
			// is.
			if(siteAQIs == null && times < 1){
				siteAQIs = parseXML.getCitySiteAqi(cityName);
			}
			
			if(siteAQIs == null){
				Log.e(TAG, "Getting loction city site failed!");
			}else{
				DataBaseOperation dataBaseOperation =new DataBaseOperation(mContext, "test_db");
				dataBaseOperation.insertSitAqis(siteAQIs);
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(String result) {
			// siteAQIs was set by doInBackground. A null or empty list yields no nearest site, so
			// no code is saved, but MainActivity is still started below.
			mNearestSiteAQI = getNearestStation(mLatLng, siteAQIs); 
			if(mNearestSiteAQI != null){
				mEditor.putString("nearestSiteCode", mNearestSiteAQI.siteCode);
				mEditor.commit();
				DataBaseOperation dataBaseOperation =new DataBaseOperation(mContext, "test_db");
				dataBaseOperation.insertSitAqis(siteAQIs);
			}
			
			if(mNearestSiteAQI != null)Log.d(TAG, "<---- The nearest site station name is "+mNearestSiteAQI.siteName+".----->");
			// MainActivity is started 500 ms later whether or not a nearest site was found, and the
			// timer's thread then ends.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {  
                @Override  
                public void run() {  
                	finish();
    				// 启动下一个Activity
    				Intent nextIntent = new Intent();
    				nextIntent.setClassName(mContext, MainActivity.class.getName());
    				startActivity(nextIntent);
    				timer.cancel();
                    
                }  
            }, 500); 
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
	
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Without a city, "嘉兴" is used for the weather query and the site lookup, so the
			// lookup, which opens the main screen, still starts. mIsLoctionOK records whether the fix had a city.
			if (location.getCity() == null)	{
				mIsLoctionOK = false;
				mCurrentCity = "嘉兴";
			}else{
				mIsLoctionOK = true;
				System.out.println("======="+location.getCity()+"======");
				// replaceAll removes every "市" in the name, not only a trailing one.
				mCurrentCity = location.getCity().replaceAll("市", ""); 
			}
			// The city is shared with other classes through this static field on Util.
			Util.mLoctionCity = mCurrentCity;
			Log.d(TAG, "Location city is " + Util.mLoctionCity + ".");
			// Only the first fix after creation normally reaches the site task. The task runs a
			// second after the fix, once the flag has been cleared.
			if(mSharedPreferences.getBoolean("isLoadingOn", false)){
				new Timer().schedule(new TimerTask() {  
					@Override  
					public void run() {  
						if(mCurrentCity != null){
							mEditor.putBoolean("isLoadingOn", false);
							mEditor.commit();
							GetCitySiteTask getCitySiteTask = new GetCitySiteTask();
							getCitySiteTask.execute(mCurrentCity);
						}
					}  
				}, 1000); 
			}
			
			// "date" holds the date_y value from the last successful weather fetch, or "" before
			// any. The Juhe query runs only when Util.compareDate returns false for it.
			String date = mSharedPreferences.getString("date", "");
			if(!Util.compareDate(date)){
				SDKInitializer.initialize(getApplicationContext());
				Parameters params = new Parameters();
				params.add("dtype", "json");
				params.add("cityname", mCurrentCity);
				params.add("key", "YOUR_JUHE_API_KEY");
				JuheData.executeWithAPI(33, "http://v.juhe.cn/weather/index?format=2", "get", params,
						new DataCallBack() {
							@Override
							public void resultLoaded(int err, String reason, String result) {
								if(err==0){
									System.out.println(result);
									try {
										// The response is read as result.today. Its weather, city,
										// temperature and date_y strings are stored, and the fa
										// field of its weather_id object is stored as
										// "weather_id".
										JSONObject jsonObject = new JSONObject(result);
										JSONObject result1 = (JSONObject) jsonObject.get("result");
										JSONObject jsonObject3 = (JSONObject) result1.get("today");
										JSONObject jsonObject4 = (JSONObject) jsonObject3.get("weather_id");
										Log.d(TAG, "Getting juhe date: weahter is " + jsonObject3.getString("weather"));
										mEditor.putString("date", jsonObject3.getString("date_y"));
										mEditor.putString("city", jsonObject3.getString("city"));
										mEditor.putString("temperature", jsonObject3.getString("temperature"));
										mEditor.putString("weather", jsonObject3.getString("weather"));
										mEditor.putString("weather_id", jsonObject4.getString("fa"));
										Log.d(TAG, "Juhe data --> weather id = " + Integer.parseInt(jsonObject4.getString("fa")));
										mEditor.commit();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
			}
			// Set after the site task was scheduled; GetCitySiteTask reads it only in
			// onPostExecute, after its fetch.
			mLatLng  = new LatLng(location.getLatitude(), location.getLongitude()); 
			Log.d(TAG, "<--My loction city is "+ location.getCity()+location.getLongitude()+"-->");
		} 
		public void onReceivePoi(BDLocation poiLocation) {}
		}
	
	/**
	 * A linear scan that keeps the closest site by calculateDistenceBetweenTwoStation; the strict
	 * > keeps the earlier of two equally distant sites. Returns null for a null or empty list.
	 * E.g. from (30.0, 120.0), site A at (30.1, 120.0) is 0.1 away and site B at (30.0, 120.05) is
	 * 0.05 away, so B is returned.
	 */
	public CitySiteAQI getNearestStation(LatLng ll, ArrayList<CitySiteAQI> stationCollection){
		if(stationCollection != null && stationCollection.size() > 0){
			CitySiteAQI aqi = stationCollection.get(0);
			CitySiteAQI mTempSiteAQI;
			for(int i=0; i<stationCollection.size(); i++){
				mTempSiteAQI = stationCollection.get(i);
				Log.d(TAG, "site station is " + mTempSiteAQI.siteName);
				if(calculateDistenceBetweenTwoStation(ll, aqi) > calculateDistenceBetweenTwoStation(ll, mTempSiteAQI)){
					aqi = mTempSiteAQI;
					Log.d(TAG, "Current site is " +aqi.siteName+ ".");
				}
			}
			return aqi;
		}
		
		return null;
	}
	
	public double calculateDistenceBetweenTwoStation(LatLng ll, CitySiteAQI site){
		Log.d(TAG, "ll (" + ll.latitude + ", " + ll.longitude + "); site ll (" + site.siteLatitude + ", " + site.siteLongitude + ").");
		// Straight-line distance in degrees, counting a degree of latitude and one of longitude as
		// equal, with no conversion to metres. E.g. (30, 120) to (30.03, 120.04) gives sqrt(0.0009
		// + 0.0016) = 0.05.
		double distence = Math.sqrt(Math.pow((ll.latitude - site.siteLatitude),2) + Math.pow((ll.longitude - site.siteLongitude),2));
		Log.d(TAG, "The distence is " + distence + ".");
		return distence;
	}
	
	
}
