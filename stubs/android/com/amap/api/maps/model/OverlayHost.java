// Part of the AMap SDK stand-in (no counterpart in the SDK): what markers, circles and polylines
// tell the map that owns them (AMap implements it) so the map view follows their state.
package com.amap.api.maps.model;

public interface OverlayHost {
    void overlayChanged(Object overlay);

    void overlayRemoved(Object overlay);

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    boolean isInfoWindowShown(Marker marker);
}
