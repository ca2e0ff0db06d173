// Stand-in for the AMap SDK's MapView: a FrameLayout that draws no tiles; each marker is a child
// ImageView (tag = the Marker, contentDescription = its title) placed by the camera's projection,
// and an open info window is a child FrameLayout (tag INFO_WINDOW_TAG) above its marker.
// Tap on a marker -> OnMarkerClickListener (false -> info window); tap / long press / drag on
// the map -> OnMapClickListener / OnMapLongClickListener / pan.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class MapView extends FrameLayout {
    public static final String INFO_WINDOW_TAG = "amap_info_window";
    private static final int DEFAULT_W = 1080, DEFAULT_H = 1920;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AMap map = new AMap(this);
    private final Map<Marker, ImageView> markerViews = new HashMap<Marker, ImageView>();
    private final Map<Marker, BitmapDescriptor> shownIcons = new HashMap<Marker, BitmapDescriptor>();
    private final AtomicBoolean syncPosted = new AtomicBoolean();
    private FrameLayout infoHost;
    private volatile Marker infoMarker;
    private boolean loadedPosted, destroyed;
    private BitmapDescriptor fallbackIcon;

    // touch state of the map surface
    private float downX, downY, lastX, lastY;
    private boolean moved, longFired;
    private final int touchSlop;
    private final Runnable longPress = new Runnable() {
        public void run() {
            longFired = true;
            longPressAt(downX, downY);
        }
    };

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        BitmapDescriptorFactory.init(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        setLongClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Does nothing here, while in the SDK onCreate must be called to set up the map and restore
     * its saved state.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** 第一次 resume 后地图报告已加载（post 到主线程）。 */
    public void onResume() {
        if (loadedPosted || destroyed) return;
        loadedPosted = true;
        main.post(new Runnable() {
            public void run() {
                AMap.OnMapLoadedListener l = map.mapLoadedListener;
                if (!destroyed && l != null) l.onMapLoaded();
            }
        });
    }

    /**
     * The pause, save-state and low-memory callbacks do nothing here, whereas the SDK pauses
     * rendering and saves map state in them.
     */
    public void onPause() {
    }

    /**
     * Only stops posted work here; the SDK also frees the map's rendering resources.
     */
    public void onDestroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : DEFAULT_W;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : DEFAULT_H;
    }

    Marker infoMarker() {
        return infoMarker;
    }

    // ---- keeping the child views in step with the map (main thread) ----

    void requestSync() {
        if (Looper.myLooper() == Looper.getMainLooper()) sync();
        else if (syncPosted.compareAndSet(false, true)) {
            main.post(new Runnable() {
                public void run() {
                    syncPosted.set(false);
                    sync();
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        main.post(new Runnable() {
            public void run() {
                sync();
            }
        });
    }

    private void sync() {
        Projection pr = map.getProjection();
        Set<Marker> live = new LinkedHashSet<Marker>(map.markers);
        for (Iterator<Map.Entry<Marker, ImageView>> it = markerViews.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Marker, ImageView> e = it.next();
            if (!live.contains(e.getKey())) {
                removeView(e.getValue());
                shownIcons.remove(e.getKey());
                it.remove();
            }
        }
        for (Marker m : live) {
            ImageView v = markerViews.get(m);
            if (v == null) {
                v = newMarkerView(m);
                markerViews.put(m, v);
                addView(v);
            }
            BitmapDescriptor icon = m.getIcon() != null && m.getIcon().getBitmap() != null ? m.getIcon() : fallbackIcon();
            if (shownIcons.get(m) != icon) {
                v.setImageBitmap(icon.getBitmap());
                shownIcons.put(m, icon);
            }
            v.setContentDescription(m.getTitle());
            v.setRotation(-m.getRotateAngle());
            v.setVisibility(m.isVisible() && m.getPosition() != null ? VISIBLE : GONE);
            if (m.getPosition() != null) {
                Bitmap b = icon.getBitmap();
                Point p = pr.toScreenLocation(m.getPosition());
                place(v, b.getWidth(), b.getHeight(), Math.round(p.x - m.getAnchorU() * b.getWidth()),
                        Math.round(p.y - m.getAnchorV() * b.getHeight()));
            }
        }
        Marker im = infoMarker;
        if (im != null && (im.isRemoved() || !im.isVisible())) hideInfoWindow(im);
        else if (im != null) placeInfoWindow();
    }

    private BitmapDescriptor fallbackIcon() {
        if (fallbackIcon == null) fallbackIcon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        return fallbackIcon;
    }

    private void place(View v, int w, int h, int left, int top) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        if (lp == null) lp = new LayoutParams(w, h);
        if (lp.width == w && lp.height == h && lp.leftMargin == left && lp.topMargin == top
                && v.getLayoutParams() != null) return;
        lp.width = w;
        lp.height = h;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.leftMargin = left;
        lp.topMargin = top;
        v.setLayoutParams(lp);
    }

    private ImageView newMarkerView(final Marker m) {
        final ImageView v = new ImageView(getContext());
        v.setTag(m);
        v.setScaleType(ImageView.ScaleType.FIT_XY);
        v.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                map.markerTapped(m);
            }
        });
        // a draggable marker follows the finger once it moves past the touch slop
        v.setOnTouchListener(new OnTouchListener() {
            float rx0, ry0;
            Point start;
            boolean dragging;

            public boolean onTouch(View view, MotionEvent e) {
                if (!m.isDraggable()) return false;
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        rx0 = e.getRawX();
                        ry0 = e.getRawY();
                        start = map.getProjection().toScreenLocation(m.getPosition());
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE: {
                        float dx = e.getRawX() - rx0, dy = e.getRawY() - ry0;
                        if (!dragging && Math.hypot(dx, dy) <= touchSlop) return true;
                        AMap.OnMarkerDragListener l = map.markerDragListener;
                        m.setPosition(map.getProjection().fromScreenLocation(
                                new Point(Math.round(start.x + dx), Math.round(start.y + dy))));
                        if (!dragging) {
                            dragging = true;
                            if (l != null) l.onMarkerDragStart(m);
                        } else if (l != null) {
                            l.onMarkerDrag(m);
                        }
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                        if (dragging) {
                            dragging = false;
                            AMap.OnMarkerDragListener l = map.markerDragListener;
                            if (l != null) l.onMarkerDragEnd(m);
                        } else {
                            view.performClick();
                        }
                        return true;
                    default:
                        dragging = false;
                        return true;
                }
            }
        });
        return v;
    }

    // ---- info window ----

    void showInfoWindow(Marker m) {
        if (m.isRemoved()) return;
        View content = null;
        AMap.InfoWindowAdapter a = map.infoWindowAdapter;
        if (a != null) {
            content = a.getInfoWindow(m);
            if (content == null) content = a.getInfoContents(m);
            if (content == null) return;
        } else {
            TextView tv = new TextView(getContext());
            tv.setText(m.getSnippet() == null ? m.getTitle() : m.getTitle() + "\n" + m.getSnippet());
            tv.setBackgroundColor(0xffffffff);
            content = tv;
        }
        removeInfoHost();
        FrameLayout host = new FrameLayout(getContext());
        host.setTag(INFO_WINDOW_TAG);
        host.setContentDescription("info window " + m.getTitle());
        host.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AMap.OnInfoWindowClickListener l = map.infoWindowClickListener;
                if (l != null) l.onInfoWindowClick(m);
            }
        });
        if (content.getParent() instanceof android.view.ViewGroup)
            ((android.view.ViewGroup) content.getParent()).removeView(content);
        host.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        infoHost = host;
        infoMarker = m;
        addView(host, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    void hideInfoWindow(Marker m) {
        if (infoMarker == m) removeInfoHost();
    }

    private void removeInfoHost() {
        if (infoHost != null) removeView(infoHost);
        infoHost = null;
        infoMarker = null;
    }

    /** 居中放在标记图标上方，并保持在视图内，使其按钮可以点击。 */
    private void placeInfoWindow() {
        Marker m = infoMarker;
        FrameLayout host = infoHost;
        if (m == null || host == null || m.getPosition() == null) return;
        int w = mapWidth(), h = mapHeight();
        host.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        int iw = host.getMeasuredWidth(), ih = host.getMeasuredHeight();
        Point p = map.getProjection().toScreenLocation(m.getPosition());
        ImageView mv = markerViews.get(m);
        int iconTop = mv != null && mv.getLayoutParams() != null ? ((LayoutParams) mv.getLayoutParams()).topMargin : p.y;
        int left = Math.max(0, Math.min(w - iw, p.x - iw / 2));
        int top = Math.max(0, Math.min(h - ih, iconTop - ih));
        LayoutParams lp = (LayoutParams) host.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.leftMargin = left;
        lp.topMargin = top;
        host.setLayoutParams(lp);
        host.bringToFront();
    }

    // ---- the map surface: tap, long press, pan ----

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        AMap.OnMapTouchListener tl = map.mapTouchListener;
        if (tl != null) tl.onTouch(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                moved = longFired = false;
                main.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(e.getX() - downX, e.getY() - downY) > touchSlop) {
                    moved = true;
                    main.removeCallbacks(longPress);
                }
                if (moved && !longFired) pan(e.getX() - lastX, e.getY() - lastY, false);
                lastX = e.getX();
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                main.removeCallbacks(longPress);
                if (moved && !longFired) pan(0, 0, true);
                else if (!longFired) tapAt(e.getX(), e.getY());
                return true;
            case MotionEvent.ACTION_CANCEL:
                main.removeCallbacks(longPress);
                return true;
            default:
                return true;
        }
    }

    /** 没有触摸的点击（如来自测试）点在最后触摸的点，否则点在中心。 */
    @Override
    public boolean performClick() {
        super.performClick();
        tapAt(downX > 0 || downY > 0 ? downX : mapWidth() / 2f, downX > 0 || downY > 0 ? downY : mapHeight() / 2f);
        return true;
    }

    @Override
    public boolean performLongClick() {
        longPressAt(downX > 0 || downY > 0 ? downX : mapWidth() / 2f, downX > 0 || downY > 0 ? downY : mapHeight() / 2f);
        return true;
    }

    private LatLng at(float x, float y) {
        return map.getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y)));
    }

    private void tapAt(float x, float y) {
        AMap.OnMapClickListener l = map.mapClickListener;
        if (l != null) l.onMapClick(at(x, y));
    }

    private void longPressAt(float x, float y) {
        AMap.OnMapLongClickListener l = map.mapLongClickListener;
        if (l != null) l.onMapLongClick(at(x, y));
    }

    private void pan(float dx, float dy, boolean finished) {
        CameraPosition c = map.getCameraPosition();
        LatLng t = (dx == 0 && dy == 0) ? c.target : at(mapWidth() / 2f - dx, mapHeight() / 2f - dy);
        map.setCamera(new CameraPosition(t, c.zoom, c.tilt, c.bearing), finished);
    }
}
