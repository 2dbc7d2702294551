/*
 * Runs on a handler and, in mode 0, turns a route's JSON journey into map drawing work. For each
 * leg it reads the start and end coordinates and chooses which end or change-over marker variant
 * to place. It then picks a service to draw the leg's polyline from, or falls back to a generated
 * line. None of the drawing happens here: each step is posted back to the fragment's main handler
 * as a separate task, and they all share one LatLngBounds builder. Any other mode just calls
 * showRoute with the route.
 */
package app.map2;

import app.dispatch2.GeometryTask;
import app.marker.CallLimiter;
import app.util.pair.MarkerResult;
import app.transit.Route;
import app.transit.RouteLeg;
import routing.RoutingGraph;
import routing.Service;
import logging.AppLog;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A mode of 0 selects the journey-drawing path. Every other mode, such as the 1 posted by
 * RouteMapObserver, passes the route to showRoute.
 */
public final class RouteResultTask implements Runnable {
    public final int mode;
    public final GeoMapFragment fragment;
    public final Route result;

    public RouteResultTask(GeoMapFragment fragment, Route route, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.result = route;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0:
                GeoMapFragment geoMapFragment = fragment;
                Route route = result;
                Objects.requireNonNull(geoMapFragment);
                // Only a route with a journey object does any work. Without one, nothing is
                // posted. An empty leg_list still gets the first PoiRouteTask but no marker, leg
                // or batch task.
                JSONObject json = route.json;
                try {
                    if (json.has("journey")) {
                        // The same builder instance is handed to every geometry, generic and batch
                        // task posted below.
                        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                        JSONObject journey = json.getJSONObject("journey");
                        JSONArray leg_list = journey.getJSONArray("leg_list");
                        geoMapFragment.mainHandler.post(new PoiRouteTask(geoMapFragment, json, 0));
                        if (leg_list.length() != 0) {
                            for (int i = 0; i < leg_list.length(); i++) {
                                JSONObject leg_json = leg_list.getJSONObject(i);
                                AppLog.log("B", "route leg [" + i + "] [" + leg_json + "]");
                                RouteLeg leg = new RouteLeg(leg_json);
                                // Coordinates arrive as strings. A missing start or end object, or
                                // a number that won't parse, throws and is caught below, which
                                // stops the remaining legs.
                                String fromGeoLat = leg_json.optJSONObject("start").optString("geo_lat");
                                String fromGeoLong = leg_json.optJSONObject("start").optString("geo_long");
                                LatLng fromCoords = new LatLng(Double.parseDouble(fromGeoLat), Double.parseDouble(fromGeoLong));
                                String fromId = leg.getStartCode();
                                String toGeoLat = leg_json.optJSONObject("end").optString("geo_lat");
                                String toGeoLong = leg_json.optJSONObject("end").optString("geo_long");
                                LatLng toCoords = new LatLng(Double.parseDouble(toGeoLat), Double.parseDouble(toGeoLong));
                                String toId = leg.getEndCode();
                                // The first leg places the journey start. It uses variant 0 at a
                                // coded station. A routable leg with an empty start code uses
                                // variant 1 plus a title marker built with from_poi_id, and a leg
                                // that isn't routable uses variant 2.
                                if (i == 0) {
                                    if (leg.isRoutable()) {
                                        if (leg.getStartCode().length() > 0) {
                                            geoMapFragment.mainHandler.post(new LatLngTextTask(geoMapFragment, fromCoords, fromId, 0));
                                        } else {
                                            geoMapFragment.mainHandler.post(new LatLngTextTask(geoMapFragment, fromCoords, toId, 1));
                                            String poi_id = json.optString("from_poi_id");
                                            CallLimiter markerFactory = geoMapFragment.markerFactory;
                                            RoutingGraph model = (RoutingGraph) geoMapFragment.selectionModel.getRouteConfig().getValue();
                                            String fromName = leg.getStartName(model);
                                            markerFactory.getClass();
                                            MarkerResult markerPair = CallLimiter.createTitleMarker(fromCoords, fromName, poi_id, toId, true, true, geoMapFragment);
                                            geoMapFragment.mainHandler.post(new MarkerTask(geoMapFragment, markerPair, 0));
                                        }
                                    } else {
                                        geoMapFragment.mainHandler.post(new LatLngTextTask(geoMapFragment, fromCoords, fromId, 2));
                                    }
                                }
                                // The last leg places the journey end the same way, with variants
                                // 3, 4 and 5 and to_poi_id. A one-leg journey passes both this
                                // test and the first-leg test, and gets no change-over marker.
                                if (i == leg_list.length() - 1) {
                                    if (leg.isRoutable()) {
                                        if (leg.getEndCode().length() > 0) {
                                            geoMapFragment.mainHandler.post(new LatLngTextTask(geoMapFragment, toCoords, toId, 3));
                                        } else {
                                            geoMapFragment.mainHandler.post(new LatLngTextTask(geoMapFragment, toCoords, fromId, 4));
                                            String poi_id2 = json.optString("to_poi_id");
                                            CallLimiter markerFactory2 = geoMapFragment.markerFactory;
                                            RoutingGraph model2 = (RoutingGraph) geoMapFragment.selectionModel.getRouteConfig().getValue();
                                            String toName = leg.getEndName(model2);
                                            markerFactory2.getClass();
                                            MarkerResult markerPair2 = CallLimiter.createTitleMarker(toCoords, toName, poi_id2, fromId, true, true, geoMapFragment);
                                            geoMapFragment.mainHandler.post(new MarkerTask(geoMapFragment, markerPair2, 1));
                                        }
                                    } else {
                                        geoMapFragment.mainHandler.post(new LatLngTextTask(geoMapFragment, toCoords, toId, 5));
                                    }
                                } else {
                                    // The end of each leg except the last gets a change-over
                                    // marker. A routable first leg always uses variant 6;
                                    // otherwise the next leg decides. In train, bus, walk, train,
                                    // the bus end gets LatLngTask 0 because the next mode is WALK,
                                    // and the walk end gets 1 or 2 depending on whether the walk
                                    // leg is routable.
                                    if (i == 0 && leg.isRoutable()) {
                                        geoMapFragment.mainHandler.post(new LatLngTextTask(geoMapFragment, toCoords, fromId, 6));
                                    } else {
                                        JSONObject nextRouteLeg = leg_list.getJSONObject(i + 1);
                                        String nextLegMode = nextRouteLeg.optString("mode");
                                        // Stays null for a walking next leg or one with no service
                                        // operator, and null never equals "WALK".
                                        String nextServiceOperatorCode = null;
                                        if (!"WALK".equals(nextLegMode)) {
                                            JSONObject nextService = nextRouteLeg.optJSONObject("service");
                                            if (!(nextService == null || nextService.optJSONObject("operator") == null)) {
                                                nextServiceOperatorCode = nextService.optJSONObject("operator").optString("code");
                                            }
                                        }
                                        // A walking leg next, by mode or by operator, gets the plain change-over marker
                                        if (!"WALK".equals(nextLegMode) && !"WALK".equals(nextServiceOperatorCode)) {
                                            if (leg.isRoutable()) {
                                                geoMapFragment.mainHandler.post(new LatLngTask(geoMapFragment, toCoords, 1));
                                            } else {
                                                geoMapFragment.mainHandler.post(new LatLngTask(geoMapFragment, toCoords, 2));
                                            }
                                        } else {
                                            geoMapFragment.mainHandler.post(new LatLngTask(geoMapFragment, toCoords, 0));
                                        }
                                    }
                                }
                                // A routable leg with geometry coords is drawn from that geometry.
                                // Its service is the leg's own service object if it has one, else
                                // a lookup by service_code, else the WALK service for walking
                                // legs, else the UNSUPPORTED entry.
                                if (leg.isRoutable() && leg_json.has("geometry") && Objects.requireNonNull(leg_json.optJSONObject("geometry")).has("coords")) {
                                    AppLog.log("B", "route has polyline, show this");
                                    AppLog.log("B", "draw polyline service = " + leg_json.toString());
                                    Service service = leg_json.has("service") ? new Service(leg_json.optJSONObject("service")) : leg_json.has("service_code") ? ((RoutingGraph) geoMapFragment.selectionModel.getRouteConfig().getValue()).findService(leg_json.optString("service_code")) : (!leg_json.has("mode") || !leg_json.optString("mode").equals("WALK")) ? ((RoutingGraph) geoMapFragment.selectionModel.getRouteConfig().getValue()).findService("UNSUPPORTED") : ((RoutingGraph) geoMapFragment.selectionModel.getRouteConfig().getValue()).findService("WALK");
                                    geoMapFragment.mainHandler.post(new GeometryTask(geoMapFragment, boundsBuilder, i, service, leg));
                                    geoMapFragment.mainHandler.post(new GenericTask(geoMapFragment, leg_json, i, boundsBuilder, 0));
                                } else {
                                    // Legs without usable geometry get a generated line. An extra
                                    // POI walking line is added before the first leg or after the
                                    // last when the route names from_poi_id or to_poi_id.
                                    AppLog.log("B", "route has no polyline, show our own");
                                    if (i == 0 && json.has("from_poi_id")) {
                                        AppLog.log("B", "add a from POI polyline");
                                        geoMapFragment.mainHandler.post(new PoiRouteTask(geoMapFragment, json, 1));
                                    }
                                    geoMapFragment.mainHandler.post(new GenericTask(geoMapFragment, leg_json, i, boundsBuilder, 1));
                                    if (i == leg_list.length() - 1 && json.has("to_poi_id")) {
                                        AppLog.log("B", "add a to POI polyline");
                                        geoMapFragment.mainHandler.post(new PoiRouteTask(geoMapFragment, json, 2));
                                    }
                                }
                            }
                            // Posted once, after all the leg tasks, with the same shared bounds
                            // builder.
                            geoMapFragment.mainHandler.post(new tasks.MarkerBatchTask(geoMapFragment, boundsBuilder, null, 28));
                        }
                    }
                } catch (Exception e) {
                    // Any failure, from JSON access or number parsing, is printed and ends the
                    // loop; tasks posted before it stay queued.
                    e.printStackTrace();
                }
                return;
            default:
                // Any non-zero mode draws the route through the fragment directly.
                fragment.showRoute(result);
                return;
        }
    }
}
