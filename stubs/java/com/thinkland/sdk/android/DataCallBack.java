// Stand-in for the Juhe data SDK's DataCallBack: the result of one request, on the main thread.
package com.thinkland.sdk.android;

public interface DataCallBack {
	void resultLoaded(int err, String reason, String result);
}
