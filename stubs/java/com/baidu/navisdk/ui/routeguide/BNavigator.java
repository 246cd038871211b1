// Stand-in for the Baidu navigation SDK's BNavigator (a navigation host, not rebuilt): it creates
// the app's day/night observer BNavigator$4, subscribes it to its day/night subject and keeps the
// day or night state that the observer sets.
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.base.BNSubject;

public class BNavigator {
	private final BNSubject mDayNightSubject = new BNSubject();
	private boolean mIsDay = true;

	public BNavigator() {
		mDayNightSubject.addObserver(new BNavigator$4(this));
	}

	public BNSubject getDayNightSubject() {
		return mDayNightSubject;
	}

	public boolean isDay() {
		return mIsDay;
	}

	static void access$1800(BNavigator navigator, boolean isDay) {
		navigator.mIsDay = isDay;
	}
}
