/*
 * Shows air-quality rankings for the city held in Util.mLoctionCity, as two pull-to-refresh lists
 * on a ViewFlipper that the user switches between by swiping. onCreateView builds the views and
 * starts GetWebDataTask, which fetches an ascending and a descending ranking in the background.
 * When the task finishes, it posts UPDATE_LIST to mUpdateUIHandler. The handler copies the
 * rankings into the map lists behind the two adapters and fills the header with the located city.
 * Horizontal flings, caught by the gesture detector on the flipper, move between the two pages.
 */
package com.garritor.environmentmonitor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garritor.air.CityAQI;
import com.garritor.util.ChineseToSpell;
import com.garritor.util.ParseXML;
import com.garritor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * Serves as its own list listener for both XListViews and as the gesture listener that turns
 * horizontal flings into page changes.
 */
public class RankingFragment extends Fragment implements XListView.IXListViewListener,
		GestureDetector.OnGestureListener {

	private final String TAG = "RankingFragment";

	private Context mContext;
	private ViewFlipper mViewFlipper;
	//设置手势监听
	private GestureDetector detector;

	private Handler mHandler;
	private XListView bestFiveLV;
	private XListView worstFiveLV;
	private SimpleAdapter adapter1;
	private SimpleAdapter adapter2;

	// animation
	Animation leftInAnimation;
	Animation rightInAnimation;
	Animation leftOutAnimation;
	Animation rightOutAnimation;

	/**
	 * Adapter-backed rows for the first page; the instance is never replaced, only cleared and
	 * refilled, so adapter1 keeps seeing it.
	 */
	private ArrayList<Map<String, Object>> mASCMapList = new ArrayList<Map<String, Object>>();
	/**
	 * Rows for the second page, bound to adapter2 in the same clear-and-refill way.
	 */
	private ArrayList<Map<String, Object>> mDESCMapList = new ArrayList<Map<String, Object>>();
	/**
	 * Raw ascending ranking written by the background task; its last element is the located city,
	 * not a list row.
	 */
	private ArrayList<CityAQI> mASCRankList = new ArrayList<CityAQI>();
	/**
	 * Raw descending ranking written by the background task; the handler also drops its last
	 * element when building rows.
	 */
	private ArrayList<CityAQI> mDESCRankList = new ArrayList<CityAQI>();
	private TextView mRankingTV;
	private TextView mLoctionCityTV;
	private TextView mIndexTV;
	private TextView mQualityTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mHandler = new Handler();
		mContext = getActivity();

		leftInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.left_out);
		rightInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.right_in);
		rightOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.right_out);
		
		// The header views looked up here are filled from the last ascending entry once data
		// arrives.
		View view = inflater.inflate(R.layout.rank_fragment, null);
		mLoctionCityTV = (TextView) view.findViewById(R.id.location_city);
		mRankingTV = (TextView) view.findViewById(R.id.ranking);
		mIndexTV = (TextView) view.findViewById(R.id.index);
		mQualityTV = (TextView) view.findViewById(R.id.quality);
		
		
		// Two separately inflated pages that become the flipper's first and second children below.
		View firstView = inflater.inflate(R.layout.ranklist, null);
		View secondView = inflater.inflate(R.layout.ranklist_worst, null);

		
	// The detector reports to this fragment's OnGestureListener methods, of which only onFling
	// acts.
	detector = new GestureDetector(this);
		// The result reaches the views only through mUpdateUIHandler on the main thread, which
		// can't run before this method returns, so the adapters assigned below already exist by
		// then.
		new GetWebDataTask().execute(Util.mLoctionCity);

		mViewFlipper = (ViewFlipper) view.findViewById(R.id.flipper);
		bestFiveLV = (XListView) firstView.findViewById(R.id.best_five);
		bestFiveLV.setPullLoadEnable(true);
		bestFiveLV.setDivider(getResources().getDrawable(
				R.drawable.horizontal_line));
		// Each row map's "rank", "city", "index" and "quality" values go, in that order, into the
		// four TextViews of ranklist_row.
		adapter1 = new MySimpleAdapt(
				mContext,
				mASCMapList,
				R.layout.ranklist_row,
				new String[] { "rank", "city", "index", "quality" },
				new int[] { R.id.rank_tv, R.id.city_tv, R.id.index_tv,
						R.id.quality_tv });
		bestFiveLV.setAdapter(adapter1);
		bestFiveLV.setXListViewListener(this);
		
		worstFiveLV = (XListView) secondView.findViewById(R.id.best_five_w);
		worstFiveLV.setDivider(getResources().getDrawable(
				R.drawable.horizontal_line));
		worstFiveLV.setPullLoadEnable(true);
		adapter2 = new MySimpleAdapt(
				mContext,
				mDESCMapList,
				R.layout.ranklist_row,
				new String[] { "rank", "city", "index", "quality" },
				new int[] { R.id.rank_tv, R.id.city_tv, R.id.index_tv,
						R.id.quality_tv });
		worstFiveLV.setAdapter(adapter2);
		worstFiveLV.setXListViewListener(this);
		
		
		mViewFlipper.addView(firstView);
		mViewFlipper.addView(secondView);
		// Returning false leaves the event for the flipper itself, which is made long-clickable
		// below so it takes the down event and keeps getting the move and up events the detector
		// needs to see a fling.
		mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				System.out.println("=============");
				detector.onTouchEvent(event);
				return false;
			}
		});

		// 设置长按事件触发
		mViewFlipper.setLongClickable(true);
		return view;
	}

	@Override
	public void onRefresh() {
		System.out.println("----------------");
		// After 2000 ms this re-notifies adapter1 with the unchanged list. No new data is fetched.
		// onLoad then stops the indicators of both lists.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				adapter1.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Works like onRefresh: after 2000 ms it re-notifies adapter1 and stops the indicators on both
	 * lists.
	 */
	@Override
	public void onLoadMore() {
		System.out.println("=======================  ");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter1.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Ends both the pull-to-refresh and the load-more state of bestFiveLV and worstFiveLV.
	 */
	private void onLoad() {
		bestFiveLV.stopRefresh();
		bestFiveLV.stopLoadMore();
		worstFiveLV.stopRefresh();
		worstFiveLV.stopLoadMore();
	}

	/**
	 * Moves forward one page with the left-in and left-out animations, the same transition a
	 * leftward fling uses.
	 */
	@Override
	public void doRigth() {
		mViewFlipper.setInAnimation(leftInAnimation);
		mViewFlipper.setOutAnimation(leftOutAnimation);
		mViewFlipper.showNext();
	}

	/**
	 * Moves back one page with the right-side animations, matching a rightward fling.
	 */
	@Override
	public void doLeft() {
		mViewFlipper.setInAnimation(rightInAnimation);
		mViewFlipper.setOutAnimation(rightOutAnimation);
		mViewFlipper.showPrevious();
		
	}
	
	
	@Override
	public boolean onDown(MotionEvent e) {
		System.out.println("========  down");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		System.out.println("========  show press");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		System.out.println("========  single tapup");
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		System.out.println("========  scroll");
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		System.out.println("========  long press");
	}

	/**
	 * Only horizontal travel counts, and vertical velocity is ignored.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		System.out.println("========  fling");
		//判断左右划屏
		Log.i("parker", "e1=" + e1.getX() + " e2=" + e2.getX()+ " e1-e2=" + (e1.getX()-e2.getX()));
		// A drag of more than 200 px to the left shows the next page. For example, e1.x 500 and
		// e2.x 250 give 250, so it is handled and returns true. A rightward drag of more than 200
		// px shows the previous page, and anything shorter returns false.
		if(e1.getX()-e2.getX()>200){
			mViewFlipper.setInAnimation(leftInAnimation);
			mViewFlipper.setOutAnimation(leftOutAnimation);
			mViewFlipper.showNext();
			return true;
		}else if(e1.getX()-e2.getX()<-200){
			mViewFlipper.setInAnimation(rightInAnimation);
			mViewFlipper.setOutAnimation(rightOutAnimation);
			mViewFlipper.showPrevious();
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Runs the two ranking queries off the main thread and hands the display work to
	 * mUpdateUIHandler.
	 */
	class GetWebDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPostExecute(String result) {
			mUpdateUIHandler.sendEmptyMessage(UPDATE_LIST);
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

		@Override
		protected String doInBackground(String... params) {

			ParseXML parseXML = new ParseXML();
			Log.d(TAG, "<==== The params is " + params[0] + "=====>" );
			// The city name is converted with ChineseToSpell before being passed to the query.
			String loction = ChineseToSpell.getPingYin(params[0]);
			Log.d(TAG, "<====PinYing The params is " + loction + "=====PinYing>" );
			// Each call replaces the list field outright, and it may set it to null; the handler
			// checks for null before reading it.
			mASCRankList = parseXML.getRankedCityAQIs(loction, "ASC", 10);
			mDESCRankList = parseXML.getRankedCityAQIs(loction, "DESC", 10);
			return null;
		}
	}

	final private int UPDATE_LIST = 0;
	/**
	 * Runs on the thread that constructed the fragment, so the adapters and TextViews are touched
	 * from there.
	 */
	private Handler mUpdateUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_LIST) {
				int i = 0;
				// Clearing first means a null ranking leaves its page empty instead of showing
				// stale rows.
				mASCMapList.clear();
				mDESCMapList.clear();
				
				if (mASCRankList != null) {
					// Stops one short of the end because the last entry is reserved for the
					// header. For example, 11 entries yield 10 rows, and a single entry yields
					// none.
					for (i = 0; i < mASCRankList.size() - 1; ++i) {
						Map<String, Object> item = new HashMap<String, Object>();
						CityAQI cityAQI = mASCRankList.get(i);
						item.put("rank", cityAQI.rank);
						item.put("city", cityAQI.cityName);
						item.put("index", cityAQI.aqi);
						item.put("quality", cityAQI.quality);
						mASCMapList.add(item);
					}
				}

				if (mDESCRankList != null) {
					// The descending list also skips its last element, so n entries produce n - 1
					// rows.
					for (i = 0; i < mDESCRankList.size() - 1; ++i) {
						Map<String, Object> item = new HashMap<String, Object>();
						CityAQI cityAQI = mDESCRankList.get(i);
						item.put("rank", cityAQI.rank);
						item.put("city", cityAQI.cityName);
						item.put("index", cityAQI.aqi);
						item.put("quality", cityAQI.quality);
						mDESCMapList.add(item);
					}
				}
				// the last entry of the ascending list is the located city
				if (mASCRankList != null && mASCRankList.size() != 0) {
					// Only filled when the ascending list is non-empty; otherwise the header keeps
					// its earlier text.
					CityAQI cityAQI = mASCRankList.get(mASCRankList.size() - 1);
					mRankingTV.setText("" + cityAQI.rank);
					mLoctionCityTV.setText(cityAQI.cityName);
					mIndexTV.setText("" + cityAQI.aqi);
					mQualityTV.setText(cityAQI.quality);
				}

				// Both adapters must be notified because both backing lists were cleared and
				// possibly refilled.
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each override only delegates to SimpleAdapter, so it binds rows exactly as a plain
	 * SimpleAdapter would.
	 */
	class MySimpleAdapt extends SimpleAdapter {
		public MySimpleAdapt(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public Object getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent);
		}

		@Override
		public void setDropDownViewResource(int resource) {
			super.setDropDownViewResource(resource);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return super.getDropDownView(position, convertView, parent);
		}

		@Override
		public ViewBinder getViewBinder() {
			return super.getViewBinder();
		}

		@Override
		public void setViewBinder(ViewBinder viewBinder) {
			super.setViewBinder(viewBinder);
		}

		@Override
		public void setViewImage(ImageView v, int value) {
			super.setViewImage(v, value);
		}

		@Override
		public void setViewImage(ImageView v, String value) {
			super.setViewImage(v, value);
		}

		@Override
		public void setViewText(TextView v, String text) {
			super.setViewText(v, text);
		}

		@Override
		public Filter getFilter() {
			return super.getFilter();
		}
	}

	

}
