// Stand-in for the Baidu navigation SDK's BNMapController (a renderer, not rebuilt): keeps the
// style mode that it is given.
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {
	private static final BNMapController sInstance = new BNMapController();
	private int mStyleMode;

	public static BNMapController getInstance() {
		return sInstance;
	}

	public void setStyleMode(int styleMode) {
		mStyleMode = styleMode;
	}

	public int getStyleMode() {
		return mStyleMode;
	}
}
