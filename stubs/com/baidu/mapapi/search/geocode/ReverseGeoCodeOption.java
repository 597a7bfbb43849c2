// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode.ReverseGeoCodeOption): the point to look up.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    /**
     * Ignored here; the SDK looks up this point.
     */
    public ReverseGeoCodeOption location(LatLng location) {
        return this;
    }
}
