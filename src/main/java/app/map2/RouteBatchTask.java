/*
 * Adds a list of prepared markers to a GoogleMap for GeoMapFragment, each through
 * CallLimiter.addTaggedMarker with the shared index and polyline list. The work is skipped when
 * the fragment has no context, is being removed or is detached, so no markers are added for a
 * fragment that is leaving. Kind 0 treats the list as one batch and empties it after adding. Any
 * other kind adds the whole list and leaves it intact.
 */
package app.map2;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.util.pair.MarkerResult;
import logging.AppLog;
import app.marker.CallLimiter;

public final class RouteBatchTask implements Runnable {
    public final int kind;
    public final CallLimiter helper;
    public final GeoMapFragment fragment;
    public final ArrayList routes;
    public final GoogleMap map;
    public final int index;
    /**
     * Passed to every addTaggedMarker call. Being copy-on-write, it can be iterated on another
     * thread while markers are added, without ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList polylines;

    public RouteBatchTask(CallLimiter helper, GeoMapFragment fragment, ArrayList routes, GoogleMap map, int index, CopyOnWriteArrayList polylines, int kind) {
        this.kind = kind;
        this.helper = helper;
        this.fragment = fragment;
        this.routes = routes;
        this.map = map;
        this.index = index;
        this.polylines = polylines;
    }

    @Override
    public final void run() {
        int index = this.index;
        GoogleMap map = this.map;
        CopyOnWriteArrayList polylines = this.polylines;
        ArrayList routes = this.routes;
        Fragment fragment = this.fragment;
        CallLimiter helper = this.helper;
        int kind = this.kind;
        // Throws NullPointerException before any work when helper is null.
        helper.getClass();
        switch (kind) {
            case 0:
                AppLog.debug("w", "showAllNetworkRoutes startAdd a batch");
                if (fragment.getContext() != null && !fragment.isRemoving() && !fragment.isDetached()) {
                    // Each entry's options and json are cast, so an entry holding other types
                    // throws ClassCastException partway through the batch.
                    for (MarkerResult markerResult : (ArrayList<MarkerResult>) routes) {
                        CallLimiter.addTaggedMarker(map, index, polylines, (MarkerOptions) markerResult.options, (JSONObject) markerResult.json);
                    }
                    // The batch list is emptied once its markers are added
                    routes.clear();
                }
                AppLog.debug("w", "showAllNetworkRoutes endAdd a batch");
                return;
            default:
                AppLog.debug("w", "showAllNetworkRoutes startAdd");
                // Same guard as kind 0, but the list is kept after its markers are added.
                if (fragment.getContext() != null && !fragment.isRemoving() && !fragment.isDetached()) {
                    for (MarkerResult markerResult : (ArrayList<MarkerResult>) routes) {
                        CallLimiter.addTaggedMarker(map, index, polylines, (MarkerOptions) markerResult.options, (JSONObject) markerResult.json);
                    }
                }
                AppLog.debug("w", "showAllNetworkRoutes endAdd");
                return;
        }
    }
}
