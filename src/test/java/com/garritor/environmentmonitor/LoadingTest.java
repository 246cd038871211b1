/*
 * Starts the app from its launcher entry, the Loading screen, and checks that it saves the located
 * city, the day's weather and the nearest site before it opens the main screen, also when the
 * Geocoder gives no city.
 */
package com.garritor.environmentmonitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garritor.environmentmonitor.db.DataBaseOperation;
import com.garritor.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoadingTest extends AppTest {

	@Test
	public void launcherSavesCityWeatherAndNearestSiteThenOpensMainScreen() throws Exception {
		// Cleared so that the city has to come from the Geocoder's locality.
		Util.mLoctionCity = null;
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Loading.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(Loading.class, launch).setup();
		// Waits for both the queued MainActivity start and the stored weather_id, since the checks
		// below need each of them.
		AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && prefs.contains("weather_id"));

		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The locality 嘉兴市 is stored as 嘉兴.
		assertEquals("嘉兴", Util.mLoctionCity);
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), prefs.getString("date", null));
		assertEquals("3℃~10℃", prefs.getString("temperature", null));
		assertEquals("多云", prefs.getString("weather", null));
		assertEquals("01", prefs.getString("weather_id", null));
		assertEquals("1002A", prefs.getString("nearestSiteCode", null));
		assertEquals(3, new DataBaseOperation(app, "test_db").getCitySiteAQIs("嘉兴").size());
	}

	@Test
	public void aFixWithoutACityStillOpensTheMainScreen() throws Exception {
		// The fix stays, but the Geocoder address has no locality.
		AppHost.locate(30.75, 120.76, null);
		Robolectric.buildActivity(Loading.class).setup();
		AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The nearest site code is saved all the same.
		assertEquals("1002A", prefs.getString("nearestSiteCode", null));
	}
}
