package com.garritor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garritor.air.CitySiteAQI;
import com.garritor.air.PrivateAir;
import com.garritor.air.PrivateSite;
import com.garritor.environmentmonitor.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ParseXMLTest {
	private final ParseXML parseXML = new ParseXML();

	@Before
	public void startServer() throws Exception {
		AppHost.startServer();
	}

	@Test
	public void aFalseSuccessGivesEachCallsFailureResult() {
		assertNull(parseXML.getCitySiteAqi("nowhere"));
		assertNull(parseXML.getCityAqi("nowhere"));
		assertNull(parseXML.getRankedCityAQIs("nowhere", "ASC", 10));
		assertNull(parseXML.getSiteAvgAqi("0000X", "DAY"));
		assertNull(parseXML.getAllPrivateSite("nobody"));
		assertFalse(parseXML.getIsLogin("admin", "wrong"));
		assertTrue(parseXML.getIsLogin("admin", "admin123"));
	}

	@Test
	public void emptyValuesBecomeEmptyStringsAndZeros() {
		ArrayList<CitySiteAQI> sites = parseXML.getCitySiteAqi("hangzhou");
		assertEquals("滨江", sites.get(1).siteName);
		assertEquals("", sites.get(1).primaryRollutant);
		assertEquals("", sites.get(1).comment);
		ArrayList<HashMap<String, Object>> devices = parseXML.getAllPrivateSite("admin");
		assertEquals(3, devices.size());
		assertEquals("P1001", ((PrivateSite) devices.get(0).get("privateSite")).siteCode);
		// A device with no readings has no "privateAir" entry in its map at all.
		assertFalse(devices.get(2).containsKey("privateAir"));
		assertEquals(21.3, ((PrivateAir) devices.get(1).get("privateAir")).pm25, 0);
		// An empty pH value parses as 0, not as an error.
		assertEquals(0, parseXML.getAllWqiBasin().get(1).ph, 0);
	}

	@Test
	public void anUnreachableServerGivesEachCallsFailureResult() {
		// Requests are redirected through stubs.server to port 1 on this machine, where the
		// connection is refused.
		System.setProperty("stubs.server", "http://127.0.0.1:1");
		assertNull(parseXML.getAllCityAqi());
		assertNull(parseXML.getCityAqi("jiaxing"));
		assertNull(parseXML.getAllWqiBasin());
		assertFalse(parseXML.getIsLogin("admin", "admin123"));
	}
}
