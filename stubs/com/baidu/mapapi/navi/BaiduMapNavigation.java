// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi.BaiduMapNavigation), which hands navigation to the
// Baidu Map app, a host program that is not rebuilt: plain, there is no such app here, so every
// call answers BaiduMapAppNotSupportNaviException.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    public static void setSupportWebNavi(boolean support) {
    }

    /**
     * Always throws; the SDK starts the Baidu Map app.
     */
    public static void openBaiduMapNavi(NaviParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("Baidu Map app not installed");
    }
}
