// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptorFactory): plain, the icons are not drawn.
package com.baidu.mapapi.map;

import android.view.View;

/**
 * Both methods ignore their argument; the SDK builds the icon from it.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
