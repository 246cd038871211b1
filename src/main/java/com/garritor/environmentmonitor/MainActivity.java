package com.garritor.environmentmonitor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.garritor.util.Util;

/**
 * The main screen: a title bar with the menu button, the layer spinner and the refresh button,
 * the content frame (HomeFragment first) and the side menu (Left_Fragment), shown only while
 * opened. The refresh button and the spinner reach the shown fragment through IRefresh and
 * ISelected.
 */
public class MainActivity extends FragmentActivity {

	public interface IRefresh {
		void refresh();
	}

	public interface ISelected {
		void selectedData();
	}

	private IRefresh mRefresh;
	private ISelected mSelected;
	private View mMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 屏幕宽高，首页图表和地图标记按此计算大小
		Util.mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		Util.mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();

		mMenuView = findViewById(R.id.menu);
		findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuView.setVisibility(mMenuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRefresh != null) {
					mRefresh.refresh();
				}
			}
		});

		Spinner spinner = (Spinner) findViewById(R.id.spinner01);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.environment_params, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Util.mPosition = position;
				if (mSelected != null) {
					mSelected.selectedData();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.slidingmenumain, new HomeFragment())
					.add(R.id.menu, new Left_Fragment())
					.commit();
		}
	}

	public void setRefresh(IRefresh refresh) {
		mRefresh = refresh;
	}

	public void setSelected(ISelected selected) {
		mSelected = selected;
	}

	/**
	 * Shows fragment in the content frame and closes the side menu. From now on the refresh
	 * button and the spinner reach it, as far as it implements IRefresh and ISelected.
	 */
	public void switchContent(Fragment fragment) {
		mRefresh = fragment instanceof IRefresh ? (IRefresh) fragment : null;
		mSelected = fragment instanceof ISelected ? (ISelected) fragment : null;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.slidingmenumain, fragment)
				.commit();
		mMenuView.setVisibility(View.GONE);
	}
}
