// Stand-in for the Baidu location SDK's LocationClientOption: what a LocationClient is asked for.
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	boolean needAddress;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
