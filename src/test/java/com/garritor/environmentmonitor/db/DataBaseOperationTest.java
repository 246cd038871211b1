/*
 * Robolectric tests of DataBaseOperation on a database named "test_db" in the test application.
 * They check four things: repeated inserts replace rows by key, reads of an empty database give
 * null, a one-element list is stored, and rankings keep their rank. The city, site and water
 * helpers build the fixtures. Ranking rows are read by opening DatabaseHelper on the same name and
 * querying city_aqi_ranking directly.
 */
package com.garritor.environmentmonitor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import com.garritor.air.CityAQI;
import com.garritor.air.CitySiteAQI;
import com.garritor.water.PublicWaterSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataBaseOperationTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Each test starts with an empty database; readsOfMissingDataGiveNullWhereDocumented relies on
	 * that.
	 */
	private final DataBaseOperation db = new DataBaseOperation(context, "test_db");

	@Test
	public void upsertsKeepOneRowPerKeyWithTheLaterValues() {
		CityAQI jiaxing = city("嘉兴", "jiaxing", 78, 4);
		CityAQI hangzhou = city("杭州", "hangzhou", 65, 3);
		db.insertCityAqis(new ArrayList<CityAQI>(Arrays.asList(jiaxing, hangzhou)));
		// The same object is changed and inserted again, so a second row would mean the key did
		// not replace the first.
		jiaxing.aqi = 90;
		db.insertAllCityAqis(new ArrayList<CityAQI>(Arrays.asList(jiaxing, hangzhou)));
		jiaxing.aqi = 95;
		db.insertCityAqi(jiaxing);
		assertEquals(2, db.getAllCityAQIs().size());
		assertEquals(95, db.getLoctionCityData("jiaxing").aqi);
		// The fixture stores "2026-12-01T10:00:00", so the write or the read turns the T into a
		// space and drops the seconds.
		assertEquals("2026-12-01 10:00", db.getLoctionCityData("jiaxing").timePoint);
		assertEquals("hangzhou", db.getCityPingyinByCityName("杭州"));

		CitySiteAQI first = site("1001A", 70), second = site("1002A", 80);
		db.insertSitAqis(new ArrayList<CitySiteAQI>(Arrays.asList(first, second)));
		first.aqi = 50;
		// Only the first site is inserted again: its AQI becomes 50 and the second site stays, so
		// the count is still 2.
		db.insertSitAqis(new ArrayList<CitySiteAQI>(Arrays.asList(first)));
		assertEquals(2, db.getCitySiteAQIs("嘉兴").size());
		assertEquals(50, db.getNearestSiteAqi("1001A").aqi);

		PublicWaterSite river = water("南湖", "Ⅱ"), lake = water("新塍", "Ⅲ");
		db.insertPublicWaterBasin(new ArrayList<PublicWaterSite>(Arrays.asList(river, lake)));
		river.donQuality = "Ⅰ";
		db.insertPublicWaterBasin(new ArrayList<PublicWaterSite>(Arrays.asList(river, lake)));
		ArrayList<PublicWaterSite> sites = db.getAllPublicWaterSites();
		assertEquals(2, sites.size());
		// This assumes rows come back in insertion order, so 南湖 is first.
		assertEquals("Ⅰ", sites.get(0).donQuality);
	}

	@Test
	public void readsOfMissingDataGiveNullWhereDocumented() {
		assertNull(db.getAllCityAQIs());
		assertNull(db.getAllPublicWaterSites());
		assertNull(db.getCitySiteAQIs("嘉兴"));
		assertNull(db.getNearestSiteAqi("1001A"));
		assertNull(db.getCityPingyinByCityName("嘉兴"));
		// Unlike the other reads, a missing city gives an object whose fields are null rather than
		// null itself.
		assertNull(db.getLoctionCityData("jiaxing").cityName);
	}

	@Test
	public void aListOfOneIsStoredToo() {
		db.insertCityAqis(new ArrayList<CityAQI>(Arrays.asList(city("嘉兴", "jiaxing", 78, 4))));
		assertEquals(1, db.getAllCityAQIs().size());
		db.insertAllCityAqis(new ArrayList<CityAQI>(Arrays.asList(city("杭州", "hangzhou", 65, 3))));
		assertEquals(2, db.getAllCityAQIs().size());
		db.insertPublicWaterBasin(new ArrayList<PublicWaterSite>(Arrays.asList(water("南湖", "Ⅱ"))));
		assertEquals(1, db.getAllPublicWaterSites().size());
		db.insertCityAqiRankings(new ArrayList<CityAQI>(Arrays.asList(city("嘉兴", "jiaxing", 78, 4))));
		// A fresh helper on "test_db" reads the same file that db wrote.
		Cursor cursor = new DatabaseHelper(context, "test_db").getReadableDatabase()
				.rawQuery("SELECT rank FROM city_aqi_ranking", null);
		assertEquals(1, cursor.getCount());
		cursor.close();
	}

	@Test
	public void rankingsAreStoredWithTheirRank() {
		db.insertCityAqiRankings(new ArrayList<CityAQI>(Arrays.asList(city("嘉兴", "jiaxing", 78, 4), city("杭州", "hangzhou", 65, 3))));
		Cursor cursor = new DatabaseHelper(context, "test_db").getReadableDatabase()
				.rawQuery("SELECT city_name, rank FROM city_aqi_ranking ORDER BY rank", null);
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		// ORDER BY rank puts 杭州 (rank 3) before 嘉兴 (rank 4).
		assertEquals("杭州", cursor.getString(0));
		assertEquals(3, cursor.getInt(1));
		cursor.close();
	}

	private static CityAQI city(String name, String pingyin, int aqi, int rank) {
		CityAQI city = new CityAQI();
		city.cityName = name;
		city.pingyin = pingyin;
		city.aqi = aqi;
		city.rank = rank;
		city.timePoint = "2026-12-01T10:00:00";
		return city;
	}

	private static CitySiteAQI site(String code, int aqi) {
		CitySiteAQI site = new CitySiteAQI();
		site.cityName = "嘉兴";
		site.siteCode = code;
		site.aqi = aqi;
		site.timePoint = "2026-12-01T10:00:00";
		return site;
	}

	private static PublicWaterSite water(String name, String donQuality) {
		PublicWaterSite site = new PublicWaterSite();
		site.siteName = name;
		site.donQuality = donQuality;
		site.ph = 7.2;
		return site;
	}
}
