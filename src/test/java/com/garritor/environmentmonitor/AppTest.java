/*
 * Base for the app tests: before each test it starts the local server, gives the device a fix and
 * a Geocoder city, and resets the shared static Util fields; after each test it waits for pending
 * tasks.
 */
package com.garritor.environmentmonitor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.garritor.graph.LineGraphOne;
import com.garritor.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app in its host: the stand-in server, the device in 嘉兴, the main screen and its content. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	protected SharedPreferences prefs;

	@Before
	public void startHost() throws Exception {
		AppHost.startServer();
		AppHost.locate(30.75, 120.76, "嘉兴市");
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("weather", Context.MODE_PRIVATE);
		Util.mLoctionCity = "嘉兴";
		// Util's fields are static and outlive a test, so a test that changes the city or the
		// layer would otherwise leak that change into the next.
		Util.mPosition = 0;
	}

	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	/** The main screen, once its home chart has the week's points. */
	protected MainActivity main() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final LineGraphOne chart = (LineGraphOne) main.findViewById(R.id.chart);
		// The chart fills only after a background fetch, so returning earlier would hand tests an
		// empty chart.
		AppHost.waitFor(() -> chart.getDataList().size() > 0);
		return main;
	}

	protected <T extends Fragment> T show(MainActivity main, final T fragment) throws Exception {
		main.switchContent(fragment);
		// switchContent only commits the transaction, so the fragment's view exists only after the
		// looper has run.
		AppHost.waitFor(() -> fragment.getView() != null);
		return fragment;
	}
}
