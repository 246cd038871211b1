// Stand-in for the Juhe data SDK's SDKInitializer (a vendor binary, not served here): nothing
// needs setting up before JuheData runs.
package com.thinkland.sdk.android;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
