// Stand-in for the AMap SDK's Circle: a circle kept by the map (not drawn).
package com.amap.api.maps.model;

public final class Circle {
    private final OverlayHost host;
    private final LatLng center;
    private final double radius;
    private volatile boolean removed;

    public Circle(OverlayHost host, CircleOptions o) {
        this.host = host;
        center = o.center;
        radius = o.radius;
    }

    public LatLng getCenter() { return center; }
    public double getRadius() { return radius; }

    public boolean isRemoved() { return removed; }

    public void remove() {
        if (removed) return;
        removed = true;
        host.overlayRemoved(this);
    }
}
