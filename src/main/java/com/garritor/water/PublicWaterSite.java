/*
 * Public-field holder with no behaviour for a public water site: river and site descriptors,
 * coordinates, a reading time and monitoring type, and each numeric measurement paired with a
 * separate quality string.
 */
package com.garritor.water;

public class PublicWaterSite {

	public boolean success;

	public String riverSystem;
	public String siteStatus;
	public String riverName;
	public String siteName;
	public double latitude;
	public double longitude;
	public String siteType;
	public String comment;

	public String timePoint;
	public String siteMonType;
	public double ph;
	public String phQuality;
	public double don;
	public String donQuality;
	public double permangan;
	public String permanganQuality;
	public double nh3n;
	public String nh3nQuality;
	public double toc;
	public String tocQuality;
}
