// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps SDK): what a marker is
// made with.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public LatLng position;
    public BitmapDescriptor icon;
    public float zIndex;
    public float anchorU = 0.5f, anchorV = 1.0f;
    public boolean draggable, flat;
    public String title;

    public MarkerOptions position(LatLng latLng) { position = latLng; return this; }

    public MarkerOptions icon(BitmapDescriptor descriptor) { icon = descriptor; return this; }

    public MarkerOptions zIndex(float z) { zIndex = z; return this; }

    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }

    public MarkerOptions draggable(boolean value) { draggable = value; return this; }

    public MarkerOptions flat(boolean value) { flat = value; return this; }

    public MarkerOptions title(String value) { title = value; return this; }
}
