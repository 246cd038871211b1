/*
 * Plain data holder for one site's code, names, type, status and position.
 */
package com.garritor.air;

public class PrivateSite {
	public String siteCode;
	public String siteName;
	public String siteType;
	public String siteMonType;
	public String siteStatus;
	public double siteLatitude;
	public double siteLongitude;
}
