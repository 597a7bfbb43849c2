// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.PolylineOptions): a line through points, kept as an Overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Every setting is ignored, and the SDK's polyline becomes a plain Overlay.
 */
public class PolylineOptions extends OverlayOptions {

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Overlay();
    }
}
