/*
 * Plain data holder for one city's air-quality record: its position, AQI and rank, pollutant
 * readings, the quality texts and the reading's time point.
 */
package com.garritor.air;

public class CityAQI {
	public String cityName;
	public String pingyin;
	public double cityLatitude;
	public double cityLongitude;
	public int aqi;
	public int rank;
	public double pm25;
	public double pm10;
	public double co;
	public double so2;
	public double no2;
	public double o3;
	public String primaryRollutant;
	public String quality;
	public String level;
	public String comment;
	public String timePoint;
}
