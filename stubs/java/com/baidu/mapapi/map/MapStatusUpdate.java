// Stand-in for the Baidu map SDK's MapStatusUpdate: where the map is to move, which the stand-in
// map does not do.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
