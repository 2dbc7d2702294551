/*
 * Captures everything one leg's drawing needs so the call can be posted and run later. It then
 * passes the leg's encoded polyline, its index and service, and the bounds builder it was given to
 * GeoMapFragment.drawEncodedPolyline.
 */
package app.dispatch2;

import com.google.android.gms.maps.model.LatLngBounds;

import app.map2.GeoMapFragment;
import app.transit.RouteLeg;
import routing.Service;

/** Draws a route leg's own geometry (its encoded "geometry.coords" polyline) on the geographic map, in its service's colour. */
public final class GeometryTask implements Runnable {
    public final GeoMapFragment fragment;
    public final LatLngBounds.Builder builder;
    public final int index;
    public final Service service;
    public final RouteLeg leg;

    public GeometryTask(GeoMapFragment fragment, LatLngBounds.Builder builder, int index, Service service, RouteLeg leg) {
        this.fragment = fragment;
        this.builder = builder;
        this.index = index;
        this.service = service;
        this.leg = leg;
    }

    @Override
    public void run() {
        fragment.drawEncodedPolyline(builder, index, service, leg.json.optJSONObject("geometry").optString("coords"));
    }
}
