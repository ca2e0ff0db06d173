// Stand-in for the AMap SDK's AMapLocationClient: hands on to Android's LocationManager (GPS
// provider, updates on the main looper) and reports each fix as an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.amap.api.maps.model.BitmapDescriptorFactory;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BitmapDescriptorFactory.init(this.context);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        LocationManager lm = manager();
        if (lm == null || started) return;
        try {
            if (option.isOnceLocation()) {
                // Only the platform GPS provider is asked here. The SDK's high-accuracy mode also
                // uses network and Wi-Fi positioning.
                lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, platformListener, Looper.getMainLooper());
            } else {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f, platformListener,
                        Looper.getMainLooper());
            }
            started = true;
        } catch (SecurityException | IllegalArgumentException e) {
            // On failure the listener is never called. The SDK reports errors through an
            // AMapLocation carrying an error code.
            Log.w("AMapLocationClient", "GPS updates unavailable: " + e);
        }
    }

    public void stopLocation() {
        LocationManager lm = manager();
        if (lm != null && started) lm.removeUpdates(platformListener);
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void report(Location l) {
        AMapLocationListener li = listener;
        if (li != null && l != null) li.onLocationChanged(new AMapLocation(l));
        if (option.isOnceLocation()) started = false;
    }
}
