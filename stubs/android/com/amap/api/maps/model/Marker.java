// Stand-in for the AMap SDK's Marker: a point on the map shown by the MapView stand-in as a child
// view (an ImageView of its icon, tag = this Marker, contentDescription = its title).
package com.amap.api.maps.model;

import java.util.concurrent.atomic.AtomicInteger;

public final class Marker {
    private static final AtomicInteger SEQ = new AtomicInteger();

    private final OverlayHost host;
    private final String id = "Marker" + SEQ.incrementAndGet();
    private volatile LatLng position;
    private volatile String title;
    private volatile String snippet;
    private volatile BitmapDescriptor icon;
    private final float anchorU, anchorV;
    private volatile boolean draggable, visible;
    private volatile float rotateAngle;
    private volatile boolean removed;

    public Marker(OverlayHost host, MarkerOptions o) {
        this.host = host;
        position = o.getPosition();
        title = o.getTitle();
        snippet = o.getSnippet();
        icon = o.getIcon();
        anchorU = o.getAnchorU();
        anchorV = o.getAnchorV();
        draggable = o.isDraggable();
        visible = o.isVisible();
    }

    private void changed() {
        if (!removed) host.overlayChanged(this);
    }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) { this.position = position; changed(); }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; changed(); }

    public String getSnippet() { return snippet; }

    public void setSnippet(String snippet) { this.snippet = snippet; }

    public BitmapDescriptor getIcon() { return icon; }

    public void setIcon(BitmapDescriptor icon) { this.icon = icon; changed(); }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) hideInfoWindow();
        changed();
    }

    public boolean isDraggable() { return draggable; }

    public float getRotateAngle() { return rotateAngle; }

    public void setRotateAngle(float rotateAngle) { this.rotateAngle = rotateAngle; changed(); }

    public float getAnchorU() { return anchorU; }

    public float getAnchorV() { return anchorV; }

    public boolean isRemoved() { return removed; }

    public void remove() {
        if (removed) return;
        hideInfoWindow();
        removed = true;
        host.overlayRemoved(this);
    }

    public void showInfoWindow() {
        if (!removed) host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (!removed) host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return !removed && host.isInfoWindowShown(this);
    }

    @Override
    public String toString() {
        return id + "[" + title + " @ " + position + "]";
    }
}
