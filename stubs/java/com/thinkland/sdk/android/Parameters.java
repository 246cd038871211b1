// Stand-in for the Juhe data SDK's Parameters: the query parameters of one request, in order.
package com.thinkland.sdk.android;

import java.util.ArrayList;

public class Parameters {
	final ArrayList<String[]> pairs = new ArrayList<String[]>();

	public void add(String key, String value) {
		pairs.add(new String[] { key, value });
	}
}
