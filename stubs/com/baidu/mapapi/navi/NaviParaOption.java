// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi.NaviParaOption): start and end of a navigation.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

/**
 * Every setter ignores its argument, which the SDK stores.
 */
public class NaviParaOption {

    public NaviParaOption startPoint(LatLng point) {
        return this;
    }

    public NaviParaOption endPoint(LatLng point) {
        return this;
    }

    public NaviParaOption startName(String name) {
        return this;
    }

    public NaviParaOption endName(String name) {
        return this;
    }
}
