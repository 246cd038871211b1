/*
 * Runs GetAllCityAqiService against the local server and against one that always answers 503,
 * checking what it stores and broadcasts and how often each request is sent.
 */
package com.garritor.environmentmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.garritor.environmentmonitor.db.DataBaseOperation;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetAllCityAqiServiceTest extends AppTest {

	@Test
	public void storesAllCitiesAndWaterSitesThenBroadcastsTheStop() throws Exception {
		Robolectric.buildService(GetAllCityAqiService.class).create().startCommand(0, 1);
		// The preference is read with a default of true, so a missing key counts as still running;
		// the service is done once the value is false.
		AppHost.waitFor(() -> !prefs.getBoolean("updateData", true));
		DataBaseOperation db = new DataBaseOperation(app, "test_db");
		assertEquals(8, db.getAllCityAQIs().size());
		assertEquals(4, db.getAllPublicWaterSites().size());
		assertEquals("2026-12-01 10:00", prefs.getString("time", null));
		Intent stop = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.garritor.environmentmonitor.stopSerivce", stop.getAction());
		// The stop broadcast counts as handled once MyBroadcastReceiver has logged under its tag.
		AppHost.waitFor(() -> !ShadowLog.getLogsForTag("MyBroadcastReceiver").isEmpty());
	}

	@Test
	public void tasksThatRetryAskTheServerTwiceOnFailure() throws Exception {
		final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Records the name after the last '<m:' in each request body, so a body ending in
		// <m:getWqiBasinRequest/> records getWqiBasinRequest, then answers 503 with no body.
		failing.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			requests.add(body.replaceAll("(?s).*<m:(\\w+).*", "$1"));
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		failing.start();
		String failingServer = "http://127.0.0.1:" + failing.getAddress().getPort();
		// The main screen loads from the working server before the property is switched to the
		// failing one.
		MainActivity main = main();
		System.setProperty("stubs.server", failingServer);
		try {
			Robolectric.buildService(GetAllCityAqiService.class).create().startCommand(0, 1);
			AppHost.waitFor(() -> !prefs.getBoolean("updateData", true));
			// Exactly two of each request: one try and one retry per task.
			assertEquals(2, Collections.frequency(requests, "getAllCitiesAqiRequest"));
			assertEquals(2, Collections.frequency(requests, "getWqiBasinRequest"));
			// With every try failed, the store returns null for the city list.
			assertFalse(new DataBaseOperation(app, "test_db").getAllCityAQIs() != null);

			((EditText) main.findViewById(R.id.user_name_et)).setText("admin");
			((EditText) main.findViewById(R.id.password_et)).setText("admin123");
			main.findViewById(R.id.login_btn).performClick();
			// The login request is retried as well: two attempts, and isLogin stays false.
			AppHost.waitFor(() -> Collections.frequency(requests, "userLoginRequest") == 2);
			assertTrue(!prefs.getBoolean("isLogin", false));
		} finally {
			// Each test's startHost points the property back at the local server, so only this
			// server needs stopping here.
			failing.stop(0);
		}
	}
}
