// Stand-in for the Baidu map SDK (com.baidu.mapapi.utils.route.BaiduMapRoutePlan), which hands route planning
// to the Baidu Map app, a host program that is not rebuilt: plain, there is no such app here, so every
// call answers BaiduMapAppNotSupportNaviException.
package com.baidu.mapapi.utils.route;

import android.content.Context;

import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;

public class BaiduMapRoutePlan {

    public static void setSupportWebRoute(boolean support) {
    }

    /**
     * Always throws; the SDK starts the Baidu Map app.
     */
    public static void openBaiduMapDrivingRoute(RouteParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("Baidu Map app not installed");
    }
}
