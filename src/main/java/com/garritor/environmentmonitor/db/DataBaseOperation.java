/*
 * Stores air-quality and water-monitoring records in a local SQLite database and reads them back
 * as CityAQI, CitySiteAQI and PublicWaterSite objects. Each write method gets the writable
 * database from the shared DatabaseHelper and turns each object into ContentValues. It then
 * upserts the row: it runs a SELECT on the table's key column (city_name, site_code or site_name)
 * and calls update when a row matches, or insert when none does. Read methods get the readable
 * database and copy cursor columns by name into new objects. Every method closes its cursor and
 * database before returning, so no handle is kept between calls and methods can be called in any
 * order.
 */
package com.garritor.environmentmonitor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garritor.air.CityAQI;
import com.garritor.air.CitySiteAQI;
import com.garritor.water.PublicWaterSite;

import java.util.ArrayList;

public class DataBaseOperation {
	/**
	 * Created once per instance and used by every method to open the database for that call.
	 */
	private DatabaseHelper dbHelper = null;
	private final String TAG = "DataBaseOperation";

	public DataBaseOperation(Context context, String db_name) {
		// The context and db_name are handed straight to DatabaseHelper; this constructor asks it
		// for no database.
		dbHelper = new DatabaseHelper(context, db_name);
	}

	/**
	 * 向数据库里插入一条城市AQI数据
	 */
	public void insertCityAqi(CityAQI cityAqi) {
		Log.d(TAG, "=== insertCityAqi, operate city_aqi table!");
		// The database is opened even when cityAqi is null, and it is closed at the end either
		// way, so a null argument writes nothing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (cityAqi != null) {
			ContentValues values = new ContentValues();
			values.put("city_name", cityAqi.cityName);
			values.put("pingyin", cityAqi.pingyin);
			values.put("longitude", cityAqi.cityLongitude);
			values.put("latitude", cityAqi.cityLatitude);
			values.put("aqi", cityAqi.aqi);
			values.put("pm25", cityAqi.pm25);
			values.put("pm10", cityAqi.pm10);
			values.put("primary_rollutant", cityAqi.primaryRollutant);
			values.put("quality", cityAqi.quality);
			values.put("level", cityAqi.level);
			// Keeps the first 16 characters of timePoint and replaces every "T" with a space, so a
			// value shaped like yyyy-MM-ddTHH:mm:ss is stored as yyyy-MM-dd HH:mm, without the
			// seconds. A timePoint shorter than 16 characters throws
			// StringIndexOutOfBoundsException, and a null one throws NullPointerException, before
			// anything is written.
			values.put("time_point", cityAqi.timePoint.substring(0, 16).replace(
					"T", " "));
			// 先查询是否存在此城市记录，有则更新，否则插入
			Cursor cursor = db.rawQuery(
					"SELECT * FROM city_aqi WHERE city_name = ?",
					new String[] { cityAqi.cityName });
			// Only whether the cursor has a first row matters; the count is never read. If several
			// rows share a city_name, update rewrites all of them.
			if (cursor.moveToFirst())// 存在
				db.update("city_aqi", values, "city_name=?",
						new String[] { cityAqi.cityName });
			else
				db.insert("city_aqi", null, values);

			cursor.close();
		}
		// Closing here means the next call reopens the database through the helper.
		db.close();
	}

	/**
	 * 向数据库里迭代插入城市站点AQI
	 */
	public void insertSitAqis(ArrayList<CitySiteAQI> siteAqis) {
		Log.d(TAG, "=== insertSitAqis, operate site_aqi table!");
		// A null or empty list still opens and closes the database but writes nothing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (siteAqis != null && siteAqis.size() > 0) {
			for (int i = 0; i < siteAqis.size(); i++) {
				// List elements are not checked for null here, unlike in the city list methods. A
				// null element throws NullPointerException at its first field read, and sites
				// before it stay written because no transaction wraps the loop.
				CitySiteAQI siteAqi = siteAqis.get(i);
				ContentValues values = new ContentValues();
				values.put("city_name", siteAqi.cityName);
				values.put("site_name", siteAqi.siteName);
				values.put("site_code", siteAqi.siteCode);
				values.put("longitude", siteAqi.siteLongitude);
				values.put("latitude", siteAqi.siteLatitude);
				values.put("site_type", siteAqi.siteType);
				values.put("mon_type", siteAqi.monType);
				values.put("aqi", siteAqi.aqi);
				values.put("pm25", siteAqi.pm25);
				values.put("pm10", siteAqi.pm10);
				// Only site rows get the co, no2, o3 and so2 values; none of the city insert
				// methods put them.
				values.put("co", siteAqi.co);
				values.put("no2", siteAqi.no2);
				values.put("o3", siteAqi.o3);
				values.put("so2", siteAqi.so2);
				values.put("primary_rollutant", siteAqi.primaryRollutant);
				values.put("quality", siteAqi.quality);
				values.put("level", siteAqi.level);
				values.put("time_point", siteAqi.timePoint.substring(0, 16)
						.replace("T", " "));

				// 查询此站点AQI是否存在，有则更新，没有则插入
				Cursor cursor = db.rawQuery(
						"SELECT * FROM site_aqi WHERE site_code = ?",
						new String[] { siteAqi.siteCode });
				// Sites are matched on site_code, so two sites with the same name but different
				// codes stay separate rows.
				if (cursor.moveToFirst()) {
					db.update("site_aqi", values, "site_code=?",
							new String[] { siteAqi.siteCode });
				} else
					db.insert("site_aqi", null, values);

				cursor.close();
			}
		}
		db.close();
	}

	/**
	 * 将城市AQI存入数据库（迭代添加）
	 */
	public void insertCityAqis(ArrayList<CityAQI> cityAqis) {
		Log.d(TAG, "=== insertCityAqis, operate city_aqi table!");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Writes the same columns as insertCityAqi, with the same time trimming and city_name
		// match, but for a whole list on one open database; null entries are skipped.
		if (cityAqis != null && cityAqis.size() > 0) {
			for (int i = 0; i < cityAqis.size(); i++) {
				CityAQI cityAqi = cityAqis.get(i);
				if (cityAqi != null) {
					ContentValues values = new ContentValues();
					values.put("city_name", cityAqi.cityName);
					values.put("pingyin", cityAqi.pingyin);
					values.put("longitude", cityAqi.cityLongitude);
					values.put("latitude", cityAqi.cityLatitude);
					values.put("aqi", cityAqi.aqi);
					values.put("pm25", cityAqi.pm25);
					values.put("pm10", cityAqi.pm10);
					values.put("primary_rollutant", cityAqi.primaryRollutant);
					values.put("quality", cityAqi.quality);
					values.put("level", cityAqi.level);
					values.put("time_point",
							cityAqi.timePoint.substring(0, 16).replace("T",
									" "));
					// 查询是否存在此数据，有则更新，没有则添加
					Cursor cursor = db.rawQuery(
							"SELECT * FROM city_aqi WHERE city_name = ?",
							new String[] { cityAqi.cityName });
					if (cursor.moveToFirst()) {
						db.update("city_aqi", values, "city_name=?",
								new String[] { cityAqi.cityName });
					} else
						db.insert("city_aqi", null, values);

					cursor.close();
				}
			}
		}
		// The database is closed once, after the whole list, not after each city.
		db.close();
	}

	/**
	 * 将城市AQI排名数据存入数据库（存入city_aqi_ranking表中）
	 */
	public void insertCityAqiRankings(ArrayList<CityAQI> cityAqis) {
		Log.d(TAG, "=== insertCityAqis, operate city_aqi_ranking table!");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (cityAqis != null && cityAqis.size() > 0) {
			for (int i = 0; i < cityAqis.size(); i++) {
				CityAQI cityAqi = cityAqis.get(i);
				if (cityAqi != null) {
					ContentValues values = new ContentValues();
					values.put("city_name", cityAqi.cityName);
					values.put("pingyin", cityAqi.pingyin);
					values.put("longitude", cityAqi.cityLongitude);
					values.put("latitude", cityAqi.cityLatitude);
					values.put("aqi", cityAqi.aqi);
					// rank is stored only in this table, and primary_rollutant is not put here, so
					// a ranking row has a rank but no primary pollutant.
					values.put("rank", cityAqi.rank);
					values.put("pm25", cityAqi.pm25);
					values.put("pm10", cityAqi.pm10);
					values.put("quality", cityAqi.quality);
					values.put("level", cityAqi.level);
					values.put("time_point",
							cityAqi.timePoint.substring(0, 16).replace("T",
									" "));
					// 查询是否存在此数据，有则更新，没有则添加
					Cursor cursor = db.rawQuery(
							"SELECT * FROM city_aqi_ranking WHERE city_name = ?",
							new String[] { cityAqi.cityName });
					// The existence check and the update both key on city_name. Each city
					// therefore keeps one ranking row, which each later list overwrites, and a
					// city left out of a later list keeps its older row and rank.
					if (cursor.moveToFirst()) {
						System.out
								.println("===================== data is exist");
						db.update("city_aqi_ranking", values, "city_name=?",
								new String[] { cityAqi.cityName });
					} else {
						System.out
								.println("===================== data is not exist");
						db.insert("city_aqi_ranking", null, values);
					}

					cursor.close();
				}
			}
		}
		// None of the read methods below query city_aqi_ranking.
		db.close();
	}

	/**
	 * 将所有的城市AQI数据存入数据库
	 */
	public void insertAllCityAqis(ArrayList<CityAQI> cityAQIs) {
		// Performs the same upsert into city_aqi as insertCityAqis. Only the order of the puts
		// differs, and that does not change the row written.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Log.d(TAG, "====  insertAllCityAqis, operate city aqi table!");
		if (cityAQIs != null && cityAQIs.size() > 0) {
			for (int i = 0; i < cityAQIs.size(); i++) {
				CityAQI cityAqi = cityAQIs.get(i);
				if (cityAqi != null) {
					ContentValues values = new ContentValues();
					values.put("city_name", cityAqi.cityName);
					values.put("pingyin", cityAqi.pingyin);
					values.put("longitude", cityAqi.cityLongitude);
					values.put("latitude", cityAqi.cityLatitude);
					values.put("aqi", cityAqi.aqi);
					values.put("pm25", cityAqi.pm25);
					values.put("pm10", cityAqi.pm10);
					values.put("quality", cityAqi.quality);
					values.put("level", cityAqi.level);
					values.put("primary_rollutant", cityAqi.primaryRollutant);
					// The same 16-character trim applies, so a short or null timePoint stops the
					// loop with an exception and leaves earlier cities already written.
					values.put("time_point",
							cityAqi.timePoint.substring(0, 16).replace("T",
									" "));

					// 先查询数据库是否存在此城市，存在则更新，否则插入
					Cursor cursor = db.rawQuery(
							"SELECT * FROM city_aqi WHERE city_name = ?",
							new String[] { cityAqi.cityName });
					if (cursor.moveToFirst()) {
						db.update("city_aqi", values, "city_name=?",
								new String[] { cityAqi.cityName });
					} else
						db.insert("city_aqi", null, values);
					cursor.close();
				}
			}
		}
		db.close();
	}

	/**
	 * 将所有流域信息存入数据库中的表（public_water_bsain）
	 */
	public void insertPublicWaterBasin(ArrayList<PublicWaterSite> publicWaterSites) {
		// Upserts water monitoring sites into public_water_bsain, keyed by site_name.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Log.d(TAG, "====  insertAllCityAqis, operate public_water_bsain table!");
		if (publicWaterSites != null && publicWaterSites.size() > 0) {
			for (int i = 0; i < publicWaterSites.size(); i++) {
				PublicWaterSite publicWaterSite = publicWaterSites.get(i);
				if (publicWaterSite != null) {
					ContentValues values = new ContentValues();
					values.put("site_name", publicWaterSite.siteName);
					values.put("site_type", publicWaterSite.siteType);
					values.put("longitude", publicWaterSite.longitude);
					values.put("latitude", publicWaterSite.latitude);
					values.put("site_mon_type", publicWaterSite.siteMonType);
					values.put("site_status", publicWaterSite.siteStatus);
					values.put("comment", publicWaterSite.comment);
					values.put("river_system", publicWaterSite.riverSystem);
					values.put("river_name", publicWaterSite.riverName);
					values.put("ph_quality", publicWaterSite.phQuality);
					values.put("don_quality", publicWaterSite.donQuality);
					values.put("nh3n_quality", publicWaterSite.nh3nQuality);
					values.put("permangan_quality",
							publicWaterSite.permanganQuality);
					values.put("toc_quality", publicWaterSite.tocQuality);
					values.put("ph", publicWaterSite.ph);
					values.put("don", publicWaterSite.don);
					values.put("nh3n", publicWaterSite.nh3n);
					values.put("permangan", publicWaterSite.permangan);
					values.put("toc", publicWaterSite.toc);
					// time_point is stored as given, with no trimming, so this method puts no
					// length rule on it.
					values.put("time_point", publicWaterSite.timePoint);

					// 先查询数据库是否存在此站点，存在则更新，否则插入
					Cursor cursor = db.rawQuery(
							"SELECT * FROM public_water_bsain WHERE site_name = ?",
							new String[] { publicWaterSite.siteName });
					// Sites are matched on site_name alone, so two entries with the same name end
					// up in one row holding the later entry's values.
					if (cursor.moveToFirst()) {
						db.update("public_water_bsain", values,
								"site_name=?", new String[] { publicWaterSite.siteName });
					} else
						db.insert("public_water_bsain", null, values);
					cursor.close();
				}
			}
		}
		db.close();
	}

	/**
	 * 从本地数据库中得到所有的流域监测数据
	 */
	public ArrayList<PublicWaterSite> getAllPublicWaterSites() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<PublicWaterSite> publicWaterSites = new ArrayList<>();
		// Rows whose ph is NULL never match, since a comparison with NULL is never true in SQL, so
		// those sites are left out of the result.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM public_water_bsain where ph >= ?",
				new String[] { "0" });
		System.out.println("cursor'count is " + cursor.getCount());
		// When no row matches, the method returns null, not an empty list, so callers must check
		// for null.
		if (cursor.moveToFirst()) {
			// 在cursor中有数据，逐条读取站点数据并加入列表
			do {
				PublicWaterSite publicWaterSite = new PublicWaterSite();
				// Columns are looked up by name through getColumnIndex, so the column order in the
				// table does not affect the mapping.
				publicWaterSite.siteName = cursor.getString(cursor
						.getColumnIndex("site_name"));
				publicWaterSite.siteType = cursor.getString(cursor
						.getColumnIndex("site_type"));
				publicWaterSite.longitude = cursor.getDouble(cursor
						.getColumnIndex("longitude"));
				publicWaterSite.latitude = cursor.getDouble(cursor
						.getColumnIndex("latitude"));
				publicWaterSite.siteMonType = cursor.getString(cursor
						.getColumnIndex("site_mon_type"));
				publicWaterSite.siteStatus = cursor.getString(cursor
						.getColumnIndex("site_status"));
				publicWaterSite.comment = cursor.getString(cursor
						.getColumnIndex("comment"));
				publicWaterSite.riverSystem = cursor.getString(cursor
						.getColumnIndex("river_system"));
				publicWaterSite.riverName = cursor.getString(cursor
						.getColumnIndex("river_name"));
				publicWaterSite.phQuality = cursor.getString(cursor
						.getColumnIndex("ph_quality"));
				publicWaterSite.donQuality = cursor.getString(cursor
						.getColumnIndex("don_quality"));
				publicWaterSite.nh3nQuality = cursor.getString(cursor
						.getColumnIndex("nh3n_quality"));
				publicWaterSite.permanganQuality = cursor.getString(cursor
						.getColumnIndex("permangan_quality"));
				publicWaterSite.tocQuality = cursor.getString(cursor
						.getColumnIndex("toc_quality"));

				publicWaterSite.timePoint = cursor.getString(cursor
						.getColumnIndex("time_point"));
				publicWaterSite.ph = cursor.getDouble(cursor
						.getColumnIndex("ph"));
				publicWaterSite.don = cursor.getDouble(cursor
						.getColumnIndex("don"));
				publicWaterSite.nh3n = cursor.getDouble(cursor
						.getColumnIndex("nh3n"));
				publicWaterSite.permangan = cursor.getDouble(cursor
						.getColumnIndex("permangan"));
				publicWaterSite.toc = cursor
						.getDouble(cursor.getColumnIndex("toc"));
				// Duplicates are decided by PublicWaterSite.equals, and the first occurrence is
				// the one kept. contains scans the whole list, so each row costs time in
				// proportion to the sites already collected.
				if (publicWaterSites.contains(publicWaterSite)) {
					Log.d(TAG, "The " + publicWaterSite.siteName
							+ " city is exist!");
				} else
					publicWaterSites.add(publicWaterSite);
			} while (cursor.moveToNext());
			cursor.close();
			db.close();
		} else {
			Log.e(TAG, "Can't query data!");
			publicWaterSites = null;
			cursor.close();
			db.close();
		}

		// The result is null, or a list with at least one site.
		return publicWaterSites;
	}

	/**
	 * 从本地数据库中得到所有的城市数据
	 */
	public ArrayList<CityAQI> getAllCityAQIs() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<CityAQI> cityAQIs = new ArrayList<CityAQI>();
		CityAQI cityAQI;
		// Only rows with aqi greater than 0 are read, so cities stored with an aqi of 0 or NULL
		// are left out of the result.
		Cursor cursor = db.rawQuery("SELECT * FROM city_aqi where aqi > ?",
				new String[] { "0" });
		System.out.println("cursor'count is " + cursor.getCount());
		// No matching rows gives null, not an empty list.
		if (cursor.moveToFirst()) {
			// 在cursor中有数据，逐条读取城市AQI并加入列表
			do {
				cityAQI = new CityAQI();
				cityAQI.cityName = cursor.getString(cursor
						.getColumnIndex("city_name"));
				cityAQI.pingyin = cursor.getString(cursor
						.getColumnIndex("pingyin"));
				cityAQI.cityLatitude = cursor.getDouble(cursor
						.getColumnIndex("latitude"));
				cityAQI.cityLongitude = cursor.getDouble(cursor
						.getColumnIndex("longitude"));
				cityAQI.aqi = cursor.getInt(cursor.getColumnIndex("aqi"));
				cityAQI.pm25 = cursor.getDouble(cursor.getColumnIndex("pm25"));
				cityAQI.pm10 = cursor.getDouble(cursor.getColumnIndex("pm10"));
				cityAQI.primaryRollutant = cursor.getString(cursor
						.getColumnIndex("primary_rollutant"));
				cityAQI.quality = cursor.getString(cursor
						.getColumnIndex("quality"));
				cityAQI.timePoint = cursor.getString(cursor
						.getColumnIndex("time_point"));
				cityAQI.level = cursor.getString(cursor.getColumnIndex("level"));
				// The same equals-based check as in getAllPublicWaterSites keeps the first of any
				// equal cities.
				if (cityAQIs.contains(cityAQI)) {
					Log.d(TAG, "The " + cityAQI.cityName + " city is exist!");
				} else
					cityAQIs.add(cityAQI);
			} while (cursor.moveToNext());
			cursor.close();
			db.close();
		} else {
			Log.e(TAG, "Can't query data!");
			cityAQIs = null;
			cursor.close();
			db.close();
		}

		// The result is null, or a list holding at least one city with a positive aqi.
		return cityAQIs;
	}

	/**
	 * 得到数据库中所存在的定位城市数据（按拼音查询）
	 */
	public CityAQI getLoctionCityData(String cityName) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The object is created before the query, so this method never returns null. With no
		// match, the caller gets a CityAQI whose fields hold whatever its constructor sets.
		CityAQI cityAQI = new CityAQI();
		// The argument is matched against the pingyin column, not city_name, so callers must pass
		// the stored pingyin value.
		Cursor cursor = db.rawQuery("SELECT * FROM city_aqi WHERE pingyin = ?",
				new String[] { cityName });
		Log.d(TAG, "cursor'count is " + cursor.getCount());
		// Only the first matching row is read; any other rows with the same pingyin are ignored.
		if (cursor.moveToFirst()) {
			// 在cursor中有数据，读取该城市的AQI数据
			cityAQI.cityName = cursor.getString(cursor
					.getColumnIndex("city_name"));
			cityAQI.pingyin = cursor.getString(cursor.getColumnIndex("pingyin"));
			cityAQI.cityLatitude = cursor.getDouble(cursor
					.getColumnIndex("latitude"));
			cityAQI.cityLongitude = cursor.getDouble(cursor
					.getColumnIndex("longitude"));
			cityAQI.aqi = cursor.getInt(cursor.getColumnIndex("aqi"));
			cityAQI.pm25 = cursor.getDouble(cursor.getColumnIndex("pm25"));
			cityAQI.pm10 = cursor.getDouble(cursor.getColumnIndex("pm10"));
			cityAQI.primaryRollutant = cursor.getString(cursor
					.getColumnIndex("primary_rollutant"));
			cityAQI.quality = cursor.getString(cursor.getColumnIndex("quality"));
			cityAQI.timePoint = cursor.getString(cursor
					.getColumnIndex("time_point"));
			cityAQI.level = cursor.getString(cursor.getColumnIndex("level"));
		} else {
			Log.e(TAG, "Can't query data!");
		}
		cursor.close();
		db.close();
		// The cursor and database are closed on both branches before the object is returned.
		return cityAQI;
	}

	/**
	 * 根据站点编码得到站点的AQI信息
	 */
	public CitySiteAQI getNearestSiteAqi(String siteCode) {
		System.out.println("===== getNearestSiteAqi");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		CitySiteAQI siteAQI = new CitySiteAQI();
		// The lookup is an exact match on site_code; no location or distance is computed here.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM site_aqi WHERE site_code = ?",
				new String[] { siteCode });
		System.out.println("cursor'count is " + cursor.getCount());
		// co, no2, o3 and so2 are not copied into the result, so those fields keep their
		// CitySiteAQI defaults; getCitySiteAQIs does read them.
		if (cursor.moveToFirst()) {
			// 有数据
			siteAQI.cityName = cursor.getString(cursor
					.getColumnIndex("city_name"));
			siteAQI.siteName = cursor.getString(cursor
					.getColumnIndex("site_name"));
			siteAQI.siteType = cursor.getString(cursor
					.getColumnIndex("site_type"));
			siteAQI.siteCode = cursor.getString(cursor
					.getColumnIndex("site_code"));

			siteAQI.siteLatitude = cursor.getDouble(cursor
					.getColumnIndex("latitude"));
			siteAQI.siteLongitude = cursor.getDouble(cursor
					.getColumnIndex("longitude"));

			siteAQI.aqi = cursor.getInt(cursor.getColumnIndex("aqi"));
			siteAQI.pm25 = cursor.getDouble(cursor.getColumnIndex("pm25"));
			siteAQI.pm10 = cursor.getDouble(cursor.getColumnIndex("pm10"));
			siteAQI.primaryRollutant = cursor.getString(cursor
					.getColumnIndex("primary_rollutant"));
			siteAQI.quality = cursor.getString(cursor.getColumnIndex("quality"));
			siteAQI.timePoint = cursor.getString(cursor
					.getColumnIndex("time_point"));
			siteAQI.level = cursor.getString(cursor.getColumnIndex("level"));
			cursor.close();
			db.close();
		} else { // 若为空数据，则置siteAQI为空，直接返回
			cursor.close();
			db.close();
			siteAQI = null;
		}

		return siteAQI;
	}

	/**
	 * 获取一个城市的各检测站点AQI
	 */
	public ArrayList<CitySiteAQI> getCitySiteAQIs(String cityName) {
		System.out.println("===== getNearestSiteAqi");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<CitySiteAQI> siteAQIs = new ArrayList<CitySiteAQI>();
		CitySiteAQI siteAQI;
		// Returns every site row stored under the given city_name, in the order SQLite returns
		// them. There is no equality check, so every matching row becomes its own object.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM site_aqi WHERE city_name = ?",
				new String[] { cityName });
		System.out.println("cursor'count is " + cursor.getCount());
		if (cursor.moveToFirst()) {
			// 有数据
			do {
				siteAQI = new CitySiteAQI();
				siteAQI.cityName = cursor.getString(cursor
						.getColumnIndex("city_name"));
				siteAQI.siteName = cursor.getString(cursor
						.getColumnIndex("site_name"));
				siteAQI.siteType = cursor.getString(cursor
						.getColumnIndex("site_type"));
				siteAQI.siteCode = cursor.getString(cursor
						.getColumnIndex("site_code"));

				siteAQI.siteLatitude = cursor.getDouble(cursor
						.getColumnIndex("latitude"));
				siteAQI.siteLongitude = cursor.getDouble(cursor
						.getColumnIndex("longitude"));
				// These four gas readings are read only in this method, matching the site-only
				// columns written by insertSitAqis.
				siteAQI.so2 = cursor.getDouble(cursor.getColumnIndex("so2"));
				siteAQI.co = cursor.getDouble(cursor.getColumnIndex("co"));
				siteAQI.no2 = cursor.getDouble(cursor.getColumnIndex("no2"));
				siteAQI.o3 = cursor.getDouble(cursor.getColumnIndex("o3"));

				siteAQI.aqi = cursor.getInt(cursor.getColumnIndex("aqi"));
				siteAQI.pm25 = cursor.getDouble(cursor.getColumnIndex("pm25"));
				siteAQI.pm10 = cursor.getDouble(cursor.getColumnIndex("pm10"));
				siteAQI.primaryRollutant = cursor.getString(cursor
						.getColumnIndex("primary_rollutant"));
				siteAQI.quality = cursor.getString(cursor
						.getColumnIndex("quality"));
				siteAQI.timePoint = cursor.getString(cursor
						.getColumnIndex("time_point"));
				siteAQI.level = cursor.getString(cursor.getColumnIndex("level"));

				siteAQIs.add(siteAQI);
			} while (cursor.moveToNext());
		} else { // 若为空数据，则置siteAQIs为空，直接返回

			// A city with no stored sites gives null rather than an empty list.
			siteAQIs = null;
		}
		cursor.close();
		db.close();

		return siteAQIs;
	}

	/**
	 * 通过中文城市名找到其对应的拼音
	 */
	public String getCityPingyinByCityName(String cityName) {
		Log.d(TAG, "Running getCityPingyinByCityName method. His param is "
				+ cityName);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String pingyin = null;
		// query with a one-column projection reads only pingyin from the first row whose city_name
		// matches. null is returned when the city is not stored, and also when the stored pingyin
		// is NULL.
		Cursor cursor = db.query("city_aqi", new String[] { "pingyin" },
				"city_name = ?", new String[] { cityName }, null, null, null);
		if (cursor.moveToFirst()) {
			pingyin = cursor.getString(cursor.getColumnIndex("pingyin"));
		}
		cursor.close();
		db.close();
		// The result can feed getLoctionCityData, which looks cities up by this same pingyin
		// value.
		return pingyin;
	}
}
