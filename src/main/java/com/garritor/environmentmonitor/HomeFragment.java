/*
 * Shows air quality for the monitoring site nearest the device, along with cached weather, and
 * draws that site's day, week or month history in a chart. On view creation it reads a saved site
 * code. If a code is saved, the site comes from the local database and UPPDATE_DATA is posted.
 * Otherwise GetCitySiteTask downloads the city's sites, picks the one nearest the last location
 * fix, saves its code and stores all sites. Each UPPDATE_DATA message fills the text views and
 * starts GetSiteHostoryDataTask for the checked period, whose result feeds the chart and may start
 * a service that refreshes all city data. The location listener, started in onResume, supplies the
 * city name and coordinates the tasks read, and dialog changes travel as messages to
 * mUpdateUIHandler.
 */
package com.garritor.environmentmonitor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.garritor.air.CitySiteAQI;
import com.garritor.environmentmonitor.db.DataBaseOperation;
import com.garritor.graph.LineGraphOne;
import com.garritor.util.ChineseToSpell;
import com.garritor.util.ParseXML;
import com.garritor.util.Util;
import com.thinkland.sdk.android.SDKInitializer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered with MainActivity in onCreateView as both its refresh and its selection callback, so
 * the activity can trigger a new site download through refresh().
 */
public class HomeFragment extends Fragment implements MainActivity.IRefresh, MainActivity.ISelected {

	private static final String TAG = "HomeFragment";
	private Context mContext;
	private LineGraphOne mLineGraph; // the history chart view

	// the site nearest to the current location
	private CitySiteAQI mNearestSiteAQI;
	private TextView mLoctionCity, mAqi, mTime, mSiteName, mWeather,
			mTemperature, mPM25, mPM10, mComment;
	private ImageView mLevelIcon, mWeatherIcon, mQualityIcon;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButtonWeek,mRadioButtonDay,mRadioButtonMonth;
	/**
	 * Id of the period radio button last chosen. It starts as week in onCreateView and decides
	 * which period the history task requests after each site update.
	 */
	private int mCurrentRadioButtonId = 0;

	private int mScreenHeight,mScreenWidth;
	
	/**
	 * Starts from the shared Util value. The location listener replaces it with the fixed city and
	 * writes it back to Util.
	 */
	private String mCurrentCity = Util.mLoctionCity;

	// Location client parameters
	private LatLng mLatLng = null;
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();

	// History data of the site
	private ArrayList<CitySiteAQI> mHistoryDataList = new ArrayList<CitySiteAQI>();

	// Objects for retrieving data from SharedPreferences
	private SharedPreferences mSharedPreferences = null;
	private SharedPreferences.Editor mEditor = null;

	// Weather information
	private String mWeatherStr,mTemperatureStr;
	/**
	 * Index for the weather icon switch in the handler. Ids with no case leave the icon as it was.
	 */
	private int mWeatherId = 0;

	// Indication if loction OK. 
	private boolean mIsLoctionOK = false;
	
	// UI
	private final int DIALOG_SHOW = 0xff00;
	/**
	 * Message codes for mUpdateUIHandler. Together with DIALOG_SHOW, they choose which branch of
	 * handleMessage runs.
	 */
	private final int DIALOG_DISMISS = 0xff01;
	private final int DIALOG_MESSAGE_OK = 0xff02;
	private final int DIALOG_MESSAGE_FAIL = 0xff03;
	private final int UPPDATE_DATA = 0xfe00;
	/**
	 * Non-cancelable progress dialog built in onCreateView. It is shown, relabeled and dismissed
	 * only through handler messages.
	 */
	AlertDialog alert;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment, null);

		mContext = getActivity();

		// shared preferences object
		mSharedPreferences = mContext.getSharedPreferences("weather", Context.MODE_PRIVATE);
		// The editor is used in GetCitySiteTask to save the nearest site code, with commit called
		// right after the put.
		mEditor = mSharedPreferences.edit();

		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.setRefresh(this);
		mainActivity.setSelected(this);
		
		// weather information
		mLoctionCity = (TextView) view.findViewById(R.id.city1);
		mAqi = (TextView) view.findViewById(R.id.index1);
		mTime = (TextView) view.findViewById(R.id.time);
		mSiteName = (TextView) view.findViewById(R.id.site_name);
		mWeather = (TextView) view.findViewById(R.id.weather);
		mTemperature = (TextView) view.findViewById(R.id.temperature);
		mPM25 = (TextView) view.findViewById(R.id.pm25_tv);
		mPM10 = (TextView) view.findViewById(R.id.pm10_tv);
		mComment = (TextView) view.findViewById(R.id.comment_tv);
		mLevelIcon = (ImageView) view.findViewById(R.id.level_icon);
		mWeatherIcon = (ImageView) view.findViewById(R.id.weather_icon);
		mQualityIcon = (ImageView) view.findViewById(R.id.quality_icon);

		// Radio buttons that choose the period of the history data.
		mRadioButtonMonth = (RadioButton) view.findViewById(R.id.month);
		mRadioButtonWeek = (RadioButton) view.findViewById(R.id.week);
		mRadioButtonDay = (RadioButton) view.findViewById(R.id.day);
		// Week is the default period, matching the radio group check made below.
		mCurrentRadioButtonId = mRadioButtonWeek.getId();

		// Get weather, temperature and weather id from SharedPreferences.
		mWeatherStr = mSharedPreferences.getString("weather", "__");
		mTemperatureStr = mSharedPreferences.getString("temperature","__");
		// The id is stored as a string, so it is parsed here. The default "0" selects the first
		// icon case.
		mWeatherId = Integer.parseInt(mSharedPreferences.getString("weather_id","0"));
		System.out.println("=========="+mWeatherId+"=============");
		// 获取当前城市站点AQI信息
		DataBaseOperation  db = new DataBaseOperation(mContext, "test_db");
		// An empty code means no nearest site has been saved yet, so the site list is fetched for
		// the city in Util.mLoctionCity. Otherwise the cached row is read from the local database.
		// If the database has no row for the code, nothing is shown until a refresh.
		String siteCode = mSharedPreferences.getString("nearestSiteCode","");
		if(siteCode == null||"".equalsIgnoreCase(siteCode)){
			new GetCitySiteTask().execute(Util.mLoctionCity);
		}else{
			mNearestSiteAQI = db.getNearestSiteAqi(siteCode);
			if(mNearestSiteAQI != null){
				// The message is only queued. It runs on the main looper after onCreateView
				// returns, by which time mLineGraph, mRadioGroup and the dialog used by the update
				// path have been set.
				mUpdateUIHandler.sendEmptyMessage(UPPDATE_DATA);						
			}			
		}		
	
		//获取屏幕的高度
		mScreenHeight = Util.mScreenHeight;
		mScreenWidth = Util.mScreenWidth;
		
		Log.d(TAG,"This device's screen height = "+mScreenHeight+" px,width = "+mScreenWidth+" px.");
		mLineGraph = (LineGraphOne)view.findViewById(R.id.chart);
		// Chart geometry is derived from the screen height. For example, a height of 1920 gives a
		// y origin of 480 and, by integer division, a y scale of 91.
		mLineGraph.setyPoint(mScreenHeight/4);
		mLineGraph.setyScale(mScreenHeight/21);
		mLineGraph.setmScreenWidth(Util.mScreenWidth);
		
		mRadioGroup = (RadioGroup)view.findViewById(R.id.rg);
		// Checking week before the listener is attached means this call starts no history task.
		mRadioGroup.check(mRadioButtonWeek.getId());

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("正在从服务器获取数据...").setCancelable(false);
		alert = builder.create();
		
		// Initialize the SDK.
		SDKInitializer.initialize(mContext.getApplicationContext());
		
		//Process radio button 
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.d(TAG,"<=== radio group ===>");
				mCurrentRadioButtonId = checkedId;
				// The period tasks read mNearestSiteAQI.siteCode. Before a site is set, the chosen
				// period is only kept, and the site's first update fetches it.
				if(mNearestSiteAQI == null){
					return;
				}
				
				// Each branch passes the site code and the period name as the task's two params.
				if (checkedId == mRadioButtonDay.getId()) { //DAY
					new GetSiteHostoryDataTask().execute(mNearestSiteAQI.siteCode,"DAY");
				}else if(checkedId == mRadioButtonWeek.getId()) { //WEEK
					new GetSiteHostoryDataTask().execute(mNearestSiteAQI.siteCode,"WEEK");
				}else if(checkedId == mRadioButtonMonth.getId()){ //MONTH
					new GetSiteHostoryDataTask().execute(mNearestSiteAQI.siteCode,"MONTH");
				}
			}
		});
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		// Open location server
		super.onResume();
		// A new client is made on each resume, and the previous one is stopped, so a pause without
		// a stop leaves no second client running. onStop stops it and unregisters the listener.
		if(mLocationClient != null){
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(myListener);	
		
		LocationClientOption option = new LocationClientOption();	
		// GPS and address results are requested. The address part is what lets the listener read a
		// city name.
		option.setOpenGps(true);
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	
	@Override
	public void onStop() {
		// Close GPS
		super.onStop();
		LocationClientOption option = new LocationClientOption();
		if (option.isOpenGps()) // 判断是否开启 gps
		{
			option.setOpenGps(false);// 关闭gps
		}
		// Relies on onResume having created the client, which the fragment lifecycle runs before
		// onStop. Stopping and unregistering ends location updates until the next onResume builds
		// a new client.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(myListener);
	}
	
	/**
	 * Maps the site's quality label to a level icon and advice text. A null or empty label falls
	 * back to the first level, and an unrecognised label leaves both views unchanged.
	 */
	private void setLevelIcon(String quality) {
		if(quality == null||quality.length() == 0){
			mLevelIcon.setBackgroundResource(R.drawable.leval_00);
			mComment.setText("参加户外活动呼吸清新空气");
			return;
		}		
		if(quality.equalsIgnoreCase("优")){			
			mLevelIcon.setBackgroundResource(R.drawable.leval_00);
			mComment.setText("参加户外活动呼吸清新空气");
		}else if(quality.equalsIgnoreCase("良")){ //良		
			mLevelIcon.setBackgroundResource(R.drawable.leval_01);
			mComment.setText("可以正常进行室外活动");
		}else if(quality.equalsIgnoreCase("轻度污染")){
			mLevelIcon.setBackgroundResource(R.drawable.leval_02);
			mComment.setText("敏感人群减少体力消耗大的户外活动");
		}else if(quality.equalsIgnoreCase("中度污染")){
			mLevelIcon.setBackgroundResource(R.drawable.leval_03);
			mComment.setText("对敏感人群影响较大");
		}else if(quality.equalsIgnoreCase("重度污染")){
			mLevelIcon.setBackgroundResource(R.drawable.leval_04);
			mComment.setText("所有人应适当减少室外活动");
		}else if(quality.equalsIgnoreCase("严重污染")){
			mLevelIcon.setBackgroundResource(R.drawable.leval_05);
			mComment.setText("尽量不要留在室外");
		}
	}

	/**
	 * 获取最近站点
	 */
	public CitySiteAQI getNearestStation(LatLng ll, ArrayList<CitySiteAQI> siteAqiLists) {
		// A null location (no fix yet) or a null or empty list returns null. Callers test for
		// null before using the result.
		if (ll != null && siteAqiLists != null && siteAqiLists.size() > 0) {
			// Linear scan that keeps the closest site seen so far. Because the test is a strict
			// greater-than, ties keep the earlier site: distances 0.3, 0.1, 0.1 select the second
			// site.
			CitySiteAQI station = siteAqiLists.get(0);
			CitySiteAQI mTempSiteAQI = null;
			for (int i = 0; i < siteAqiLists.size(); i++) {
				mTempSiteAQI = siteAqiLists.get(i);
				Log.d(TAG,"site station is "+ mTempSiteAQI.siteName);
				// Both distances are recomputed on each pass, so a list of n sites makes 2n
				// distance calls.
				if (calculateDistenceBetweenTwoStation(ll, station)> calculateDistenceBetweenTwoStation(ll, mTempSiteAQI)) {
					station = mTempSiteAQI;
					Log.d(TAG,"Current site is " + station.siteName + ".");
				}
			}			
			return station;
		}
		return null;
	}

	/**
	 * 计算 ll 与 station 之间床距离。
	 * 
	 * @param ll
	 * @param siteAQI
	 * @return
	 */
	public double calculateDistenceBetweenTwoStation(LatLng ll,CitySiteAQI siteAQI) {

		Log.d(TAG, "ll (" + ll.latitude + ", " + ll.longitude+ "); site ll (" + siteAQI.siteLatitude + ", "+ siteAQI.siteLongitude + ").");
		// Straight-line distance in raw degrees, treating latitude and longitude as plane
		// coordinates. It only ranks sites and gives no metres. For example, (30.75, 120.75)
		// against (30.72, 120.79) gives dLat 0.03 and dLon 0.04, so the distance is 0.05.
		double distence = Math.sqrt(Math.pow(ll.latitude- siteAQI.siteLatitude, 2)+ Math.pow(ll.longitude- siteAQI.siteLongitude, 2));
		Log.d(TAG, "The distence is " + distence + ".");
		// 计算两点之间的距离
		return distence;
	}
	
	/**
	 * Created on the thread that builds the fragment, so handleMessage runs on the main thread.
	 * Messages posted from task threads and Timer threads are handled there.
	 */
	private Handler mUpdateUIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This branch reads mNearestSiteAQI without a check. Every sender in this class posts
			// it only after confirming the site is non-null.
			case UPPDATE_DATA:
				mLoctionCity.setText(mCurrentCity);
				mAqi.setText(mNearestSiteAQI.aqi + "");
				// The timestamp is cut to its first 16 characters and T becomes a space, so a
				// value shaped like yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd HH:mm.
				mTime.setText(mNearestSiteAQI.timePoint.substring(0, 16).replace("T", " "));
				mSiteName.setText(mNearestSiteAQI.siteName);
				mWeather.setText(mWeatherStr);
				mTemperature.setText(mTemperatureStr);
				// The int cast truncates toward zero, so a PM value of 35.8 shows as 35.
				mPM25.setText((int) mNearestSiteAQI.pm25 + "");
				mPM10.setText((int) mNearestSiteAQI.pm10 + "");

				// Set level icon and weather icon
				setLevelIcon(mNearestSiteAQI.quality);
				// Picks the drawable whose suffix equals mWeatherId. Ids 0 to 31 and 53 have
				// cases, and any other id keeps the current icon.
				switch (mWeatherId) {
				case 0:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_00);
					break;
				case 1:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_01);
					break;
				case 2:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_02);
					break;
				case 3:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_03);
					break;
				case 4:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_04);
					break;
				case 5:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_05);
					break;
				case 6:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_06);
					break;
				case 7:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_07);
					break;
				case 8:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_08);
					break;
				case 9:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_09);
					break;
				case 10:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_10);
					break;
				case 11:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_11);
					break;
				case 12:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_12);
					break;
				case 13:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_13);
					break;
				case 14:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_14);
					break;
				case 15:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_15);
					break;
				case 16:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_16);
					break;
				case 17:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_17);
					break;
				case 18:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_18);
					break;
				case 19:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_19);
					break;
				case 20:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_20);
					break;
				case 21:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_21);
					break;
				case 22:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_22);
					break;
				case 23:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_23);
					break;
				case 24:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_24);
					break;
				case 25:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_25);
					break;
				case 26:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_26);
					break;
				case 27:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_27);
					break;
				case 28:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_28);
					break;
				case 29:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_29);
					break;
				case 30:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_30);
					break;
				case 31:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_31);
					break;
				case 53:
					mWeatherIcon.setBackgroundResource(R.drawable.weather_53);
					break;
				default:
					break;
				}
				
				// Turns the kept radio button id into a period name, so each site update reloads
				// the chart for the checked period.
				String period =null;
				if (mCurrentRadioButtonId == mRadioButtonWeek.getId()) { //WEEK
					period = "WEEK";
				}else if (mCurrentRadioButtonId == mRadioButtonDay.getId()){ //DAY
					period = "DAY";
				}else if(mCurrentRadioButtonId == mRadioButtonMonth.getId()){
					period = "MONTH";
				}
				new GetSiteHostoryDataTask().execute(mNearestSiteAQI.siteCode,period);
				break;
			case DIALOG_SHOW:
				alert.show();
				break;
			case DIALOG_DISMISS:
				alert.dismiss();
				break;
			case DIALOG_MESSAGE_OK:
				alert.setMessage("正在从服务器获取数据...");
				break;
			case DIALOG_MESSAGE_FAIL:
				alert.setMessage("获取服务器数据失败！");
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 获取当前城市默认站点的实时数据
	 *
	 */
	class GetCitySiteTask extends AsyncTask<String, Void, String>{

		/**
		 * Filled on the background thread and read in onPostExecute. It is still null there only
		 * if both download attempts failed.
		 */
		ArrayList<CitySiteAQI> siteAQIs = null;
		/**
		 * Retry counter. With a limit of 1, the download runs at most twice.
		 */
		int times = 0;
		
		@Override
		protected String doInBackground(String... params) {
			Log.d(TAG, "<==== The params is " + params[0] + "=====>");
			// Get pingyin of city from database
			DataBaseOperation dataBaseOperation = new DataBaseOperation(mContext,"test_db");
			// The database pinyin is tried first. When it is missing or empty, the pinyin is
			// computed from the Chinese name. The pinyin is the key for the site download.
			String cityPingyin = dataBaseOperation.getCityPingyinByCityName(params[0]);
			if(cityPingyin == null||"".equalsIgnoreCase(cityPingyin)){
				cityPingyin = ChineseToSpell.getPingYin(params[0]);
			}
			Log.d(TAG, "<====PinYing The params is " + cityPingyin + "=====PinYing>");
			
			ParseXML parseXML = new ParseXML();
			siteAQIs = parseXML.getCitySiteAqi(cityPingyin);	
			while(siteAQIs == null&&times<1){	
				++times;
				siteAQIs = parseXML.getCitySiteAqi(cityPingyin);
			}
			return null;		
		}
		
		@Override
		protected void onPreExecute() {
			// Both messages are queued before doInBackground starts, so the dialog shows the
			// loading text again even if an earlier failure changed it.
			mUpdateUIHandler.sendEmptyMessage(DIALOG_MESSAGE_OK);
			mUpdateUIHandler.sendEmptyMessage(DIALOG_SHOW);	
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(siteAQIs == null){
				mUpdateUIHandler.sendEmptyMessage(DIALOG_MESSAGE_FAIL);
				// The failure text stays visible for 3 s. The Timer thread posts the dismissal
				// through the handler, so the dialog is touched only on the handler's thread, and
				// then ends.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {			
					@Override
					public void run() {
						mUpdateUIHandler.sendEmptyMessage(DIALOG_DISMISS);
						timer.cancel();
					}
				}, 3000);
				
			}else{
				mUpdateUIHandler.sendEmptyMessage(DIALOG_DISMISS);
				System.out.println(mLatLng);
				// mLatLng stays null until the listener gets a fix. In that case no nearest site
				// is found, and neither the saved code nor the UI changes, though the downloaded
				// sites are still stored below.
				mNearestSiteAQI = getNearestStation(mLatLng, siteAQIs);					
				// Save the current site code to SharedPreferences.
				if(mNearestSiteAQI != null){
					mEditor.putString("nearestSiteCode", mNearestSiteAQI.siteCode);
					// After this commit, later onCreateView calls take the database path instead
					// of downloading.
					mEditor.commit();
				}
				// Save these site AQI to database.
				DataBaseOperation dataBaseOperation = new DataBaseOperation(mContext,"test_db");// Open database
				// The whole list is stored so that getNearestSiteAqi can later find the chosen
				// site by its code without a download.
				dataBaseOperation.insertSitAqis(siteAQIs);
				if(mNearestSiteAQI != null){
					mUpdateUIHandler.sendEmptyMessage(UPPDATE_DATA);	
					Log.d(TAG, "<---- The nearest site station name is "+mNearestSiteAQI.siteName+".----->");
				}
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}		
	}
	
	/**
	 * 获取指定运行站点到历史数据
	 *
	 */
	class GetSiteHostoryDataTask extends AsyncTask<String, Void, String>{

		/**
		 * Written on the background thread. It is null after both fetch attempts fail.
		 */
		ArrayList<CitySiteAQI> siteHistoryAQIs = null;
		int times = 0; // Times of get data from server.
		
		@Override
		protected String doInBackground(String... params) {
			Log.d(TAG, "<==== The params is " + params[0] + "=====>");	
			String siteCode = params[0];
			String period = params[1];
			
			ParseXML parseXML = new ParseXML();		
			siteHistoryAQIs = parseXML.getSiteAvgAqi(siteCode, period);
			// The period fetch is retried once, so it runs at most twice per task.
			while(siteHistoryAQIs == null&&times<1){//重复获取服务器数据一次
				++times;
				siteHistoryAQIs = parseXML.getSiteAvgAqi(siteCode, period);
				}
			
			if(siteHistoryAQIs == null){
				// Queued from the background thread. The handler applies the text on the main
				// thread, and onPostExecute posts the same message again on failure.
				mUpdateUIHandler.sendEmptyMessage(DIALOG_MESSAGE_FAIL);				
			}	
			return null;		
		}
		
		@Override
		protected void onPreExecute() {
			// Re-checks the kept period button. A radio group ignores a check of the id it already
			// has, so this starts no second task through the change listener.
			mRadioGroup.check(mCurrentRadioButtonId);
			
			mUpdateUIHandler.sendEmptyMessage(DIALOG_MESSAGE_OK);
			mUpdateUIHandler.sendEmptyMessage(DIALOG_SHOW);	
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.d(TAG,"<=== Complete ===>");
			if(siteHistoryAQIs == null){
				mUpdateUIHandler.sendEmptyMessage(DIALOG_MESSAGE_FAIL);
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {			
					@Override
					public void run() {
						mUpdateUIHandler.sendEmptyMessage(DIALOG_DISMISS);
						timer.cancel();
					}
				}, 3000);
				
			}else{
				mUpdateUIHandler.sendEmptyMessage(DIALOG_DISMISS);
				System.out.println("============="+"  "+siteHistoryAQIs.size()+"!");
				
				// The chart gets the new list and a width sized to it: 200 px per point, so 7
				// points give 1400 px, with a height of one third of the screen.
				mLineGraph.setDataList(siteHistoryAQIs);// 为透视图填充数据
				
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(siteHistoryAQIs.size()*200, mScreenHeight/3);
				mLineGraph.setLayoutParams(layoutParam);
				mLineGraph.invalidate();
				
				// Start the service that fetches all city data when it is out of date.
				if(mSharedPreferences.getBoolean("updateData", true)){
					if(!Util.compareTime(mSharedPreferences.getString("time", ""))){
						Intent getAllCityAqIntent = new Intent();
						getAllCityAqIntent.setAction("com.garritor.environmentmonitor.getAllCityAqi");
						// Setting the package makes the intent explicit to this app, which Android
						// requires for startService on newer platform versions.
						getAllCityAqIntent.setPackage(mContext.getPackageName());
						mContext.startService(getAllCityAqIntent);					
					}
				}else{
					Log.d(TAG, "All city data and river data are lastest!");
				}
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}		
	}

	@Override
	public void refresh() {
		Log.d(TAG,"<===refresh===>");
		// Called from MainActivity. It downloads the site list again for the city from the latest
		// fix and re-picks the nearest site.
		if(mCurrentCity != null){
			new GetCitySiteTask().execute(mCurrentCity);
		}		
	}
	
	@Override
	public void selectedData() {
	}

	/**
	 * 定位监听，有新位置时被调用
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// With no city in the result, a fixed default city name is used. Otherwise every 市
			// character is removed, so "嘉兴市" becomes "嘉兴".
			if(location.getCity() == null){
				mCurrentCity = "嘉兴";
			}else{
				System.out.println("======="+location.getCity()+"======");
				mCurrentCity =location.getCity().replaceAll("市", "");
			}
			
			mIsLoctionOK = true;
			// Writing the city back to Util lets onCreateView use it for the first download when
			// the fragment's view is next created.
			Util.mLoctionCity = mCurrentCity;
			
			// mLatLng stays null until the first fix. The nearest-site search in GetCitySiteTask
			// reads it and finds no site before then.
			mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			
			Log.d(TAG, "<--My loction city is " + location.getCity()+location.getLongitude()+"-->");
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

}
