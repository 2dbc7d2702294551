// Stand-in for com.google.android.gms.maps.model.PatternItem (Google Maps SDK).
package com.google.android.gms.maps.model;

public class PatternItem {
    public final int type;
    public final Float length;

    public PatternItem(int type, Float length) {
        this.type = type;
        this.length = length;
    }
}
