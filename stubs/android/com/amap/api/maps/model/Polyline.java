// Stand-in for the AMap SDK's Polyline: a line kept by the map (not drawn).
package com.amap.api.maps.model;

public final class Polyline {
    private final OverlayHost host;
    private volatile boolean removed;

    public Polyline(OverlayHost host, PolylineOptions o) {
        this.host = host;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        host.overlayRemoved(this);
    }
}
