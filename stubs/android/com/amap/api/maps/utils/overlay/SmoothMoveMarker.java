// Stand-in for the AMap SDK's SmoothMoveMarker: one Marker moved along a list of points over a
// total duration (seconds), stepped by a main-thread Handler at even speed along the path.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
    private static final long STEP_MS = 100;

    private final AMap aMap;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<LatLng>();
    private BitmapDescriptor descriptor;
    private Marker marker;
    private long durationMs = 10000;
    private long startTime;
    private boolean visible = true;

    private final Runnable step = new Runnable() {
        public void run() {
            if (marker == null || points.isEmpty()) return;
            float f = durationMs <= 0 ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) durationMs);
            // Only the position changes; the SDK also turns the marker to face along its current
            // segment.
            marker.setPosition(pointAt(f));
            if (f < 1f) handler.postDelayed(this, STEP_MS);
        }
    };

    public SmoothMoveMarker(AMap aMap) {
        this.aMap = aMap;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) marker.setIcon(descriptor);
    }

    /** startSmoothMove 之前标记停在第一个点。 */
    public void setPoints(List<LatLng> list) {
        stopMove();
        points.clear();
        if (list != null) points.addAll(list);
        if (points.isEmpty()) return;
        if (marker == null || marker.isRemoved()) {
            marker = aMap.addMarker(new MarkerOptions().position(points.get(0)).icon(descriptor).anchor(0.5f, 0.5f));
            marker.setVisible(visible);
        } else {
            marker.setPosition(points.get(0));
        }
    }

    /** @param seconds 走完整条路径所用的时间 */
    public void setTotalDuration(int seconds) {
        durationMs = seconds * 1000L;
    }

    public void startSmoothMove() {
        handler.removeCallbacks(step);
        if (marker == null || points.isEmpty()) return;
        startTime = SystemClock.uptimeMillis();
        handler.post(step);
    }

    public void stopMove() {
        handler.removeCallbacks(step);
    }

    public Marker getMarker() {
        return marker;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (marker != null) marker.setVisible(visible);
    }

    public void removeMarker() {
        stopMove();
        if (marker != null) marker.remove();
        marker = null;
    }

    /** 路径长度的比例 f（0..1）处的点。 */
    private LatLng pointAt(float f) {
        if (points.size() == 1 || f <= 0f) return points.get(0);
        float total = 0;
        float[] seg = new float[points.size() - 1];
        for (int i = 0; i < seg.length; i++) total += seg[i] = AMapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
        if (f >= 1f || total <= 0f) return points.get(points.size() - 1);
        float want = f * total;
        for (int i = 0; i < seg.length; i++) {
            if (want <= seg[i] && seg[i] > 0) {
                float t = want / seg[i];
                LatLng a = points.get(i), b = points.get(i + 1);
                return new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t);
            }
            want -= seg[i];
        }
        return points.get(points.size() - 1);
    }
}
