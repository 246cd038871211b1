/*
 * Shared static state and helpers: mutable fields for a selected position, a located city and
 * screen size, fixed SOAP namespace, action and method names with service URLs, and two checks of
 * a string against the current local date or hour. compareDate and compareTime each read the clock
 * themselves, format it with SimpleDateFormat and compare the text ignoring case, so input must
 * match the pattern exactly, including zero padding.
 */
package com.garritor.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Util {
	
	public static int mPosition = 0;
	
	/**
	 * Starts null; being static, any value set is shared across the whole process.
	 */
	public static String mLoctionCity = null;
	public static int mScreenHeight;// 屏幕高度
	public static int mScreenWidth;// 屏幕宽度

	/**
	 * Namespace for the request names below; each SOAP action here is this namespace plus a slash
	 * and the method name.
	 */
	public static String nameSpace = "http://schema-host.example/schema";

	public static String soapAction = "http://schema-host.example/schema/getCityAqiRequest";

	public static String city_aqi_method = "getCityAqiRequest";
	public static String city_all_aqi_method = "getAllCitiesAqiRequest";
	public static String city_aqi_url = "http://203.0.113.10:8080/DataCenter/ws/air/getCityAqiWSService";
	public static String city_site_aqi_method = "getCitySiteAqiRequest";
	public static String city_site_aqi_soapAction = "http://schema-host.example/schema/getCitySiteAqiRequest";
	public static String city_site_aqi_url = "http://203.0.113.10:8080/DataCenter/ws/getCitySiteAqiWSService";
	public static String city_ranked_aqi_method = "getRankedCitiesRequest";
	
	public static String site_aqi_avg_url = "http://203.0.113.10:8080/DataCenter/ws/getSiteAvgAqiWSService";
	public static String site_aqi_avg_method = "getSiteAvgAqiRequest";
	
	public static String all_private_site_url = "http://203.0.113.10:8080/DataCenter/ws/getAllPrivateSitesWSService";
	public static String all_private_site_method = "getAllPrivateSitesRequest";
	
	public static String all_public_water_basin_url = "http://203.0.113.10:8080/DataCenter/ws/getWqiBasinWSService.wsdl";
	public static String all_public_water_basin_method = "getWqiBasinRequest";
	
	public static String user_login_url = "http://203.0.113.10:8080/DataCenter/ws/userLoginWSService.wsdl";
	public static String user_login_method = "userLoginRequest";

	// 判断日期
	public static boolean compareDate(String para) {
		Log.d("compareDate", "The date is " + para + "!");
		// Calendar gives local year, zero-based month and day of month, which the Date constructor
		// below expects in the same form.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		// The pattern carries literal Chinese year, month and day characters, so para must contain
		// them and two-digit month and day to match.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// Date takes years since 1900, hence year minus 1900; the time part is midnight, but only
		// the date is formatted.
		String date1 = sdf.format(new Date(year - 1900, month, day));
		if (date1.equalsIgnoreCase(para))
			return true;
		else
			return false;
	}

	// 判断时间
	public static boolean compareTime(String para) {

		// Same approach as compareDate, but the current hour is also kept and minutes are dropped.
		Log.d("compareTime", "compareTime para is" + para);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Minutes forced to 0, so at 14:35 this formats as today's date with 14:00.
		String date1 = sdf.format(new Date(year - 1900, month, day, hour, 0));
		// Previous hour, e.g. 13:00 at 14:35; at hour 0 Date rolls the -1 back to 23:00 of the
		// previous day.
		String date2 = sdf.format(new Date(year - 1900, month, day, hour - 1,
				0));
		System.out.println("----- " + date1);
		// True only when para names the start of the current or previous hour; any other minute
		// value, such as 14:05, fails.
		if (date1.equalsIgnoreCase(para) || date2.equalsIgnoreCase(para))
			return true;
		else
			return false;
	}
}
