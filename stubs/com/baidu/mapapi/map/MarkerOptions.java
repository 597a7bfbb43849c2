// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MarkerOptions): builds a Marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private float rotate;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * The z-index is ignored; the SDK stacks overlays by it.
     */
    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Marker(position, icon, rotate);
    }
}
