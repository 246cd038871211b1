/*
 * Creates the app's local SQLite schema through Android's SQLiteOpenHelper. It builds four tables
 * in one pass when the database file is first made: city AQI readings, per-site AQI readings, a
 * city AQI ranking, and water-basin site measurements. Callers choose the file name and may pass a
 * schema version; the shortest constructor uses the class's own version constant.
 */
package com.garritor.environmentmonitor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private String TAG="DatabaseHelper";
	/**
	 * Default schema version handed to SQLiteOpenHelper by the two-argument constructor; the
	 * helper compares it with the version stored in the file to decide whether onUpgrade runs.
	 */
	private static final int VERSION = 1;
	
	public DatabaseHelper(Context context, String name,SQLiteDatabase.CursorFactory factory,
			int version){
		super(context, name, factory, version);
	}
	
	public DatabaseHelper(Context context, String name, int version) {
		// Passes a null CursorFactory so SQLite's default cursor is used.
		this(context, name, null, version);
	}
	
	public DatabaseHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	
	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet, so edits to
	 * these statements reach only fresh databases.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "create a database.");
		// No table declares a primary key or NOT NULL column, so rows with duplicate ids or
		// missing values are accepted.
		String city_aqi_sql = "create table city_aqi"+
				"(id int,"+
				"city_name varchar(20),"+
				"pingyin varchar(20),"+
				"longitude double,"+
				"latitude double,"+
				"aqi interger,"+
				"pm10 interger,"+
				"pm25 interger,"+
				"primary_rollutant varchar(50),"+
				"quality varchar(20),"+
				"level varchar(20),"+
				"time_point varchar(20))";
		
		String site_aqi_sql = "create table site_aqi"+
				"(id int,"+
				"city_name varchar(20),"+
				"site_code varchar(20),"+
				"site_name varchar(20),"+
				"site_type varchar(20),"+
				"mon_type varchar(20),"+
				"longitude double,"+
				"latitude double,"+
				"aqi interger,"+
				"pm10 interger,"+
				"pm25 interger,"+
				"primary_rollutant varchar(50),"+
				"so2 double,"+
				"co double,"+
				"o3 double,"+
				"no2 double,"+
				"quality varchar(20),"+
				"level varchar(20),"+
				"time_point varchar(20))";
				
		
		String city_aqi_ranking_sql="create table city_aqi_ranking"+
				"(id int,"+
				"city_name varchar(20),"+
				"pingyin varchar(20),"+
				"longitude double,"+
				"latitude double,"+
				"aqi interger,"+
				"rank interger,"+
				"pm10 interger,"+
				"pm25 interger,"+
				"quality varchar(20),"+
				"level varchar(20),"+
				"time_point varchar(20))";				
				
		String public_water_basin_sql="create table public_water_bsain"+
				"(id int,"+
				"site_name varchar(20),"+
				"site_type varchar(20),"+
				"longitude double,"+
				"latitude double,"+
				"site_mon_type varchar(20),"+
				"site_status varchar(20),"+
				"comment varchar(255),"+
				"river_system varchar(20),"+
				"river_name varchar(20),"+
				"ph_quality varchar(20),"+
				"don_quality varchar(20),"+
				"nh3n_quality varchar(20),"+
				"permangan_quality varchar(255),"+
				"toc_quality varchar(20),"+
				"time_point varchar(20),"+
				"ph double,"+
				"don double,"+
				"nh3n double,"+
				"permangan double,"+
				"toc double)";	
				
		// The four statements are independent; their order only matters in that all must succeed
		// for the schema to be complete.
		db.execSQL(city_aqi_sql);
		db.execSQL(site_aqi_sql);
		db.execSQL(city_aqi_ranking_sql);		
		db.execSQL(public_water_basin_sql);
	}

	/**
	 * Runs when the requested version is higher than the stored one; as written it alters no
	 * table, so raising the version keeps the existing schema and data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
