/*
 * Checks the home screen built from the local server: the nearest site's readings, the saved
 * weather, the level and weather icons and the history chart's periods. It also checks the failure
 * message when the server is unreachable, a period chosen before the first fix, and how each
 * quality text maps to an icon and advice.
 */
package com.garritor.environmentmonitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import com.garritor.air.CitySiteAQI;
import com.garritor.environmentmonitor.db.DataBaseOperation;
import com.garritor.graph.LineGraphOne;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class HomeFragmentTest extends AppTest {

	@Test
	public void nearestSiteWeatherAndHistoryChart() throws Exception {
		// The weather preferences are written before the screen opens; a weather_id of "7" selects
		// weather_07.
		prefs.edit().putString("weather", "多云").putString("temperature", "3℃~10℃").putString("weather_id", "7").commit();
		View home = main().findViewById(R.id.slidingmenumain);
		assertEquals("嘉兴", AppHost.text(home, R.id.city1));
		assertEquals("市监测站", AppHost.text(home, R.id.site_name));
		// The readings shown are those of site 1002A, the code that is also saved as
		// nearestSiteCode below.
		assertEquals("105", AppHost.text(home, R.id.index1));
		assertEquals("2026-12-01 10:00", AppHost.text(home, R.id.time));
		assertEquals("75", AppHost.text(home, R.id.pm25_tv));
		assertEquals("117", AppHost.text(home, R.id.pm10_tv));
		assertEquals("多云", AppHost.text(home, R.id.weather));
		assertEquals("3℃~10℃", AppHost.text(home, R.id.temperature));
		assertEquals("敏感人群减少体力消耗大的户外活动", AppHost.text(home, R.id.comment_tv));
		// This is the icon and advice that the last test expects for 轻度污染.
		assertEquals(R.drawable.leval_02, shadowOf(home.findViewById(R.id.level_icon).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.weather_07, shadowOf(home.findViewById(R.id.weather_icon).getBackground()).getCreatedFromResId());
		assertEquals("1002A", prefs.getString("nearestSiteCode", null));
		// Opening home also starts GetAllCityAqiService, so the next started intent resolves to
		// it.
		assertEquals(GetAllCityAqiService.class.getName(),
				app.getPackageManager().resolveService(shadowOf(app).getNextStartedService(), 0).serviceInfo.name);

		final LineGraphOne chart = (LineGraphOne) home.findViewById(R.id.chart);
		assertEquals(4, chart.getDataList().size());
		assertEquals("11-28", chart.getDataList().get(0).timePoint);
		assertEquals(800, chart.getLayoutParams().width);
		home.findViewById(R.id.day).performClick();
		// The day button swaps in 24 hourly points starting at 11:00; the wait is needed because
		// the data comes from a background fetch.
		AppHost.waitFor(() -> chart.getDataList().size() == 24);
		assertEquals("11:00", chart.getDataList().get(0).timePoint);
		home.findViewById(R.id.month).performClick();
		AppHost.waitFor(() -> chart.getDataList().size() == 4);
	}

	@Test
	public void unreachableServerShowsTheFailureMessage() throws Exception {
		// Port 1 on the loopback address refuses connections, so every fetch fails.
		System.setProperty("stubs.server", "http://127.0.0.1:1");
		Robolectric.buildActivity(MainActivity.class).setup();
		final AlertDialog loading = (AlertDialog) ShadowDialog.getLatestDialog();
		// String.valueOf turns a message that is still null into "null" rather than throwing.
		AppHost.waitFor(() -> "获取服务器数据失败！".equals(String.valueOf(shadowOf(loading).getMessage())));
		AppHost.waitFor(() -> !loading.isShowing());
	}

	@Test
	public void sitesAndAPeriodChosenBeforeTheFirstFixWaitForIt() throws Exception {
		// Clearing the last known fix makes the screen start without a location.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final AlertDialog loading = (AlertDialog) ShadowDialog.getLatestDialog();
		AppHost.waitFor(() -> !loading.isShowing());
		// Even without a fix, the 3 site rows of 嘉兴, the city set in startHost, are stored.
		assertEquals(3, new DataBaseOperation(app, "test_db").getCitySiteAQIs("嘉兴").size());
		final View home = main.get().findViewById(R.id.slidingmenumain);
		// The day period is chosen while no site is known yet.
		home.findViewById(R.id.day).performClick();

		AppHost.locate(30.75, 120.76, "嘉兴市");
		// Once the fix arrives, a pause, a resume and a refresh bring the 24 points of the day
		// period chosen earlier and the nearest site.
		main.pause().resume();
		main.get().findViewById(R.id.refresh).performClick();
		final LineGraphOne chart = (LineGraphOne) home.findViewById(R.id.chart);
		AppHost.waitFor(() -> chart.getDataList().size() == 24);
		assertEquals("市监测站", AppHost.text(home, R.id.site_name));
	}

	@Test
	public void levelIconAndAdviceFollowTheQuality() throws Exception {
		// Seven cases; the empty quality falls back to the same icon and advice as 优.
		String[] qualities = { "优", "良", "轻度污染", "中度污染", "重度污染", "严重污染", "" };
		int[] icons = { R.drawable.leval_00, R.drawable.leval_01, R.drawable.leval_02, R.drawable.leval_03,
				R.drawable.leval_04, R.drawable.leval_05, R.drawable.leval_00 };
		String[] advice = { "参加户外活动呼吸清新空气", "可以正常进行室外活动", "敏感人群减少体力消耗大的户外活动", "对敏感人群影响较大",
				"所有人应适当减少室外活动", "尽量不要留在室外", "参加户外活动呼吸清新空气" };
		// Pointing nearestSiteCode at 1002A makes each new screen show the row inserted below.
		prefs.edit().putString("nearestSiteCode", "1002A").commit();
		for (int i = 0; i < qualities.length; i++) {
			CitySiteAQI site = new CitySiteAQI();
			site.siteCode = "1002A";
			site.cityName = "嘉兴";
			site.quality = qualities[i];
			site.timePoint = "2026-12-01T10:00:00";
			ArrayList<CitySiteAQI> sites = new ArrayList<CitySiteAQI>();
			sites.add(site);
			new DataBaseOperation(app, "test_db").insertSitAqis(sites);
			// A fresh main screen for each case renders the row just inserted.
			View home = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.slidingmenumain);
			assertEquals(advice[i], AppHost.text(home, R.id.comment_tv));
			assertEquals(icons[i], shadowOf(home.findViewById(R.id.level_icon).getBackground()).getCreatedFromResId());
		}
	}
}
