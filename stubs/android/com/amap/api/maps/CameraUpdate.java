// Stand-in for the AMap SDK's CameraUpdate: a change of target and/or zoom applied to the camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition c) {
        LatLng t = target != null ? target : c.target;
        float z = Float.isNaN(zoom) ? c.zoom : Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, zoom));
        return new CameraPosition(t, z, c.tilt, c.bearing);
    }
}
