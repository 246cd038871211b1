/*
 * Public-field holder with no behaviour for one water site: a success flag, device status and
 * firmware text, quality, time and identity text, numeric measurements as doubles, and
 * coordinates.
 */
package com.garritor.water;

public class PrivateWaterSite {

	public boolean success;

	public String deviceStatus;
	public String firmware;
	public String waterQuality;
	public String timePoint;
	public String name;
	public String seqNo;
	public double ph;
	public double don;
	public double chlorine;
	public double tatalN;
	public double nh3n;
	public double toc;
	public double ftu;
	public double pam;
	public double latitude;
	public double longitude;

	public String monType;
}
