// Stand-in for com.google.android.gms.maps.model.LatLngBounds (Google Maps SDK): only the builder
// the app fills.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class LatLngBounds {
    private LatLngBounds() {
    }

    public static final class Builder {
        public final List<LatLng> points = new ArrayList<>();

        public Builder include(LatLng point) {
            points.add(point);
            return this;
        }
    }
}
