// Stand-in for the Baidu location SDK's LocationClient (a vendor binary for devices): it takes the
// device's last known location from Android's LocationManager (GPS, else network) and, when the
// option asks for the address, its city from Android's Geocoder, and hands the fix to each
// listener on the main thread (the callers' thread); with a scan span above 0, again every span
// ms until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();

	private final Runnable mLocate = new Runnable() {
		@Override
		public void run() {
			BDLocation location = locate();
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (mOption.scanSpan > 0) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/** The last known fix is there at once, so the first one is handed over before start() returns. */
	public void start() {
		mHandler.removeCallbacks(mLocate);
		mLocate.run();
	}

	public void stop() {
		mHandler.removeCallbacks(mLocate);
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null) {
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			return null;
		}
		String city = null;
		if (mOption.needAddress) {
			try {
				List<Address> addresses = new Geocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					city = addresses.get(0).getLocality();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), city);
	}
}
