// Stand-in for the AMap SDK's Projection: converts between screen pixels and LatLng with a
// Web-Mercator projection (256 px world at zoom 0) around the camera target, for the view's size.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
    private static final double MAX_LAT = 85.05112878;
    private final double worldSize, cx, cy;
    private final int width, height;

    /**
     * Camera tilt and bearing are ignored here, unlike the SDK, whose projection follows a rotated
     * or tilted map.
     */
    Projection(CameraPosition camera, int width, int height) {
        this.width = width;
        this.height = height;
        worldSize = 256.0 * Math.pow(2.0, camera.zoom);
        cx = worldX(camera.target.longitude);
        cy = worldY(camera.target.latitude);
    }

    private double worldX(double lng) {
        return (lng + 180.0) / 360.0 * worldSize;
    }

    private double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize;
    }

    public LatLng fromScreenLocation(Point p) {
        double wx = cx + p.x - width / 2.0, wy = cy + p.y - height / 2.0;
        double lng = wx / worldSize * 360.0 - 180.0;
        double lat = 90.0 - 360.0 * Math.atan(Math.exp((wy / worldSize - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(worldX(latLng.longitude) - cx + width / 2.0),
                (int) Math.round(worldY(latLng.latitude) - cy + height / 2.0));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0)));
    }
}
