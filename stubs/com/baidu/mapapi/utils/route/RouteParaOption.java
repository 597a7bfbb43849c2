// Stand-in for the Baidu map SDK (com.baidu.mapapi.utils.route.RouteParaOption): start and end of a route.
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

/**
 * Setters ignore their arguments, which the SDK stores.
 */
public class RouteParaOption {

    public enum EBusStrategyType {
        bus_recommend_way
    }

    public RouteParaOption startPoint(LatLng point) {
        return this;
    }

    public RouteParaOption endPoint(LatLng point) {
        return this;
    }

    public RouteParaOption busStrategyType(EBusStrategyType type) {
        return this;
    }
}
