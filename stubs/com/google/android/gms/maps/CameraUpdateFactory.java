// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps SDK).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /** Centres on the bounds at the zoom where their larger side (in degrees) spans the map. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Ignores the padding and the view size, which the real factory uses to fit the bounds on
        // screen.
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = (float) (Math.log(360.0 / Math.max(span, 1e-6)) / Math.log(2));
        return new CameraUpdate(bounds.getCenter(), zoom);
    }
}
