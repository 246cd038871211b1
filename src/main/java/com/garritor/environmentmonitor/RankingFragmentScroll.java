/*
 * Shows the same air-quality rankings for Util.mLoctionCity as two plain ListViews in one
 * scrolling layout, with a modal dialog while data loads. onCreateView builds the dialog and
 * views, then starts GetWebDataTask. refresh, called through MainActivity.IRefresh, starts another
 * one. Each task shows the dialog, fetches ascending and descending rankings in the background,
 * then dismisses or retitles the dialog and posts UPDATE_LIST. mUpdateUIHandler then rebuilds both
 * adapters' rows and the header.
 */
package com.garritor.environmentmonitor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garritor.air.CityAQI;
import com.garritor.util.ChineseToSpell;
import com.garritor.util.ParseXML;
import com.garritor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RankingFragmentScroll extends Fragment implements
		MainActivity.IRefresh {

	private final String TAG = "RankingFragment";

	private Context mContext;
	private ViewFlipper mViewFlipper;
	// 设置手势监听
	private GestureDetector detector;

	private Handler mHandler;
	private ListView bestFiveLV;
	private ListView worstFiveLV;
	private SimpleAdapter adapter1;
	private SimpleAdapter adapter2;

	// animation
	Animation leftInAnimation;
	Animation rightInAnimation;
	Animation leftOutAnimation;
	Animation rightOutAnimation;

	/**
	 * Backing rows for adapter1, cleared and refilled in place on every update.
	 */
	private ArrayList<Map<String, Object>> mASCMapList = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> mDESCMapList = new ArrayList<Map<String, Object>>();
	/**
	 * Replaced by each background fetch and may become null when a fetch fails.
	 */
	private ArrayList<CityAQI> mASCRankList = new ArrayList<CityAQI>();
	private ArrayList<CityAQI> mDESCRankList = new ArrayList<CityAQI>();
	private TextView mRankingTV;
	private TextView mLoctionCityTV;
	private TextView mIndexTV;
	private TextView mQualityTV;
	/**
	 * One dialog instance is reused by every task run, shown in onPreExecute and dismissed in
	 * onPostExecute.
	 */
	private AlertDialog mAlertDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mHandler = new Handler();
		mContext = getActivity();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mContext);
		// Not cancelable, so the user can't close it; only the task's dismiss calls end it.
		alertDialogBuilder.setMessage("\u951f\u65a4\u62f7\u951f\u8282\u4ece\u51e4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u951f\ufffd..").setCancelable(false);
		mAlertDialog = alertDialogBuilder.create();
		View view = inflater.inflate(R.layout.rank_fragment_scrollview, null);
		mLoctionCityTV = (TextView) view.findViewById(R.id.location_city);
		mRankingTV = (TextView) view.findViewById(R.id.ranking);
		mIndexTV = (TextView) view.findViewById(R.id.index);
		mQualityTV = (TextView) view.findViewById(R.id.quality);

		// Rows appear only after the task posts UPDATE_LIST, and by then both adapters below have
		// been set.
		new GetWebDataTask().execute(Util.mLoctionCity);
		bestFiveLV = (ListView) view.findViewById(R.id.best_five);
		bestFiveLV.setDivider(getResources().getDrawable(
				R.drawable.horizontal_line));
		adapter1 = new SimpleAdapter(
				mContext,
				mASCMapList,
				R.layout.ranklist_row,
				new String[] { "rank", "city", "index", "quality" },
				new int[] { R.id.rank_tv, R.id.city_tv, R.id.index_tv,
						R.id.quality_tv });
		bestFiveLV.setAdapter(adapter1);

		worstFiveLV = (ListView) view.findViewById(R.id.worsr_five);
		worstFiveLV.setDivider(getResources().getDrawable(
				R.drawable.horizontal_line));
		adapter2 = new SimpleAdapter(
				mContext,
				mDESCMapList,
				R.layout.ranklist_row,
				new String[] { "rank", "city", "index", "quality" },
				new int[] { R.id.rank_tv, R.id.city_tv, R.id.index_tv,
						R.id.quality_tv });
		worstFiveLV.setAdapter(adapter2);

		return view;
	}

	/**
	 * Each call makes a fresh task, so the retry counter starts at zero again and the dialog is
	 * shown again.
	 */
	@Override
	public void refresh() {
		new GetWebDataTask().execute(Util.mLoctionCity);
	}

	class GetWebDataTask extends AsyncTask<String, Void, String> {
		/**
		 * Per-task counter that limits the ascending query to one retry.
		 */
		int times;
		@Override
		protected void onPostExecute(String result) {
			// Both rankings must be non-empty for the dialog to close at once.
			if (mASCRankList != null && mASCRankList.size() != 0
					&& mDESCRankList != null && mDESCRankList.size() != 0) {
				mAlertDialog.dismiss();
			} else {
				mAlertDialog.setMessage("\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7ede\u044d\u62f7\u57fd\u951f");
				// On failure the dialog shows a new message, and a Timer dismisses it 2000 ms
				// later instead of right away.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						mAlertDialog.dismiss();
					}
				}, 2000);
			}
			// Posted in both branches, so a failed fetch still clears the lists on screen.
			mUpdateUIHandler.sendEmptyMessage(UPDATE_LIST);
			
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			mAlertDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
    
		@Override
		protected String doInBackground(String... params) {
			ParseXML parseXML = new ParseXML();
			Log.d(TAG, "<==== The params is " + params[0] + "=====>");
			String loction = ChineseToSpell.getPingYin(params[0]);
			Log.d(TAG, "<====PinYing The params is " + loction + "=====PinYing>");
			mASCRankList = parseXML.getRankedCityAQIs(loction, "ASC", 10);
			// A null first ascending result triggers exactly one more attempt. The descending
			// query below gets none.
			if(mASCRankList==null && times<1){
		       times++;
		       mASCRankList = parseXML.getRankedCityAQIs(loction, "ASC", 10);
			}
			mDESCRankList = parseXML.getRankedCityAQIs(loction, "DESC", 10);
			return null;
		}
	}

	final private int UPDATE_LIST = 0;
	/**
	 * Builds n - 1 rows from each n-entry ranking and uses the last ascending entry for the
	 * header.
	 */
	private Handler mUpdateUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_LIST) {
				int i = 0;
				mASCMapList.clear();
				mDESCMapList.clear();
				// Both map lists were cleared above before this check, so a failed fetch leaves
				// them empty. Both adapters are notified after the branches.
				if (mASCRankList != null && mASCRankList.size() != 0) {
					for (i = 0; i < mASCRankList.size() - 1; ++i) {
						Map<String, Object> item = new HashMap<String, Object>();
						CityAQI cityAQI = mASCRankList.get(i);
						item.put("rank", cityAQI.rank);
						item.put("city", cityAQI.cityName);
						item.put("index", cityAQI.aqi);
						item.put("quality", cityAQI.quality);
						mASCMapList.add(item);
					}
					// The last ascending element is the located city, which is why the loop above
					// stops before it; for example, 11 entries give 10 rows plus this header
					// entry.
					CityAQI cityAQI = mASCRankList.get(mASCRankList.size() - 1);
					mRankingTV.setText("" + cityAQI.rank);
					mLoctionCityTV.setText(cityAQI.cityName);
					mIndexTV.setText("" + cityAQI.aqi);
					mQualityTV.setText(cityAQI.quality);
				} else {
					Log.e(TAG, "Getting data failed!");
				}

				if (mDESCRankList != null && mDESCRankList.size() != 0) {
					// The descending list also leaves out its final entry.
					for (i = 0; i < mDESCRankList.size() - 1; ++i) {
						Map<String, Object> item = new HashMap<String, Object>();
						CityAQI cityAQI = mDESCRankList.get(i);
						item.put("rank", cityAQI.rank);
						item.put("city", cityAQI.cityName);
						item.put("index", cityAQI.aqi);
						item.put("quality", cityAQI.quality);
						mDESCMapList.add(item);
					}
				} else {
					Log.e(TAG, "Getting data failed!");
				}
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};
}
