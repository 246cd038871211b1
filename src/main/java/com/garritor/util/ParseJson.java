/*
 * Holds a source string that starts empty, plus an int-array accessor.
 */
package com.garritor.util;

public class ParseJson {
	public String source = "";

	public int[] getWeekData() {
		return null;
	}

}
