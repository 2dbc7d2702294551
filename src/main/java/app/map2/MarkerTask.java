/*
 * Defers GeoMapFragment.addMarker for a prepared MarkerResult so the marker can be added by
 * whoever runs this task later. Both branches of run make the same call, so mode has no effect on
 * what happens.
 */
package app.map2;

import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONObject;

import app.util.pair.MarkerResult;

public final class MarkerTask implements Runnable {
    public final int mode;
    public final MarkerResult markerPair;
    public final GeoMapFragment owner;

    public MarkerTask(GeoMapFragment geoMapFragment, MarkerResult markerPair, int i) {
        this.mode = i;
        this.owner = geoMapFragment;
        this.markerPair = markerPair;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MarkerResult markerPair = this.markerPair;
        GeoMapFragment geoMapFragment = this.owner;
        int i = this.mode;
        switch (i) {
            case 0:
                // The pair's fields are cast on use; a MarkerResult holding other types throws
                // ClassCastException here.
                geoMapFragment.addMarker((MarkerOptions) markerPair.options, (JSONObject) markerPair.json);
                return;
            default:
                geoMapFragment.addMarker((MarkerOptions) markerPair.options, (JSONObject) markerPair.json);
                return;
        }
    }
}
