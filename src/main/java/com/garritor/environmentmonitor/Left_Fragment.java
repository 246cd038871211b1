/*
 * Side menu that combines a login panel with a list of four icon rows that swap the main content.
 * Login reads the two text fields, checks them through ParseXML on a background task, and on
 * success records "isLogin" and "userName" in the "weather" preferences; logout clears those keys.
 * Both paths end by posting UPDATE_LOGIN to mUpdateLoginUIHandler, which chooses between the login
 * form and the account panel from the shared isLoninOk field. onResume makes the same choice from
 * the stored preference instead. Row clicks map list positions to fragments and pass them to
 * MainActivity.switchContent.
 */
package com.garritor.environmentmonitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garritor.util.ParseXML;

public class Left_Fragment extends ListFragment {

	private final String TAG = Left_Fragment.class.getSimpleName();
	private Context mContext = null;
	private View mLoginView = null;
	private LinearLayout mLoginLinearLayout = null;
	private LinearLayout mAccountInfoLinearLayout = null;
	private ImageView muserId = null;
	private TextView mUserNameTextView = null;
	private EditText mUserNameEditText = null;
	private EditText mPasswordEditText = null;
	private Button mLoginButton = null;
	private Button mLogoutButton = null;

	private SharedPreferences mSharedPreferences = null;
	private SharedPreferences.Editor mEditor = null;

	/**
	 * Written by the login task's background thread and by logout, then read by the handler to
	 * pick which panel to show.
	 */
	private boolean isLoninOk = false;
	/**
	 * The only message code the handler reacts to; any other what value is ignored.
	 */
	private final int UPDATE_LOGIN = 0xff;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContext = getActivity();
		// This is the same "weather" preferences file the data service writes to, so login state
		// persists across restarts.
		mSharedPreferences = mContext.getSharedPreferences("weather", Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();

		mLoginView = inflater.inflate(R.layout.menulist, null);
		
		mLoginLinearLayout = (LinearLayout) mLoginView.findViewById(R.id.login_layout);
		mAccountInfoLinearLayout = (LinearLayout) mLoginView.findViewById(R.id.account_info);
		muserId = (ImageView) mLoginView.findViewById(R.id.user_id);
		mUserNameTextView = (TextView) mLoginView.findViewById(R.id.user_tv);
		mUserNameEditText = (EditText) mLoginView.findViewById(R.id.user_name_et);
		mPasswordEditText = (EditText) mLoginView.findViewById(R.id.password_et);
		mLoginButton = (Button) mLoginView.findViewById(R.id.login_btn);
		mLogoutButton = (Button) mLoginView.findViewById(R.id.logout_btn);

		mLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String userName = mUserNameEditText.getText().toString();
				String password = mPasswordEditText.getText().toString();
				// An empty field stops here with a short toast, so no task is started unless both
				// a name and a password were typed.
				if (TextUtils.isEmpty(userName)) {
					Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}
				Log.d(TAG, "user name =" + userName);
				new GetLoginResultTask().execute(new String[] { userName, password });

			}
		});
		mLogoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cleared before the message is posted, so the handler shows the login form and
				// empties both fields.
				isLoninOk = false;
				mEditor.putBoolean("isLogin", isLoninOk);
				mEditor.putString("userName", "");
				mEditor.putString("password", "");
				mEditor.commit();
				
				System.out.println("===== " + mSharedPreferences.getBoolean("isLogin", false));
				
				mUpdateLoginUIHandler.sendEmptyMessage(UPDATE_LOGIN);
			}
		});

		return mLoginView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		SampleAdapter adapter = new SampleAdapter(getActivity());
		// The order of these adds fixes the positions used in onListItemClick: home is 0, map 1,
		// ranking 2, device 3.
		adapter.add(new SampleItem(R.drawable.bg_home_menu));
		adapter.add(new SampleItem(R.drawable.bg_map_menu));
		adapter.add(new SampleItem(R.drawable.bg_rank_menu));
		adapter.add(new SampleItem(R.drawable.bg_about_us_menu));

		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Fragment newContent = null;
		// A position outside 0 to 3 leaves newContent null, and then nothing is switched.
		switch (position) {
		case 0:
			newContent = new HomeFragment();
			break;
		case 1:
			newContent = new MapFragment();
			break;
		case 2:
			newContent = new RankingFragmentScroll();
			break;
		case 3:
			newContent = new MyDeviceFragment();
			break;
		}
		if (newContent != null) {
			switchFragment(newContent);
		}

		super.onListItemClick(l, v, position, id);
	}

	private void switchFragment(Fragment fragment) {

		// The fragment may already be detached when the click arrives. Without an activity, or
		// with one that is not MainActivity, the click does nothing.
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.switchContent(fragment);
		}
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when none is passed in, and the icon is
			// set again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.menulist_row, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconRes);

			return convertView;
		}
	}

	private class SampleItem {
		public int iconRes;

		public SampleItem(int iconRes) {
			this.iconRes = iconRes;

		}
	}

	@Override
	public void onResume() {

		super.onResume();

		// The choice comes from the stored flag, not from isLoninOk, so a new fragment instance
		// shows the right panel after a restart. A missing name falls back to "test".
		if (mSharedPreferences.getBoolean("isLogin", false)) {
			mLoginLinearLayout.setVisibility(View.GONE);
			mAccountInfoLinearLayout.setVisibility(View.VISIBLE);
			muserId.setImageResource(R.drawable.headimage);
			mUserNameTextView.setText(mSharedPreferences.getString("userName", "test"));
		}
		else {

			mAccountInfoLinearLayout.setVisibility(View.GONE);
			mLoginLinearLayout.setVisibility(View.VISIBLE);

		}

	}

	class GetLoginResultTask extends AsyncTask<String, Void, String> {
		String userName = null;
		String password = null;
		int times = 0;

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {

			userName = params[0];
			password = params[1];
			
			Log.d(TAG, "user name =" + userName);

			ParseXML parseXML = new ParseXML();
			isLoninOk = parseXML.getIsLogin(userName, password);
			// retry once if the first attempt failed
			if (!isLoninOk && times < 1) {
				times++;
				isLoninOk = parseXML.getIsLogin(userName, password);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// This runs on the main thread after doInBackground, so isLoninOk already holds the
			// final answer. On failure an error is logged and the form is left as it is.
			if (isLoninOk) {
				System.out.println("1111 ===" + userName);

				mEditor.putBoolean("isLogin", isLoninOk);
				mEditor.putString("userName", userName);
				// The password is only sent to the server, never kept on the device.
				mEditor.remove("password");
				mEditor.commit();

				// The UI change goes through the handler, the same route logout uses, so both
				// paths update the panels in one place.
				mUpdateLoginUIHandler.sendEmptyMessage(UPDATE_LOGIN);
			}
			else {
				Log.e(TAG, "User Login Failed!");
			}

			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Built with the no-argument constructor, the handler is bound to the looper of the thread
	 * that creates the fragment, normally the main thread, which lets handleMessage change views.
	 */
	Handler mUpdateLoginUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (msg.what == UPDATE_LOGIN) {

				// The logged-out branch also empties both text fields, so no typed credentials
				// stay on screen after logout.
				if (isLoninOk) {
					mLoginLinearLayout.setVisibility(View.GONE);
					mAccountInfoLinearLayout.setVisibility(View.VISIBLE);
					muserId.setImageResource(R.drawable.headimage);
					mUserNameTextView.setText(mSharedPreferences.getString("userName", "test"));
				}
				else {

					mLoginLinearLayout.setVisibility(View.VISIBLE);
					mAccountInfoLinearLayout.setVisibility(View.GONE);
					mUserNameEditText.setText("");
					mPasswordEditText.setText("");
				}
			}
		}
	};

}
