// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiDetailSearchOption): which place to detail.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

    /**
     * Ignored here; the SDK looks up this uid.
     */
    public PoiDetailSearchOption poiUid(String uid) {
        return this;
    }
}
