// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.DotOptions): a dot, kept as an Overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Every setting is ignored, and the SDK's dot becomes a plain Overlay.
 */
public class DotOptions extends OverlayOptions {

    public DotOptions center(LatLng center) {
        return this;
    }

    public DotOptions color(int color) {
        return this;
    }

    public DotOptions radius(int radius) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Overlay();
    }
}
