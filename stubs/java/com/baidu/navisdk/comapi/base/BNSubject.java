// Stand-in for the Baidu navigation SDK's BNSubject (a navigation host, not rebuilt): passes each
// day/night notice on to its observers.
package com.baidu.navisdk.comapi.base;

import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;

import java.util.ArrayList;

public class BNSubject {
	private final ArrayList<BNDayNightChangedObserver> mObservers = new ArrayList<BNDayNightChangedObserver>();

	public void addObserver(BNDayNightChangedObserver observer) {
		mObservers.add(observer);
	}

	public void notifyObservers(int type, int event, Object arg) {
		for (BNDayNightChangedObserver observer : mObservers) {
			observer.update(this, type, event, arg);
		}
	}
}
