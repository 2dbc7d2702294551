/*
 * Defers adding a labelled marker at a position on a GeoMapFragment, with mode choosing both the
 * method and the kind argument. Modes 0 to 2 pass kind 1 and modes 3 to 5 pass kind 2; in each
 * trio the middle mode calls addRouteMarker and the outer two call addRouteEndMarker, so 0 behaves
 * like 2 and 3 like 5. Any other mode adds an end marker of kind 7.
 */
package app.map2;

import com.google.android.gms.maps.model.LatLng;

public final class LatLngTextTask implements Runnable {
    public final int mode;
    public final GeoMapFragment owner;
    public final LatLng position;
    public final String text;

    public LatLngTextTask(GeoMapFragment geoMapFragment, LatLng latLng, String str, int i) {
        this.mode = i;
        this.owner = geoMapFragment;
        this.position = latLng;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        String str = this.text;
        LatLng latLng = this.position;
        GeoMapFragment geoMapFragment = this.owner;
        switch (i) {
            case 0:
                geoMapFragment.addRouteEndMarker(latLng, 1, str);
                return;
            case 1:
                geoMapFragment.addRouteMarker(latLng, 1, str);
                return;
            case 2:
                geoMapFragment.addRouteEndMarker(latLng, 1, str);
                return;
            case 3:
                geoMapFragment.addRouteEndMarker(latLng, 2, str);
                return;
            case 4:
                geoMapFragment.addRouteMarker(latLng, 2, str);
                return;
            case 5:
                geoMapFragment.addRouteEndMarker(latLng, 2, str);
                return;
            default:
                geoMapFragment.addRouteEndMarker(latLng, 7, str);
                return;
        }
    }
}
