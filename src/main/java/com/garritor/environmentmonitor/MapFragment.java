/*
 * Shows a Baidu map in a fragment and covers it with colored markers for city and site air data or
 * for water-site data, chosen by the shared Util.mPosition. When the first location fix arrives,
 * the listener loads city, site and water records from a local database and posts LOAD_POINT.
 * selectedData, which MainActivity can also call through the ISelected callback, clears the map
 * and runs one of three overlay builders. Each builder renders a TextView into a bitmap, packs the
 * record's values into the marker's extra Bundle and posts DRAW_OVERLAY to the handler, which adds
 * the marker. Tapping a marker reads that Bundle back into a detail dialog; a city marker first
 * fetches fresh data on a background task.
 */
package com.garritor.environmentmonitor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.garritor.air.CityAQI;
import com.garritor.air.CitySiteAQI;
import com.garritor.environmentmonitor.db.DataBaseOperation;
import com.garritor.util.AirStation;
import com.garritor.util.ParseXML;
import com.garritor.util.Util;
import com.garritor.water.PublicWaterSite;

import java.util.ArrayList;

/**
 * Implements ISelected so that MainActivity, which gets this fragment through setSelected in
 * onCreateView, can call selectedData.
 */
public class MapFragment extends Fragment implements MainActivity.ISelected{

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Context mContext;
	private final String TAG = MapFragment.class.getSimpleName();
	private int mScreenHeight;
	private int mScreenWidth;
	private LocationClient mLocClient;
	/**
	 * One listener object serves every LocationClient made in onResume; it is registered on each
	 * new client there and unregistered in onStop.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	BitmapDescriptor mCurrentMarker;
	/**
	 * Starts true and is cleared on the first usable fix, so centering the map and loading the
	 * database run once for each fragment instance.
	 */
	boolean isFirstLoc = true;
	/**
	 * City-level records read from the database on the first fix; each one becomes a marker whose
	 * Bundle has type 1.
	 */
	private ArrayList<CityAQI> mcityAqis;
	private ArrayList<AirStation> airStations;
	private SharedPreferences mSharedPreferences = null;
	private SharedPreferences.Editor mEditor = null;
	private AlertDialog mAlertDialog;
	/**
	 * Message codes for mUpdateUIHandler; the values only need to differ from each other and from
	 * the LOAD_POINT group below.
	 */
	private final int DIALOG_SHOW = 0xff00;
	private final int DIALOG_DISMISS = 0xff01;
	private final int DIALOG_MESSAGE_OK = 0xff02;
	private final int DIALOG_MESSAGE_FAIL = 0xff03;
	private final int LOAD_POINT = 0xfe00;
	private final int DRAW_OVERLAY = 0xfe01;
	private final int DETAIL_AIR_DIALOG = 0xfe02;
	private final int DETAIL_WATER_DIALOG = 0xfe03;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the fragment. All dialog and map work posted here runs on that thread, one message at
	 * a time, in posting order.
	 */
	private Handler mUpdateUIHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case DIALOG_SHOW:
				mAlertDialog.show();
				break;
				
			case LOAD_POINT:
				selectedData();
				break;
				
			case DRAW_OVERLAY:
				// msg.obj carries the MarkerOptions built by one of the overlay builders.
				OverlayOptions oo = (OverlayOptions)msg.obj;
				drawOverlayOnMap(oo);
				break;
				
			case DIALOG_DISMISS:
				mAlertDialog.dismiss();
				break;
				
			// These two cases only change the text of mAlertDialog; showing and hiding it take
			// separate DIALOG_SHOW and DIALOG_DISMISS messages.
			case DIALOG_MESSAGE_OK:
				mAlertDialog.setMessage("正在从服务器获取数据...");
				break;
				
			case DIALOG_MESSAGE_FAIL:
				mAlertDialog.setMessage("获取服务器数据失败！");
				break;
				
			case DETAIL_AIR_DIALOG:
				
				// Sent only from GetCityAqiTask.onPostExecute, which posts this case only when the
				// fetched object is not null.
				CityAQI cityAQI = (CityAQI)msg.obj;
				
				System.out.println("22222222222222222 "+cityAQI.aqi+"===== co="+cityAQI.co+", so2="+cityAQI.so2+
						", no2="+cityAQI.no2+",o3="+cityAQI.o3);
				
				AlertDialog.Builder airBuilder = new AlertDialog.Builder(mContext);
				/*
				 * 获取当前Activity的布局填充器
				 */
				LayoutInflater inflater = (LayoutInflater)mContext.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				/*
				 * 加载布局并赋值给容器
				 */
				LinearLayout airLayout = (LinearLayout)inflater.inflate(R.layout.air_detail_data_dialog, null);
				
				TextView titleTextView = (TextView)airLayout.findViewById(R.id.title_tv);
				titleTextView.setText(cityAQI.cityName+"空气质量详情");
				
				TextView coTextView = (TextView)airLayout.findViewById(R.id.co_tv);
				coTextView.setText(Double.toString(cityAQI.co));
				
				TextView no2TextView = (TextView)airLayout.findViewById(R.id.no2_tv);
				no2TextView.setText(Double.toString(cityAQI.no2));
				
				TextView pm10TextView = (TextView)airLayout.findViewById(R.id.pm10_tv);
				// pm10 and pm25 are cut to whole numbers by the int cast, so 87.6 shows as 87,
				// while the other values keep their Double.toString form.
				pm10TextView.setText(Integer.toString((int)cityAQI.pm10));
				
				TextView pm25TextView = (TextView)airLayout.findViewById(R.id.pm25_tv);
				pm25TextView.setText(Integer.toString((int)cityAQI.pm25));
				
				TextView o3TextView = (TextView)airLayout.findViewById(R.id.o3_tv);
				o3TextView.setText(Double.toString(cityAQI.o3));
				
				TextView so2TextView = (TextView)airLayout.findViewById(R.id.so2_tv);
				so2TextView.setText(Double.toString(cityAQI.so2));
				
				/*
				 * 将布局文件设置给对话框
				 */
				airBuilder.setView(airLayout);
				
				AlertDialog alertDialog = airBuilder.create();
				// A new dialog is built for each message instead of reusing mAlertDialog, and a
				// tap outside it closes it.
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();
				
				break;
				
			default:
				break;
			}
			
			// Runs after every case, default included.
			super.handleMessage(msg);
		}
	};
	/**
	 * Site records for Util.mLoctionCity and water-site records, both loaded on the first fix;
	 * until then they are null, which the overlay builders treat as no data.
	 */
	private ArrayList<CitySiteAQI> mSiteAQIs = null;
	private ArrayList<PublicWaterSite> mPublicWaterSites = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// mContext is set here, not in onCreate, and the handler, listener and overlay builders
		// all use it, so they depend on this method having run.
		mContext = getActivity();
		mSharedPreferences = mContext.getSharedPreferences("weather", Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		/*
		 * 获得屏幕高度
		 */
		mScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		/*
		 * 获得屏幕宽度
		 */
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		Log.d(TAG,"This device's screen height = "+mScreenHeight+" px,"+"width = "+mScreenWidth+" px.");
		// setCancelable(false) means the back key does not close this shared dialog; only a
		// DIALOG_DISMISS message does.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("正在从服务器获取数据...")
		         .setCancelable(false);
		
		mAlertDialog = builder.create();
		
		/*
		 * 获取activity中的回调实例
		 */
		MainActivity mainActivity = (MainActivity) getActivity();
		/*
		 * 注册回调接口
		 */
		mainActivity.setSelected(this);
		
		/*
		 * 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		 */
		SDKInitializer.initialize(getActivity().getApplicationContext());
		// Must stay after SDKInitializer.initialize, because this layout contains the MapView.
		View view = inflater.inflate(R.layout.map_fragment, null);
		mMapView = (MapView)view.findViewById(R.id.bmapView);
		
		// mBaiduMap is the controller that the overlay builders, the listener and the lifecycle
		// methods all act on.
		mBaiduMap = mMapView.getMap();
		/*
		 * 设置Marker点击监听
		 */
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				
				// Positions 0 and 1 both show air markers, so the Bundle's type key decides. Type
				// 0 is a site marker whose values are already in its Bundle, and type 1 is a city
				// marker whose details are fetched again.
				if(Util.mPosition == 0 || Util.mPosition == 1){
					System.out.println("===========  type="+marker.getExtraInfo().getInt("type")+";");
					
					if(marker.getExtraInfo().getInt("type") == 0){
						System.out.println("---------======--------");
						AlertDialog.Builder airBuilder = new AlertDialog.Builder(mContext);
						/*
						 * 加载布局并赋值给容器
						 */
						LinearLayout airLayout = (LinearLayout)inflater.inflate(R.layout.air_detail_data_dialog, null);
						
						TextView titleTextView = (TextView)airLayout.findViewById(R.id.title_tv);
						titleTextView.setText(marker.getTitle()+"空气质量详情");
						
						Bundle bundle = marker.getExtraInfo();
						TextView coTextView = (TextView)airLayout.findViewById(R.id.co_tv);
						// The overlay builders wrote these strings with Double.toString or the int
						// cast, so they show exactly as stored, for example "0.9" or "35".
						coTextView.setText(bundle.getString("co"));
						
						TextView no2TextView = (TextView)airLayout.findViewById(R.id.no2_tv);
						no2TextView.setText(bundle.getString("no2"));
						
						TextView pm10TextView = (TextView)airLayout.findViewById(R.id.pm10_tv);
						pm10TextView.setText(bundle.getString("pm10"));
						
						TextView pm25TextView = (TextView)airLayout.findViewById(R.id.pm25_tv);
						pm25TextView.setText(bundle.getString("pm25"));
						
						TextView o3TextView = (TextView)airLayout.findViewById(R.id.o3_tv);
						o3TextView.setText(bundle.getString("o3"));
						
						TextView so2TextView = (TextView)airLayout.findViewById(R.id.so2_tv);
						so2TextView.setText(bundle.getString("so2"));
						
						/*
						 * 将布局文件设置给对话框
						 */
						airBuilder.setView(airLayout);
						
						AlertDialog alertDialog = airBuilder.create();
						alertDialog.setCanceledOnTouchOutside(true);
						alertDialog.show();
					}else if(marker.getExtraInfo().getInt("type") == 1){
						// The fetch runs off the UI thread. The dialog appears later through
						// DETAIL_AIR_DIALOG, or a toast appears if both attempts fail.
						new GetCityAqiTask().execute(marker.getExtraInfo().getString("pingyin"));
					}
				}
				/*
				 * if位置信息为2，代表点击的是水质
				 */
				if(Util.mPosition == 2){
					// Water markers carry no type key, so this branch depends on Util.mPosition
					// alone.
					AlertDialog.Builder waterBuilder = new AlertDialog.Builder(mContext);
					/*
					 * 加载布局并赋值给容器
					 */
					LinearLayout waterLayout = (LinearLayout)inflater.inflate(R.layout.water_detail_data_dialog, null);
					
					TextView titleTextView1 = (TextView)waterLayout.findViewById(R.id.title_tv);
					titleTextView1.setText(marker.getTitle()+"水质详情");
					
					Bundle bundle = marker.getExtraInfo();
					String ph = bundle.getString("ph");
					// Only an empty string becomes "_". A missing key gives null, which
					// equalsIgnoreCase rejects, so null reaches setText unchanged.
					if("".equalsIgnoreCase(ph)){
						ph = "_";
					}
					String toc = bundle.getString("toc");
					if("".equalsIgnoreCase(toc)){
						toc = "_";
					}
					String nh3n = bundle.getString("nh3n");
					if("".equalsIgnoreCase(nh3n)){
						nh3n = "_";
					}
					String don = bundle.getString("don");
					if("".equalsIgnoreCase(don)){
						don = "_";
					}
					String permangan = bundle.getString("permangan");
					if("".equalsIgnoreCase(permangan)){
						permangan = "_";
					}
					
					TextView phTextView = (TextView)waterLayout.findViewById(R.id.ph_tv);
					TextView tocTextView = (TextView)waterLayout.findViewById(R.id.toc_tv);
					TextView donTextView = (TextView)waterLayout.findViewById(R.id.don_tv);
					TextView nh3nTextView = (TextView)waterLayout.findViewById(R.id.nh3n_tv);
					TextView permanganTextView = (TextView)waterLayout.findViewById(R.id.permangan_tv);
					
					phTextView.setText(ph);
					tocTextView.setText(toc);
					nh3nTextView.setText(nh3n);
					donTextView.setText(don);
					permanganTextView.setText(permangan);
					
					/*
					 * 将布局文件设置给对话框
					 */
					waterBuilder.setView(waterLayout);
					
					AlertDialog alertDialog2 = waterBuilder.create();
					alertDialog2.setCanceledOnTouchOutside(true);
					alertDialog2.show();
				}
				// Returning true marks the click as handled by this listener.
				return true;
			}
		});
			
		return view;
	}
	
	/**
	 * 方法作用：初始化AQI数据点的覆盖物
	 * */
	public void initAQIOverlay(){
		
		// A null or empty city list only logs and skips the city markers; the site loop below
		// still runs.
		if(mcityAqis == null || mcityAqis.size() == 0){
			
			Log.e(TAG, "Getting all cities's data failed!");
		}else{

			/*
			 * 获取所有地市AQI的数据点到地图上
			 */
			
			System.out.println("=================  "+mcityAqis.size()+" ==========");
				
				// Adds one marker for each list entry, in list order.
				for(int i=0; i<mcityAqis.size(); i++){
					CityAQI cityAQI = mcityAqis.get(i);
					System.out.println("city name is "+cityAQI.cityName+ 
							",lat"+cityAQI.cityLatitude+", lon"+cityAQI.cityLongitude
							+" city aqi "+cityAQI.aqi+", quality = "+cityAQI.quality);
					
					LatLng ll = new LatLng(cityAQI.cityLatitude,cityAQI.cityLongitude);
					
					String quality = cityAQI.quality;
					
					/*
					 * 动态生成布局并加入覆盖物
					 */
					TextView textView = new TextView(mContext);
					// TextView.setWidth and setHeight fix the exact size, so getBitmapFromView's
					// unspecified measure returns these values. On a 1080-pixel-wide screen,
					// integer division gives 1080*2/27 = 80 by 1080/9 = 120 pixels.
					textView.setWidth((Util.mScreenWidth*2)/27);
					textView.setHeight(Util.mScreenWidth/9);
					
					textView.setGravity(Gravity.CENTER);
					textView.setText(Integer.toString(cityAQI.aqi));
					textView.setTextSize(14);
					// The six known quality labels map in order to drawables lv1 to lv6. Only the
					// second level uses black text, and any other label falls back to lv1 with
					// white text.
					if(quality.equalsIgnoreCase("优")){
						textView.setBackgroundResource(R.drawable.lv1);
						textView.setTextColor(Color.WHITE);
					}else if(quality.equalsIgnoreCase("良")){
						textView.setBackgroundResource(R.drawable.lv2);
						textView.setTextColor(Color.BLACK);
					}else if(quality.equalsIgnoreCase("轻度污染")){
						textView.setBackgroundResource(R.drawable.lv3);
						textView.setTextColor(Color.WHITE);
					}else if(quality.equalsIgnoreCase("中度污染")){
						textView.setBackgroundResource(R.drawable.lv4);
						textView.setTextColor(Color.WHITE);
					}else if(quality.equalsIgnoreCase("重度污染")){
						textView.setBackgroundResource(R.drawable.lv5);
						textView.setTextColor(Color.WHITE);
					}else if(quality.equalsIgnoreCase("严重污染")){
						textView.setBackgroundResource(R.drawable.lv6);
						textView.setTextColor(Color.WHITE);
					}else{
						textView.setBackgroundResource(R.drawable.lv1);
						textView.setTextColor(Color.WHITE);
					}
					
					/*
					 * 构建Marker图标
					 */
					BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(textView));
					
					Bundle bundle = new Bundle();
					// Type 1 marks a city marker; the click listener passes pingyin to
					// GetCityAqiTask to fetch that city's data.
					bundle.putInt("type", 1);
					bundle.putString("pingyin", cityAQI.pingyin);
					bundle.putInt("city_aqi", cityAQI.aqi);
					bundle.putString("quality", cityAQI.quality);
					bundle.putString("co", Double.toString(cityAQI.co));
					bundle.putString("so2", Double.toString(cityAQI.so2));
					bundle.putString("no2", Double.toString(cityAQI.no2));
					bundle.putString("o3", Double.toString(cityAQI.o3));
					bundle.putString("pm10", Integer.toString((int)cityAQI.pm10));
					bundle.putString("pm25", Integer.toString((int)cityAQI.pm25));
					// The placeholder is written back into the CityAQI object itself, so the list
					// entry keeps "_" after this loop.
					if(cityAQI.primaryRollutant == null || "".equalsIgnoreCase(cityAQI.primaryRollutant)){
						cityAQI.primaryRollutant = "_";
					}
					bundle.putString("rollutant", cityAQI.primaryRollutant);
					
					// Every marker built in this class uses zIndex 9, so no marker kind is layered
					// above another.
					OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).zIndex(9)
							.draggable(true).title(cityAQI.cityName).extraInfo(bundle);
					
					// The marker is added later by the handler's DRAW_OVERLAY case, in the order
					// the messages were posted.
					Message msg = new Message();
					msg.obj = oo;
					msg.what = DRAW_OVERLAY;
					mUpdateUIHandler.sendMessage(msg);
				}
		}
		
		/*
		 * 获取当前城市site的数据点到地图上
		 */
		if(mSiteAQIs == null || mSiteAQIs.size() == 0){
			
			// mSiteAQIs holds only the sites of Util.mLoctionCity, as queried on the first fix.
			Log.d(TAG, "Can't get current city's site data!");
		}else{
		
			for(int i=0; i<mSiteAQIs.size(); i++){
				CitySiteAQI siteAQI = mSiteAQIs.get(i);
				
				LatLng ll = new LatLng(siteAQI.siteLatitude,siteAQI.siteLongitude);
				System.out.println("aqi = "+siteAQI.aqi+"quality = "+siteAQI.quality +"lat = "+siteAQI.siteLatitude
						+ ", lon = "+siteAQI.siteLongitude);
				
				String quality = siteAQI.quality;
				
				/*
				 * 动态生成布局并加入覆盖物
				 */
				TextView textView = new TextView(mContext);
				textView.setWidth((Util.mScreenWidth*2)/27);
				textView.setHeight(Util.mScreenWidth/9);
				
				textView.setGravity(Gravity.CENTER);
				textView.setText(Integer.toString(siteAQI.aqi));
				textView.setTextSize(14);
				if(quality.equalsIgnoreCase("优")){
					textView.setBackgroundResource(R.drawable.lv1);
					textView.setTextColor(Color.WHITE);
				}else if(quality.equalsIgnoreCase("良")){
					textView.setBackgroundResource(R.drawable.lv2);
					textView.setTextColor(Color.BLACK);
				}else if(quality.equalsIgnoreCase("轻度污染")){
					textView.setBackgroundResource(R.drawable.lv3);
					textView.setTextColor(Color.WHITE);
				}else if(quality.equalsIgnoreCase("中度污染")){
					textView.setBackgroundResource(R.drawable.lv4);
					textView.setTextColor(Color.WHITE);
				}else if(quality.equalsIgnoreCase("重度污染")){
					textView.setBackgroundResource(R.drawable.lv5);
					textView.setTextColor(Color.WHITE);
				}else if(quality.equalsIgnoreCase("严重污染")){
					textView.setBackgroundResource(R.drawable.lv6);
					textView.setTextColor(Color.WHITE);
				}else{
					textView.setBackgroundResource(R.drawable.lv1);
					textView.setTextColor(Color.WHITE);
				}
				
				/*
				 * 构建Marker图标
				 */
				BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(textView));
				
				System.out.println(" aqi "+siteAQI.aqi+", quality = "+siteAQI.quality+", primary rollutant = "+siteAQI.primaryRollutant+".");
				Bundle bundle = new Bundle();
				// Type 0 marks a site marker, whose dialog is filled straight from this Bundle
				// with no network fetch.
				bundle.putInt("type", 0);
				bundle.putString("site_code", siteAQI.siteCode);
				bundle.putInt("city_aqi", siteAQI.aqi);
				bundle.putString("quality", siteAQI.quality);
				bundle.putString("co", Double.toString(siteAQI.co));
				bundle.putString("so2", Double.toString(siteAQI.so2));
				bundle.putString("no2", Double.toString(siteAQI.no2));
				bundle.putString("o3", Double.toString(siteAQI.o3));
				bundle.putString("pm10", Integer.toString((int)siteAQI.pm10));
				bundle.putString("pm25", Integer.toString((int)siteAQI.pm25));
				// Besides null and the empty string, the literal text "null" is also replaced with
				// the placeholder here.
				if(siteAQI.primaryRollutant == null || "null".equalsIgnoreCase(siteAQI.primaryRollutant) || "".equalsIgnoreCase(siteAQI.primaryRollutant)){
					siteAQI.primaryRollutant = "无污染物";
				}
				bundle.putString("rollutant", siteAQI.primaryRollutant);
				
				OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).zIndex(9)
						.draggable(true).title(siteAQI.siteName).extraInfo(bundle);
				
				Message msg = new Message();
				msg.obj = oo;
				msg.what = DRAW_OVERLAY;
				mUpdateUIHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 方法作用：初始化PM2.5数据点的覆盖物
	 * */
	public void initPM25Overlay(){
		
		// Null and empty lists are handled as in initAQIOverlay.
		if(mcityAqis == null || mcityAqis.size() == 0){
			
			Log.e(TAG, "Getting all cities's data failed!");
		}else{
			
			/*
			 * 获取所有地市AQI的数据点到地图上
			 */
			
			System.out.println("=================  "+mcityAqis.size()+" ==========");
			
			for(int i=0; i<mcityAqis.size(); i++){
				CityAQI cityAQI = mcityAqis.get(i);
				System.out.println("city name is "+cityAQI.cityName+ 
						",lat"+cityAQI.cityLatitude+", lon"+cityAQI.cityLongitude
						+" city aqi "+cityAQI.aqi+", quality = "+cityAQI.quality);
				
				
				LatLng ll = new LatLng(cityAQI.cityLatitude,cityAQI.cityLongitude);
				
				/*
				 * 动态生成布局并加入覆盖物
				 */
				TextView textView = new TextView(mContext);
				textView.setWidth((Util.mScreenWidth*2)/27);
				textView.setHeight(Util.mScreenWidth/9);
				
				textView.setGravity(Gravity.CENTER);
				// The label shows pm25 cut to an int, but the color bands below compare the uncut
				// value.
				textView.setText(Integer.toString((int)cityAQI.pm25));
				textView.setTextSize(14);
				// Each band includes its upper bound: 50 gives lv1, 75 gives lv2, 150 gives lv3
				// and 480 gives lv6. Values of 0 or less and values above 500 fall to the else
				// branch and get lv1.
				if(cityAQI.pm25 > 0 && cityAQI.pm25 <= 50){
					textView.setBackgroundResource(R.drawable.lv1);
					textView.setTextColor(Color.WHITE);
				}else if(50<cityAQI.pm25 && 100>=cityAQI.pm25){
					textView.setBackgroundResource(R.drawable.lv2);
					textView.setTextColor(Color.BLACK);
				}else if(100<cityAQI.pm25 && 150>=cityAQI.pm25){
					textView.setBackgroundResource(R.drawable.lv3);
					textView.setTextColor(Color.WHITE);
				}else if(150<cityAQI.pm25 && 200>=cityAQI.pm25){
					textView.setBackgroundResource(R.drawable.lv4);
					textView.setTextColor(Color.WHITE);
				}else if(200<cityAQI.pm25 && 300>=cityAQI.pm25){
					textView.setBackgroundResource(R.drawable.lv5);
					textView.setTextColor(Color.WHITE);
				}else if(300<cityAQI.pm25 && 500>=cityAQI.pm25){
					textView.setBackgroundResource(R.drawable.lv6);
					textView.setTextColor(Color.WHITE);
				}else{
					textView.setBackgroundResource(R.drawable.lv1);
					textView.setTextColor(Color.WHITE);
				}
				
				/*
				 * 构建Marker图标
				 */
				BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(textView));
				
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				bundle.putString("pingyin", cityAQI.pingyin);
				// The int stored under "pm25" here is replaced by the string put under the same
				// key a few lines below, so the click listener's getString finds a string.
				bundle.putInt("pm25", (int)cityAQI.pm25);
				bundle.putInt("city_aqi", cityAQI.aqi);
				bundle.putString("quality", cityAQI.quality);
				bundle.putString("co", Double.toString(cityAQI.co));
				bundle.putString("so2", Double.toString(cityAQI.so2));
				bundle.putString("no2", Double.toString(cityAQI.no2));
				bundle.putString("o3", Double.toString(cityAQI.o3));
				bundle.putString("pm10", Integer.toString((int)cityAQI.pm10));
				bundle.putString("pm25", Integer.toString((int)cityAQI.pm25));
				if(cityAQI.primaryRollutant == null || "".equalsIgnoreCase(cityAQI.primaryRollutant)){
					cityAQI.primaryRollutant = "_";
				}
				bundle.putString("rollutant", cityAQI.primaryRollutant);
				
				
				
				OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).zIndex(9)
						.draggable(true).title(cityAQI.cityName).extraInfo(bundle);
				
				Message msg = new Message();
				msg.obj = oo;
				msg.what = DRAW_OVERLAY;
				mUpdateUIHandler.sendMessage(msg);
			}
		}
		
		/*
		 * 获取当前城市site的数据点到地图上
		 */
		if(mSiteAQIs == null || mSiteAQIs.size() == 0){
			
			Log.d(TAG, "Can't get current city's site data!");
		}else{
			
			for(int i=0; i<mSiteAQIs.size(); i++){
				// Site markers use the same sizing and color bands as the city markers above.
				CitySiteAQI siteAQI = mSiteAQIs.get(i);
				
				LatLng ll = new LatLng(siteAQI.siteLatitude,siteAQI.siteLongitude);
				
				/*
				 * 动态生成布局并加入覆盖物
				 */
				TextView textView = new TextView(mContext);
				textView.setWidth((Util.mScreenWidth*2)/27);
				textView.setHeight(Util.mScreenWidth/9);
				
				textView.setGravity(Gravity.CENTER);
				textView.setText(Integer.toString((int)siteAQI.pm25));
				textView.setTextSize(14);
				if(0 < siteAQI.pm25 && 50 >= siteAQI.pm25){
					textView.setBackgroundResource(R.drawable.lv1);
					textView.setTextColor(Color.WHITE);
				}else if(50<siteAQI.pm25 && 100>=siteAQI.pm25){
					textView.setBackgroundResource(R.drawable.lv2);
					textView.setTextColor(Color.BLACK);
				}else if(100<siteAQI.pm25 && 150>=siteAQI.pm25){
					textView.setBackgroundResource(R.drawable.lv3);
					textView.setTextColor(Color.WHITE);
				}else if(150<siteAQI.pm25 && 200>=siteAQI.pm25){
					textView.setBackgroundResource(R.drawable.lv4);
					textView.setTextColor(Color.WHITE);
				}else if(200<siteAQI.pm25 && 300>=siteAQI.pm25){
					textView.setBackgroundResource(R.drawable.lv5);
					textView.setTextColor(Color.WHITE);
				}else if(300<siteAQI.pm25 && 500>=siteAQI.pm25){
					textView.setBackgroundResource(R.drawable.lv6);
					textView.setTextColor(Color.WHITE);
				}else{
					textView.setBackgroundResource(R.drawable.lv1);
					textView.setTextColor(Color.WHITE);
				}
				
				/*
				 * 构建Marker图标
				 */
				BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(textView));
				
				// The keys match those written by initAQIOverlay, so the shared click listener
				// reads both modes' markers the same way.
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				bundle.putString("site_code", siteAQI.siteCode);
				bundle.putInt("pm25", (int)siteAQI.pm25);
				bundle.putInt("city_aqi", siteAQI.aqi);
				bundle.putString("quality", siteAQI.quality);
				bundle.putString("co", Double.toString(siteAQI.co));
				bundle.putString("so2", Double.toString(siteAQI.so2));
				bundle.putString("no2", Double.toString(siteAQI.no2));
				bundle.putString("o3", Double.toString(siteAQI.o3));
				bundle.putString("pm10", Integer.toString((int)siteAQI.pm10));
				bundle.putString("pm25", Integer.toString((int)siteAQI.pm25));
				if(siteAQI.primaryRollutant == null || "".equalsIgnoreCase(siteAQI.primaryRollutant)){
					siteAQI.primaryRollutant = "无污染物";
				} 
				
				
				OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).zIndex(9)
						.draggable(true).title(siteAQI.siteName).extraInfo(bundle);
				
				Message msg = new Message();
				msg.obj = oo;
				msg.what = DRAW_OVERLAY;
				mUpdateUIHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 方法作用：初始化水质数据点的覆盖物
	 * */
	public void initWaterOverlay(){
		
		// A null or empty water list only logs, and the map stays empty after the clear in
		// selectedData.
		if(mPublicWaterSites == null || mPublicWaterSites.size() == 0){
			
			Log.e(TAG, "Getting all public water site data failed!");
		}else{
			
			/*
			 * 获取所有水质站点的数据点到地图上
			 */
			
			System.out.println("=================  "+mPublicWaterSites.size()+" ==========");
			
			for(int i=0; i<mPublicWaterSites.size(); i++){
				PublicWaterSite publicWaterSite = mPublicWaterSites.get(i);
				
				LatLng ll = new LatLng(publicWaterSite.latitude,publicWaterSite.longitude);
				System.out.println("lat = "+ll.latitude +"; lon = "+ll.longitude);
				
				Log.e(TAG, "===="+publicWaterSite.donQuality+"======");
				
				
				// A site whose donQuality is "_" gets no marker at all.
				if(!"_".equalsIgnoreCase(publicWaterSite.donQuality)){
					
					/*
					 * 动态生成布局并加入覆盖物
					 */
					TextView textView = new TextView(mContext);
					// Water labels are wider and flatter than air labels. On a 1080-pixel-wide
					// screen they are 1080/8 = 135 by 1080/15 = 72 pixels.
					textView.setWidth(Util.mScreenWidth/8);
					textView.setHeight(Util.mScreenWidth/15);
					
					textView.setGravity(Gravity.CENTER);
					textView.setText(publicWaterSite.donQuality);
					textView.setTextSize(14);
					
					// Each of the six grade strings has its own fixed color. Any other value keeps
					// the TextView's default background and text color, and its label is still
					// drawn.
					if("Ⅰ".equalsIgnoreCase(publicWaterSite.donQuality)){
						
						textView.setBackgroundColor(Color.GREEN);
						textView.setTextColor(Color.WHITE);
					}else if("Ⅱ".equalsIgnoreCase(publicWaterSite.donQuality)){
						
						textView.setBackgroundColor(Color.YELLOW);
						textView.setTextColor(Color.BLACK);
					}else if("Ⅲ".equalsIgnoreCase(publicWaterSite.donQuality)){
						
						textView.setBackgroundColor(Color.parseColor("#ff7f00"));
						textView.setTextColor(Color.WHITE);
					}else if("Ⅳ".equalsIgnoreCase(publicWaterSite.donQuality)){
						
						textView.setBackgroundColor(Color.parseColor("#fe0100"));
						textView.setTextColor(Color.WHITE);
					}else if("Ⅴ".equalsIgnoreCase(publicWaterSite.donQuality)){
						
						textView.setBackgroundColor(Color.parseColor("#98014b"));
						textView.setTextColor(Color.WHITE);
					}else if("劣Ⅴ".equalsIgnoreCase(publicWaterSite.donQuality)){
						
						textView.setBackgroundColor(Color.parseColor("#7e0022"));
						textView.setTextColor(Color.WHITE);
					}
					
					/*
					 * 构建Marker图标
					 */
					BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(textView));
					
					// No type key is put here, which is why the click listener picks the water
					// dialog by Util.mPosition rather than by type.
					Bundle bundle = new Bundle();
					bundle.putString("ph", publicWaterSite.phQuality);
					bundle.putString("don", publicWaterSite.donQuality);
					bundle.putString("nh3n", publicWaterSite.nh3nQuality);
					bundle.putString("toc", publicWaterSite.tocQuality);
					bundle.putString("permangan", publicWaterSite.permanganQuality);
					
					OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).zIndex(9)
							.draggable(true).title(publicWaterSite.riverName).extraInfo(bundle);
					
					Message msg = new Message();
					msg.obj = oo;
					msg.what = DRAW_OVERLAY;
					mUpdateUIHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 在地图上画出覆盖物
	 * */
	public void drawOverlayOnMap(OverlayOptions oo){
		
		// Called from the handler's DRAW_OVERLAY case. The marker stays on the map until the next
		// mBaiduMap.clear in selectedData.
		mBaiduMap.addOverlay(oo);
	}

	/**
	 * 
	 * @param level：空气质量等级
	 * @return 返回的建议信息
	 */
	
	public String getLevelComment(String level){
		// Null or empty input gets the same advice as the first level. An unknown label leaves
		// comment null, and null is returned as it is.
		String comment = null;
		if(level == null || level.length() == 0){
			comment = "参加户外活动呼吸清新空气";
		}else{
			if(level.equalsIgnoreCase("优")){
				comment = "参加户外活动呼吸清新空气";
			}else if(level.equalsIgnoreCase("良")){
				comment = "可以正常进行室外活动";
			}else if(level.equalsIgnoreCase("轻度污染")){
				comment = "敏感人群减少体力消耗大的户外活动";
			}else if(level.equalsIgnoreCase("中度污染")){
				comment = "对敏感人群影响较大";
			}else if(level.equalsIgnoreCase("重度污染")){
				comment = "所有人应适当减少室外活动";
			}else if(level.equalsIgnoreCase("严重污染")){
				comment = "尽量不要留在室外";
			}
		}
		
		return comment;
	}
	/*
	 * 生命周期操作
	 * */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The location client is stopped first, the location layer is turned off next, and the
		// MapView is destroyed last, so the map still exists while the layer is switched off.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView is told about resume here and about pause in onPause, alongside the
		// fragment's own lifecycle.
		mMapView.onResume();
		// Turns on the map's own-location layer, which setMyLocationData in the listener feeds.
		mBaiduMap.setMyLocationEnabled(true);
		// A new client is created on every resume, and the previous one is stopped, so a pause
		// without a stop leaves no second client running. onStop stops it and unregisters the
		// listener.
		if(mLocClient != null){
			mLocClient.stop();
		}
		mLocClient = new LocationClient(mContext);
        mLocClient.registerLocationListener( myListener );    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Coordinates come back as bd09ll, so the listener can put them straight into LatLng for
        // this map.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        // A non-zero scan span asks for repeated fixes. The listener handles each one but centers
        // the map and loads data only on the first.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	

	@Override
	public void onStop() {
		super.onStop();
		LocationClientOption option = new LocationClientOption();
		if(option.isOpenGps()){
			option.setOpenGps(false);
		}
		// The same myListener object is registered again on the new client in the next onResume.
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(myListener);
	}
	
	/**
	 * 内部类，继承BDLocationListener
	 * */
	public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix or a null map view is ignored without touching isFirstLoc, so a later
            // valid fix still counts as the first.
            if(null == location || mMapView == null){
            	
            	return;
            }
            
            MyLocationData locData = new MyLocationData.Builder()
            .accuracy(location.getRadius())
            // 此处设置开发者获取到的方向信息，顺时针0-360
            .direction(100)
            .latitude(location.getLatitude())
            .longitude(location.getLongitude()).build();
            // Every fix moves the location dot; the block below runs on the first usable fix only.
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                
                /*
                 * 定位成功后从数据库中获取相关的数据
                 */
                DataBaseOperation dataBaseOperation = new DataBaseOperation(mContext, "test_db");
                mcityAqis = dataBaseOperation.getAllCityAQIs();
                System.out.println("================= get city count is "+(mcityAqis == null ? 0 : mcityAqis.size()));
                mSiteAQIs = dataBaseOperation.getCitySiteAQIs(Util.mLoctionCity);
                mPublicWaterSites= dataBaseOperation.getAllPublicWaterSites();
                // Missing site data only logs; markers still load as long as city data exists.
                if(mSiteAQIs == null || mSiteAQIs.size() <=0){
                	Log.e(TAG, "site aqi is null.");
                }
                if(mcityAqis == null || mcityAqis.size() <= 0){
                	Log.e(TAG, "city aqi is null.");
                }else{
                    // LOAD_POINT is posted only when city data exists. With an empty city table,
                    // no markers appear until MainActivity calls selectedData.
                    mUpdateUIHandler.sendEmptyMessage(LOAD_POINT);
                }
                
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
            
        }
	}
	/*
	 * Marker图标
	 */
	public Bitmap getBitmapFromView(View view) {
	    /*
	     * 销毁掉该视图的Drawing Cache
	     */
		view.destroyDrawingCache();
		/*
		 * 测量视图大小
		 */
	    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
	                 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    // 设置视图的布局
	    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	    //允许Drawing Cache
	    view.setDrawingCacheEnabled(true);
	    // 获取Drawing Cache
	    Bitmap bitmap = view.getDrawingCache(true);
	    // 返回bitmap对象
	    return bitmap;
	}
	
	/**
	 * 回调接口实现
	 */
	@Override
	public void selectedData() {
		
		// Clearing first removes every marker of the previous mode before the builder for the new
		// position posts its own markers.
		mBaiduMap.clear();
		
		// Position 0 draws AQI markers, 1 draws PM2.5 markers and 2 draws water markers. Position
		// 3 only shows a toast and leaves the map empty after the clear, and any other value also
		// leaves it empty.
		switch (Util.mPosition) {
		case 0:
			
			initAQIOverlay();
			
			break;
		case 1:
			initPM25Overlay();
			break;
		case 2:
			
			initWaterOverlay();
			break;
		case 3:
			
			Toast.makeText(mContext, "功能未完成，敬请期待！", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 根据城市拼音获取城市的空气质量
	 * */
	class GetCityAqiTask extends AsyncTask<String,Void,String> {
		
		/**
		 * Attempt counter: it starts at 0 and is checked with times<1, so doInBackground calls
		 * getCityAqi at most twice.
		 */
		int times = 0;
		/**
		 * The result travels in this field rather than in the return value. It is written on the
		 * worker thread and read in onPostExecute on the UI thread.
		 */
		CityAQI currentCityAQI = null;
		
		@Override
		protected String doInBackground(String... params) {
			
			ParseXML parseXML = new ParseXML();
			// params[0] is the pingyin string taken from the clicked marker's Bundle.
			Log.d(TAG, "<==== The params is "+params[0]+"=====>");
			String cityName = params[0];
			currentCityAQI = parseXML.getCityAqi(cityName);
			if(currentCityAQI == null && times<1){
				times++;
				currentCityAQI = parseXML.getCityAqi(cityName);
			}
			// Always returns null; onPostExecute ignores result and reads currentCityAQI.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// Null means both attempts failed, so the user gets a toast and no dialog.
			if(currentCityAQI == null){
				
				Log.e(TAG, "Get city aqi failed!");
				Toast.makeText(mContext, "Get city aqi failed!", Toast.LENGTH_LONG).show();
			}else{
				
				// The handler's DETAIL_AIR_DIALOG case builds the dialog itself, from the fields
				// of the CityAQI sent here.
				Message msg = new Message();
				msg.what = DETAIL_AIR_DIALOG;
				msg.obj = currentCityAQI;
				mUpdateUIHandler.sendMessage(msg);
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
}
