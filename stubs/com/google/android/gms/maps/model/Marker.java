// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK): a marker the recording
// GoogleMap holds; remove() takes it off that map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    public final float zIndex;
    public final String title;
    private BitmapDescriptor icon;
    private Object tag;
    private float alpha = 1.0f;
    private boolean visible = true;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.zIndex = options.zIndex;
        this.title = options.title;
        // Anchor, draggable and flat from the options are not kept, though the real marker holds
        // them.
        this.icon = options.icon;
    }

    public LatLng getPosition() { return position; }

    public Object getTag() { return tag; }

    public void setTag(Object tag) { this.tag = tag; }

    public BitmapDescriptor getIcon() { return icon; }

    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }

    public float getAlpha() { return alpha; }

    public void setAlpha(float alpha) { this.alpha = alpha; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public void remove() { map.markers.remove(this); }
}
