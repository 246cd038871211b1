/*
 * Groups a city and station name with a list of string-keyed value maps.
 */
package com.garritor.util;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryData {
	public String city;
	public String station;
	public ArrayList<HashMap<String, Object>> dataList;
}
