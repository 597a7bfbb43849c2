// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapPoi): a place tapped on the map; the plain MapView reports none.
package com.baidu.mapapi.map;

public class MapPoi {
}
