// Stand-in for com.google.android.gms.maps.model.Polyline (Google Maps SDK): a line the recording
// GoogleMap holds; remove() takes it off that map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final GoogleMap map;
    private final List<LatLng> points;
    public final float width;
    private int color;
    private List<PatternItem> pattern;
    private Object tag;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        // zIndex, geodesic and jointType from the options are not kept, unlike the real polyline.
        this.color = options.color;
    }

    public List<LatLng> getPoints() { return points; }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    public List<PatternItem> getPattern() { return pattern; }

    public void setPattern(List<PatternItem> pattern) { this.pattern = pattern; }

    public Object getTag() { return tag; }

    public void setTag(Object tag) { this.tag = tag; }

    public void remove() { map.polylines.remove(this); }
}
