// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): plain, keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    /**
     * Only keeps the application context, unlike the SDK, which also starts its map engine.
     */
    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
