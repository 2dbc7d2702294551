/*
 * Wraps one deferred change to a Google Maps marker in a Runnable so it can be run later, for
 * example after being posted to a handler.
 */
package app.map2;

import com.google.android.gms.maps.model.Marker;

public final class MarkerUpdateTask implements Runnable {
    public final int action;
    public final Marker marker;

    public MarkerUpdateTask(Marker marker, int action) {
        this.action = action;
        this.marker = marker;
    }

    @Override
    public final void run() {
        // Action 0 fades the marker, any other action removes it
        switch (action) {
            case 0:
                // Alpha 0.3 leaves the marker drawn at 30 percent opacity, while the default
                // branch takes it off the map.
                marker.setAlpha(0.3F);
                break;
            default:
                marker.remove();
                break;
        }
    }
}
