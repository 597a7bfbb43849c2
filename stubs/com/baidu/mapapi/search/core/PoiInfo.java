// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.core.PoiInfo): one place found by a POI search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String uid;
    public LatLng location;
}
