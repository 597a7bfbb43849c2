// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode.GeoCodeResult): the place found for an address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private String address;

    public GeoCodeResult(ERRORNO error) {
        super(error);
    }

    /**
     * Always null here; the SDK fills it.
     */
    public String getAddress() {
        return address;
    }
}
