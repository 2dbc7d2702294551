// Stand-in for com.google.android.gms.maps.model.LatLngBounds (Google Maps SDK): the corners of the
// points the app includes, and the builder it fills.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Unlike the real constructor, this one does not reject a southwest corner that lies north of
     * the northeast.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    public static final class Builder {
        public final List<LatLng> points = new ArrayList<>();

        public Builder include(LatLng point) {
            points.add(point);
            return this;
        }

        /** The bounds of the included points; at least one point must be included. */
        public LatLngBounds build() {
            if (points.isEmpty()) throw new IllegalStateException("no included points");
            double south = 90, west = 180, north = -90, east = -180;
            for (LatLng point : points) {
                south = Math.min(south, point.latitude);
                north = Math.max(north, point.latitude);
                west = Math.min(west, point.longitude);
                // Longitudes never wrap here, where the real builder crosses the antimeridian when
                // that span is narrower.
                east = Math.max(east, point.longitude);
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
