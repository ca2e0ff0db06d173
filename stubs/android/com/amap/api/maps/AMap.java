// Stand-in for the AMap SDK's AMap (the map controller): keeps markers, circles, polylines, map
// type, traffic flag and the camera; the MapView stand-in shows the markers as child views.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.OverlayHost;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap implements OverlayHost {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    static final float MIN_ZOOM = 3f, MAX_ZOOM = 20f;

    public interface OnMapLoadedListener { void onMapLoaded(); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface InfoWindowAdapter { View getInfoWindow(Marker marker); View getInfoContents(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng latLng); }
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnMapTouchListener { void onTouch(MotionEvent event); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    private final List<Circle> circles = new CopyOnWriteArrayList<Circle>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.908823, 116.397470), 10f, 0f, 0f);
    private volatile int mapType = MAP_TYPE_NORMAL;
    private volatile boolean trafficEnabled;

    OnMapLoadedListener mapLoadedListener;
    OnMarkerClickListener markerClickListener;
    InfoWindowAdapter infoWindowAdapter;
    OnInfoWindowClickListener infoWindowClickListener;
    OnCameraChangeListener cameraChangeListener;
    OnMapLongClickListener mapLongClickListener;
    OnMapClickListener mapClickListener;
    OnMapTouchListener mapTouchListener;
    OnMarkerDragListener markerDragListener;

    AMap(MapView view) {
        this.view = view;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener l) { mapLoadedListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public void setInfoWindowAdapter(InfoWindowAdapter a) { infoWindowAdapter = a; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClickListener = l; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }
    public void setOnMapLongClickListener(OnMapLongClickListener l) { mapLongClickListener = l; }
    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public void setOnMapTouchListener(OnMapTouchListener l) { mapTouchListener = l; }
    public void setOnMarkerDragListener(OnMarkerDragListener l) { markerDragListener = l; }

    public UiSettings getUiSettings() { return uiSettings; }

    /**
     * Map type and traffic are only stored here; no tiles are drawn, so they change nothing on
     * screen, unlike in the SDK.
     */
    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public boolean isTrafficEnabled() { return trafficEnabled; }

    public CameraPosition getCameraPosition() { return camera; }

    /** 无动画：镜头立即移动，随后调用 onCameraChangeFinish。 */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) return;
        camera = update.applyTo(camera);
        cameraChanged(true);
    }

    /** 视图拖动手势所用的平移。 */
    void setCamera(CameraPosition c, boolean finished) {
        camera = c;
        cameraChanged(finished);
    }

    private void cameraChanged(final boolean finished) {
        view.requestSync();
        runOnMain(new Runnable() {
            public void run() {
                OnCameraChangeListener l = cameraChangeListener;
                if (l == null) return;
                CameraPosition c = camera;
                l.onCameraChange(c);
                if (finished) l.onCameraChangeFinish(c);
            }
        });
    }

    public Projection getProjection() {
        return new Projection(camera, view.mapWidth(), view.mapHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        markers.add(m);
        view.requestSync();
        return m;
    }

    /**
     * Circles and polylines are kept but never drawn, because this MapView shows only markers; the
     * SDK renders them on the map.
     */
    public Circle addCircle(CircleOptions options) {
        Circle c = new Circle(this, options);
        circles.add(c);
        return c;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(this, options);
        polylines.add(p);
        return p;
    }

    /** 位置在视图内的可见标记。 */
    public List<Marker> getMapScreenMarkers() {
        Projection pr = getProjection();
        int w = view.mapWidth(), h = view.mapHeight();
        List<Marker> out = new ArrayList<Marker>();
        for (Marker m : markers) {
            if (!m.isVisible() || m.getPosition() == null) continue;
            Point p = pr.toScreenLocation(m.getPosition());
            if (p.x >= 0 && p.x <= w && p.y >= 0 && p.y <= h) out.add(m);
        }
        return out;
    }

    /** 替代实现的访问方法：地图当前持有的覆盖物。 */
    public List<Marker> getMarkers() { return new ArrayList<Marker>(markers); }
    public List<Circle> getCircles() { return new ArrayList<Circle>(circles); }
    public List<Polyline> getPolylines() { return new ArrayList<Polyline>(polylines); }

    public void clear() {
        for (Marker m : markers) m.remove();
        for (Circle c : circles) c.remove();
        for (Polyline p : polylines) p.remove();
    }

    // ---- OverlayHost: overlays report their changes here ----

    @Override
    public void overlayChanged(Object overlay) {
        view.requestSync();
    }

    @Override
    public void overlayRemoved(Object overlay) {
        if (overlay instanceof Marker) {
            markers.remove(overlay);
            view.requestSync();
        } else if (overlay instanceof Circle) {
            circles.remove(overlay);
        } else if (overlay instanceof Polyline) {
            polylines.remove(overlay);
        }
    }

    @Override
    public void showInfoWindow(final Marker marker) {
        runOnMain(new Runnable() {
            public void run() {
                view.showInfoWindow(marker);
            }
        });
    }

    @Override
    public void hideInfoWindow(final Marker marker) {
        runOnMain(new Runnable() {
            public void run() {
                view.hideInfoWindow(marker);
            }
        });
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return view.infoMarker() == marker;
    }

    // ---- called by MapView on the main thread ----

    void markerTapped(Marker m) {
        OnMarkerClickListener l = markerClickListener;
        if (l == null || !l.onMarkerClick(m)) m.showInfoWindow();
    }

    void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }
}
