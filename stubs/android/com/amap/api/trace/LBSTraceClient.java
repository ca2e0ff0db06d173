// Stand-in for the AMap SDK's LBSTraceClient: trace correction is a server that is not rebuilt,
// so queryProcessedTrace answers onFinished (on the main thread) with the given points unchanged
// and their path length in metres.
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {
    private static LBSTraceClient instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    private LBSTraceClient() {
    }

    public static synchronized LBSTraceClient getInstance(Context context) {
        if (instance == null) instance = new LBSTraceClient();
        return instance;
    }

    public void queryProcessedTrace(final int lineId, List<TraceLocation> locations, int coordinateType,
                                    final TraceListener listener) {
        final List<LatLng> points = new ArrayList<LatLng>();
        if (locations != null) {
            for (TraceLocation t : locations) points.add(new LatLng(t.getLatitude(), t.getLongitude()));
        }
        float d = 0;
        for (int i = 1; i < points.size(); i++) d += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
        final int distance = Math.round(d);
        if (listener == null) return;
        main.post(new Runnable() {
            public void run() {
                if (points.isEmpty()) listener.onRequestFailed(lineId, "no trace points");
                else listener.onFinished(lineId, points, distance, 0);
            }
        });
    }
}
