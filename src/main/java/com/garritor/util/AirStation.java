/*
 * Public-field holder with no behaviour for one station's air quality values, reading time and
 * coordinates.
 */
package com.garritor.util;

public class AirStation {
	public String city;
	public String date;
	public int aqi;
	public String quality;
	public int pm10Hour;
	public int pm25Hour;
	public int pm25Day;
	public String timePoint;
	public double lat;
	public double lon;
}
