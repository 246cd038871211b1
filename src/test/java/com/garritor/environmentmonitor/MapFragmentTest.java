/*
 * Fills test_db from ParseXML's parses, opens the map screen and checks the markers each layer
 * draws, the detail dialog each marker opens, and that a pause and resume leave one location
 * client. Each marker is a TextView child of the MapView, titled with its name.
 */
package com.garritor.environmentmonitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.garritor.environmentmonitor.db.DataBaseOperation;
import com.garritor.util.ParseXML;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MapFragmentTest extends AppTest {

	@Test
	public void layersDrawMarkersAndMarkerClicksShowDetails() throws Exception {
		ParseXML parseXML = new ParseXML();
		DataBaseOperation db = new DataBaseOperation(app, "test_db");
		// The store is filled before the screen opens, so every layer has rows to draw.
		db.insertAllCityAqis(parseXML.getAllCityAqi());
		db.insertSitAqis(parseXML.getCitySiteAqi("jiaxing"));
		db.insertPublicWaterBasin(parseXML.getAllWqiBasin());
		MainActivity main = main();
		final MapView map = (MapView) show(main, new MapFragment()).getView().findViewById(R.id.bmapView);
		// Layer 0 draws 11 markers, among them the site 市监测站 and the city 嘉兴.
		AppHost.waitFor(() -> map.getChildCount() == 11);

		marker(map, "市监测站").performClick();
		Dialog site = ShadowDialog.getLatestDialog();
		assertEquals("市监测站空气质量详情", AppHost.text(site.getWindow().getDecorView(), R.id.title_tv));
		assertEquals("75", AppHost.text(site.getWindow().getDecorView(), R.id.pm25_tv));
		marker(map, "嘉兴").performClick();
		// The city dialog replaces the site dialog, so the test waits until the latest dialog is a
		// different one.
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != site);
		View city = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("嘉兴空气质量详情", AppHost.text(city, R.id.title_tv));
		assertEquals("0.9", AppHost.text(city, R.id.co_tv));

		Spinner layers = (Spinner) main.findViewById(R.id.spinner01);
		layers.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, map.getChildCount());
		layers.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Layer 2 draws 3 water markers, one of them 新塍塘.
		assertEquals(3, map.getChildCount());
		marker(map, "新塍塘").performClick();
		View water = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("新塍塘水质详情", AppHost.text(water, R.id.title_tv));
		assertEquals("_", AppHost.text(water, R.id.ph_tv));
		assertEquals("Ⅲ", AppHost.text(water, R.id.don_tv));
		layers.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		// Layer 3 clears the map and shows the same toast as in MainActivityTest.
		assertEquals(0, map.getChildCount());
		assertEquals("功能未完成，敬请期待！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPauseWithoutAStopLeavesOneLocationClientRunning() throws Exception {
		final int[] fixes = { 0 };
		MapFragment map = new MapFragment();
		// An inner-class subclass built on this fragment instance counts the callbacks; it is set
		// before the fragment starts.
		map.myListener = map.new MyLocationListenner() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				fixes[0]++;
				super.onReceiveLocation(location);
			}
		};
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		show(main.get(), map);
		main.pause().resume();
		// Callbacks from before the pause and resume are not counted.
		fixes[0] = 0;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One callback in a second of looper time means only one client is delivering fixes.
		assertEquals(1, fixes[0]);
	}

	/**
	 * Finds a marker by its text; every child is taken to be a TextView.
	 */
	private static View marker(MapView map, String title) {
		for (int i = 0; i < map.getChildCount(); i++) {
			if (title.equals(((TextView) map.getChildAt(i)).getText().toString())) {
				return map.getChildAt(i);
			}
		}
		throw new AssertionError("no marker " + title);
	}
}
