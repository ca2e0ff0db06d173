// Stand-in for the AMap SDK's Poi: a named place (used as a navigation start or end).
package com.amap.api.maps.model;

public class Poi {
    private final LatLng coordinate;

    public Poi(String name, LatLng coordinate, String poiId) {
        this.coordinate = coordinate;
    }

    public LatLng getCoordinate() { return coordinate; }
}
