package com.garritor.environmentmonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app in its host (mvn -q test -Dtest=Start): the stand-in server on this machine, the
 * device at -Dlat, -Dlon in -Dcity (嘉兴 by default), the launcher activity from the manifest, then
 * what it starts, and prints the main screen once its data has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		AppHost.startServer();
		AppHost.locate(Double.parseDouble(System.getProperty("lat", "30.75")),
				Double.parseDouble(System.getProperty("lon", "120.76")), System.getProperty("city", "嘉兴市"));
		final Application application = RuntimeEnvironment.getApplication();
		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();

		AppHost.waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
		Intent next = shadowOf(application).getNextStartedActivity();
		final Activity main = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
				.setup().get();
		AppHost.waitFor(() -> AppHost.text(main.getWindow().getDecorView(), R.id.index1).length() > 0);

		Intent service = shadowOf(application).getNextStartedService();
		if (service != null) {
			String name = application.getPackageManager().resolveService(service, 0).serviceInfo.name;
			Robolectric.buildService((Class<Service>) Class.forName(name), service).create().startCommand(0, 1);
			AppHost.waitFor(() -> !main.getSharedPreferences("weather", 0).getBoolean("updateData", true));
		}
		View screen = main.getWindow().getDecorView();
		int[] ids = { R.id.city1, R.id.site_name, R.id.index1, R.id.pm25_tv, R.id.pm10_tv, R.id.time, R.id.weather,
				R.id.temperature, R.id.comment_tv };
		String[] labels = { "城市", "站点", "AQI", "PM2.5", "PM10", "时间", "天气", "温度", "建议" };
		for (int i = 0; i < ids.length; i++) {
			System.out.println(labels[i] + ": " + AppHost.text(screen, ids[i]));
		}
	}
}
