// Stand-in for the Baidu map SDK (com.baidu.mapapi.utils.OpenClientUtil), which opens the download of the Baidu
// Map app: plain, does nothing.
package com.baidu.mapapi.utils;

import android.content.Context;

public class OpenClientUtil {

    /**
     * Does nothing; the SDK opens the download of the Baidu Map app.
     */
    public static void getLatestBaiduMapApp(Context context) {
    }
}
