package com.garritor.environmentmonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubs.DataCenterServer;

/**
 * The host's part, for Start and the tests: the stand-in server on this machine, the device's
 * location and city, and waiting while the app's threads and main looper run.
 */
public class AppHost {
	private static DataCenterServer server;

	/** Starts the stand-in server once and points the app at it. */
	public static void startServer() throws Exception {
		if (server == null) {
			server = DataCenterServer.start(0);
		}
		System.setProperty("stubs.server", server.url());
	}

	/** Gives the device a last known GPS fix and the city that its Geocoder finds there. */
	public static void locate(double latitude, double longitude, String city) {
		Application application = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(25);
		shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		HostGeocoder.addresses = Collections.singletonList(address);
	}

	/** Runs the main looper, its clock moving on, until condition holds; fails after 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/** Waits until the app's tasks started so far have delivered their results. */
	public static void settle() throws Exception {
		final boolean[] done = { false };
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				done[0] = true;
			}
		}.execute();
		waitFor(() -> done[0]);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Robolectric's Geocoder answers per instance; the device's answers every instance alike. */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		static List<Address> addresses = Collections.emptyList();

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}
}
