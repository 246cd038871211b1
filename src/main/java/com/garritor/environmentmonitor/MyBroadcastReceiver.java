/*
 * Logs the "msg" string extra of each broadcast it receives and does nothing else.
 */
package com.garritor.environmentmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyBroadcastReceiver extends BroadcastReceiver{
	private final String TAG = "MyBroadcastReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra("msg");
		Log.d(TAG, "Received a broadcast," + msg);
	}

}
