/*
 * Opens the device list and checks that the user's two devices load and that the first row shows
 * its name, PM2.5, PM10, temperature and moisture.
 */
package com.garritor.environmentmonitor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class MyDeviceFragmentTest extends AppTest {

	@Test
	public void listsTheUsersAirDevices() throws Exception {
		MainActivity main = main();
		final ListView devices = (ListView) show(main, new MyDeviceFragment()).getView().findViewById(R.id.my_devices_list);
		// The rows arrive from a background fetch, so the test waits for both of them.
		AppHost.waitFor(() -> devices.getAdapter().getCount() == 2);
		View row = devices.getAdapter().getView(0, null, devices);
		assertEquals("办公室", AppHost.text(row, R.id.station_name));
		assertEquals("35", AppHost.text(row, R.id.pm_25));
		assertEquals("42", AppHost.text(row, R.id.pm_10));
		assertEquals("22", AppHost.text(row, R.id.temperature));
		assertEquals("45", AppHost.text(row, R.id.moisture));
		main.switchContent(new HomeFragment());
	}
}
