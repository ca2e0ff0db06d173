// Stand-in for the AMap SDK's TraceLocation: one recorded point of a trace.
package com.amap.api.trace;

public class TraceLocation {
    private double latitude, longitude;
    private float bearing, speed;

    public TraceLocation() {
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public void setBearing(float bearing) { this.bearing = bearing; }
    public void setSpeed(float speed) { this.speed = speed; }
}
