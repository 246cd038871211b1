/*
 * Plain data holder for one monitoring site's air-quality record within a city; the tests pick the
 * home screen's site by matching siteCode against the nearestSiteCode preference.
 */
package com.garritor.air;

public class CitySiteAQI {
	public String cityName;
	public String siteCode;
	public String siteName;
	public String siteType;
	public String monType;
	public double siteLatitude;
	public double siteLongitude;
	public int aqi;
	public double pm25;
	public double pm10;
	public double so2;
	public double co;
	public double o3;
	public double no2;
	public String primaryRollutant;
	public String quality;
	public String level;
	public String comment;
	public String timePoint;
}
