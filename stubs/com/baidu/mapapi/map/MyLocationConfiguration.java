// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MyLocationConfiguration): how "my location" is shown, plain.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    /**
     * All arguments are ignored; the SDK styles the location mark with them.
     */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon) {
    }
}
