/*
 * Plain data holder for one user device's reading: identity, status, position, PM10, PM2.5,
 * temperature and humidity.
 */
package com.garritor.air;

public class PrivateAir {
	public String name;
	public String monType;
	public String seqNo;
	public String firmware;
	public String deviceStatus;
	public String timePoint;
	public double longitude;
	public double latitude;
	public double pm10;
	public double pm25;
	public double temperature;
	public double humidity;
}
