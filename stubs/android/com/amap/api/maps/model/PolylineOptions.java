// Stand-in for the AMap SDK's PolylineOptions: the points and look of a line.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    int color = 0xff000000;
    float width = 10f;
    BitmapDescriptor customTexture;
    boolean gradient;

    public PolylineOptions add(LatLng... pts) {
        for (LatLng p : pts) points.add(p);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> pts) {
        for (LatLng p : pts) points.add(p);
        return this;
    }

    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions width(float width) { this.width = width; return this; }
    public PolylineOptions setCustomTexture(BitmapDescriptor texture) { this.customTexture = texture; return this; }
    public PolylineOptions useGradient(boolean gradient) { this.gradient = gradient; return this; }
}
