// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiDetailResult): the details of one place.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * The getters always return null here; the SDK fills them.
 */
public class PoiDetailResult extends SearchResult {

    private String name;
    private String address;
    private LatLng location;

    public PoiDetailResult(ERRORNO error) {
        super(error);
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
