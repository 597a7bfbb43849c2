// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor): an icon for a marker, plain.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }

    /**
     * Does nothing here; the SDK frees the bitmap.
     */
    public void recycle() {
    }
}
