// Stand-in for com.google.android.gms.maps.model.PolylineOptions (Google Maps SDK): what a line is
// made with.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    public final List<LatLng> points = new ArrayList<>();
    public int color = 0xff000000;
    public float width = 10f;
    public float zIndex;
    public boolean geodesic;
    public int jointType = JointType.DEFAULT;

    public PolylineOptions add(LatLng point) { points.add(point); return this; }

    public PolylineOptions addAll(Iterable<LatLng> newPoints) {
        for (LatLng point : newPoints) points.add(point);
        return this;
    }

    public PolylineOptions color(int value) { color = value; return this; }

    public PolylineOptions width(float value) { width = value; return this; }

    public PolylineOptions zIndex(float value) { zIndex = value; return this; }

    public PolylineOptions geodesic(boolean value) { geodesic = value; return this; }

    public PolylineOptions jointType(int value) { jointType = value; return this; }
}
