/*
 * Runs map updates on the main thread, chosen by kind, using three untyped slots: restyling one
 * station marker from its JSON, tagging a marker, framing the camera on route bounds, or adding a
 * batch of polylines. Each branch casts first, second and third to the types it expects, so a task
 * must carry slot values that match its kind or run throws ClassCastException.
 */
package tasks;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.map2.GeoMapFragment;
import app.util.pair.MarkerResult;

/**
 * Geo map work posted to the main thread. Kind 25 redraws one station marker for the selected
 * state in its JSON (first: the fragment, second: the marker, third: the JSON); kind 26 adds a
 * batch of network lines (kind 27 and 28: see run), each a MarkerResult of PolylineOptions and its JSON tag (first: the
 * batch, second: the map, third: the fragment's polyline list).
 */
public final class MarkerBatchTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public MarkerBatchTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 25: {
                GeoMapFragment fragment = (GeoMapFragment) first;
                Marker marker = (Marker) second;
                JSONObject json = (JSONObject) third;
                // A fragment detached from its context cannot load icons, so the redraw is
                // skipped.
                if (fragment.getContext() == null) {
                    return;
                }
                // optString returns an empty string for an absent key; an absent or empty
                // highlight_colour is passed on as null.
                String colour = json.optString("highlight_colour");
                // Per JSONObject's opt methods, interchange defaults to false and selectedstate to
                // 0 when missing.
                marker.setIcon(fragment.markerFactory.loadIcon(
                        fragment.getContext(),
                        json.optBoolean("interchange", false),
                        json.optInt("selectedstate"),
                        colour.length() > 0 ? colour : null,
                        fragment));
                return;
            }
            case 27:
                // a station marker's JSON after its selected state changed (first: the marker, second: the JSON)
                ((Marker) first).setTag(second);
                return;
            case 28: {
                // the camera onto a drawn route (first: the fragment, second: the bounds of its legs)
                GeoMapFragment fragment = (GeoMapFragment) first;
                LatLngBounds.Builder builder = (LatLngBounds.Builder) second;
                // LatLngBounds.Builder.build throws IllegalStateException when no point was
                // included, and without a map there is nothing to move, so both cases return
                // early.
                if (fragment.googleMap == null || builder.points.isEmpty()) return;
                // 100 is the padding in pixels kept between the bounds and the map's edges.
                fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                return;
            }
            // Any kind other than 25, 27 and 28 lands here, which is how kind 26 adds its lines.
            default: {
                ArrayList<MarkerResult> batch = (ArrayList<MarkerResult>) first;
                GoogleMap map = (GoogleMap) second;
                CopyOnWriteArrayList<Polyline> polylines = (CopyOnWriteArrayList<Polyline>) third;
                for (MarkerResult line : batch) {
                    // Each line is added to the map, tagged with its JSON, and appended to the
                    // shared list; a copy-on-write list lets other threads iterate it while
                    // appends happen.
                    Polyline polyline = map.addPolyline((PolylineOptions) line.options);
                    polyline.setTag(line.json);
                    polylines.add(polyline);
                }
                return;
            }
        }
    }
}
