// Stand-in for the AMap SDK's UiSettings: keeps the map's control settings.
package com.amap.api.maps;

public final class UiSettings {
    private boolean scaleControls, rotateGestures = true;

    UiSettings() {
    }

    public void setScaleControlsEnabled(boolean enabled) { scaleControls = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
}
