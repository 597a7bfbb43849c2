// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiNearbySearchOption): what to search near a point.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/**
 * Setters ignore their arguments; the SDK searches by them.
 */
public class PoiNearbySearchOption {

    public PoiNearbySearchOption location(LatLng location) {
        return this;
    }

    public PoiNearbySearchOption keyword(String keyword) {
        return this;
    }

    public PoiNearbySearchOption radius(int radius) {
        return this;
    }

    public PoiNearbySearchOption pageCapacity(int capacity) {
        return this;
    }
}
