// Stand-in for the AMap SDK's AMapLocation: a location fix (an android.location.Location).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location l) {
        super(l);
    }
}
