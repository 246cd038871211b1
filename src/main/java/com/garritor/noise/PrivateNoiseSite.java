/*
 * Public-field holder with no behaviour for one noise site: a success flag, status and reading
 * text, a decibel value and coordinates.
 */
package com.garritor.noise;

public class PrivateNoiseSite {

	public boolean success;

	public String deviceStatus;
	public String firmware;

	public String timePoint;
	public String quality;
	public String name;
	public String seqNo;
	public String monType;

	public double noiseDb;
	public double latitude;
	public double longitude;
}
