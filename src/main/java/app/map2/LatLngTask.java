/*
 * Defers a call to GeoMapFragment.addRouteEndMarker at a fixed position with no label, choosing
 * the kind argument from mode: 0 gives 6, 1 gives 7, and any other value gives 5.
 */
package app.map2;

import com.google.android.gms.maps.model.LatLng;

public final class LatLngTask implements Runnable {
    public final int mode;
    public final GeoMapFragment owner;
    public final LatLng position;

    /**
     * Parameters arrive as owner, position, mode; nothing is checked, so a null owner throws only
     * when run is called.
     */
    public LatLngTask(GeoMapFragment geoMapFragment, LatLng latLng, int i) {
        this.mode = i;
        this.owner = geoMapFragment;
        this.position = latLng;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        LatLng latLng = this.position;
        GeoMapFragment geoMapFragment = this.owner;
        switch (i) {
            case 0:
                geoMapFragment.addRouteEndMarker(latLng, 6, null);
                return;
            case 1:
                geoMapFragment.addRouteEndMarker(latLng, 7, null);
                return;
            default:
                geoMapFragment.addRouteEndMarker(latLng, 5, null);
                return;
        }
    }
}
