// Stand-in for the AMap SDK's Polyline: a line kept by the map (not drawn).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {
    private final OverlayHost host;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private volatile boolean removed;

    public Polyline(OverlayHost host, PolylineOptions o) {
        this.host = host;
        points = Collections.unmodifiableList(new ArrayList<LatLng>(o.points));
        color = o.color;
        width = o.width;
    }

    public List<LatLng> getPoints() { return points; }

    public boolean isRemoved() { return removed; }

    public void remove() {
        if (removed) return;
        removed = true;
        host.overlayRemoved(this);
    }
}
