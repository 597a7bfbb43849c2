// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker): a marker keeping its place, icon and rotation.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private LatLng position;
    private BitmapDescriptor icon;
    private float rotate;

    Marker(LatLng position, BitmapDescriptor icon, float rotate) {
        this.position = position;
        this.icon = icon;
        this.rotate = rotate;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * Stored but never drawn, unlike the SDK, which redraws the marker.
     */
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}
