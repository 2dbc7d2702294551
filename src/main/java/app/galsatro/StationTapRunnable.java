/*
 * Runnable posted with a JsBridge that handles a station event from the map page, branching on
 * action: 0 handles a tap and any other value a locate request. Both branches do nothing unless
 * the bridge's map view has an action listener, which is cast to MapFragment for its view models.
 * A tap is ignored while the active fragment key is "search" and dropped if the station is not in
 * the routing graph. Otherwise the tap is logged to analytics and, outside "stepthrough", it sets
 * the from or to end of a copied route selection according to the route mode. A locate request,
 * depending on the station's LocateMode, zooms in, drops a standalone from or to marker, or
 * attaches a marker to an end of the selection, and may then zoom or pan to the station. Every tap
 * path stops the performance trace it started.
 */
package app.galsatro;

import logging.AppLog;

import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;

import icons.MarkerIconFactory;
import app.map2.LocateMode;
import app.map2.MapFragment;
import app.support.MultiRoleHandler;
import app.transit.ClusterPair;
import app.viewmodel.ClusterState;
import app.viewmodel.Direction;
import app.viewmodel.MapAction;
import app.viewmodel.RouteViewModel;

import com.applovin.impl.mediation.ads.e_2;

import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;


import org.json.JSONObject;

import perf.PerfTracer;

import routing.RoutingGraph;

public final class StationTapRunnable implements Runnable {

    public final JsBridge owner;
    public final String stationId;
    /**
     * These are the station's map coordinates from the page, copied into every marker built here
     * and used as the centre for zooming and panning.
     */
    public final int x;
    public final int y;
    /**
     * This is copied into Marker2.type, which Marker2.getSide returns as the side the label goes
     * on.
     */
    public final String type;
    /**
     * 0 selects tap handling, and any other value selects locate handling.
     */
    public final int action;

    public StationTapRunnable(JsBridge owner, String stationId, int x, int y, String type, int action) {
        this.action = action;
        this.owner = owner;
        this.stationId = stationId;
        this.x = x;
        this.y = y;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                if (owner.mapView.getActionListener() != null) {
                    MapFragment mapFragment = (MapFragment) owner.mapView.getActionListener();
                    mapFragment.getClass();
                    Trace trace = PerfTracer.startTrace("stationTap");
                    AppLog.error("H", "station tapped " + stationId);
                    AppLog.debug("H", "station tapped " + stationId);
                    AppLog.debug("H", "active fragment = " + (String) mapFragment.routeViewModel.getClusterItems().getValue());
                    // The cluster items value serves as the key of the active fragment, and while
                    // it equals "search" every tap is ignored.
                    if ("search".equals(mapFragment.routeViewModel.getClusterItems().getValue())) {
                        AppLog.debug("H", "search is active, tap disabled");
                        trace.stop();
                    } else {
                        RoutingGraph graph = mapFragment.clusterViewModel.getRouteConfig().getValue();
                        // A missing graph or an unknown station ends the tap here, so only
                        // stations found in the graph are logged to analytics or selected.
                        if (graph != null && graph.findCluster(stationId) != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("identifier", stationId);
                            bundle.putString("map_type", "network");
                            AnalyticsManager.getInstance().logEvent("MapView_Map_TapStation", bundle);
                            // In "stepthrough" the analytics event is still logged, but the
                            // selection is left unchanged.
                            if (!"stepthrough".equals(mapFragment.routeViewModel.getClusterItems().getValue())) {
                                mapFragment.routeViewModel.getActionState().setValue(MapAction.ACTION_SELECT);
                                // The old selection is read before the copy is made so that the
                                // tapped id can be checked against the opposite end. Edits go into
                                // newSelection and are published with a single setValue.
                                ClusterState prevSelection = mapFragment.clusterViewModel.getRouteSelection().getValue();
                                ClusterState newSelection = mapFragment.clusterViewModel.copySelection();
                                // FROM means the tap picks the start, and any other mode picks the
                                // destination.
                                if (mapFragment.clusterViewModel.getRouteMode().getValue() == Direction.FROM) {
                                    // Tapping the station that is already the destination clears
                                    // the destination instead of also making it the start.
                                    // Example: from is A, to is B, mode is FROM, and B is tapped;
                                    // then to becomes null and from is not assigned.
                                    if (!stationId.equals(prevSelection.getTo())) {
                                        newSelection.from = new ClusterPair(stationId);
                                        Marker2 marker = new Marker2();
                                        marker.x = x;
                                        marker.y = y;
                                        marker.type = type;
                                        // The marker takes the id of the cluster found in the
                                        // graph, and its label is resolved from that id, not from
                                        // the raw tapped id.
                                        marker.stationId = mapFragment.clusterViewModel.getRouteConfig().getValue().findCluster(stationId).getId();
                                        marker.label = MultiRoleHandler.getTypeTwoInstance().resolveKey(mapFragment.clusterViewModel.getRouteConfig().getValue().findCluster(stationId).getId());
                                        newSelection.from.listener = marker;
                                        mapFragment.clusterViewModel.getRouteSelection().setValue(newSelection);
                                    } else {
                                        AppLog.debug("H", "unselect to");
                                        newSelection.to = null;
                                        mapFragment.clusterViewModel.getRouteSelection().setValue(newSelection);
                                    }
                                } else {
                                    // This mirrors the FROM case: tapping the current start clears
                                    // from instead of also making it the destination.
                                    if (!stationId.equals(prevSelection.getFrom())) {
                                        newSelection.to = new ClusterPair(stationId);
                                        Marker2 marker = new Marker2();
                                        marker.x = x;
                                        marker.y = y;
                                        marker.type = type;
                                        marker.stationId = mapFragment.clusterViewModel.getRouteConfig().getValue().findCluster(stationId).getId();
                                        marker.label = MultiRoleHandler.getTypeTwoInstance().resolveKey(mapFragment.clusterViewModel.getRouteConfig().getValue().findCluster(stationId).getId());
                                        newSelection.to.listener = marker;
                                        mapFragment.clusterViewModel.getRouteSelection().setValue(newSelection);
                                    } else {
                                        AppLog.debug("H", "unselect from");
                                        newSelection.from = null;
                                        mapFragment.clusterViewModel.getRouteSelection().setValue(newSelection);
                                    }
                                }
                            }
                            trace.stop();
                        } else {
                            AppLog.warn("H", "station does not exist, ignore");
                            trace.stop();
                        }
                    }
                }
                break;
            default:
                if (this.owner.mapView.getActionListener() != null) {
                    MapFragment mapFragment = (MapFragment) owner.mapView.getActionListener();
                    mapFragment.getClass();
                    AppLog.debug("H", "station located " + stationId);
                    RouteViewModel clusterViewModel = mapFragment.clusterViewModel;
                    // Nothing happens without a routing graph, because marker ids, labels and the
                    // fallback pan scale are all read from it.
                    if (clusterViewModel != null && clusterViewModel.getRouteConfig().getValue() != null) {

                        // If the station has no mode, or a mode none of the branches below test,
                        // no marker or zoom branch runs, and control goes on to the zoom step.
                        LocateMode locateMode = mapFragment.stationTypes.get(stationId);
                        // When the fragment is hidden or has no activity, the action state is set
                        // to ACTION_LOCATE instead, and the zoom step below still runs.
                        if (mapFragment.isVisible() && mapFragment.getActivity() != null) {
                            if (locateMode == LocateMode.MAP_OPEN) {
                                AppLog.debug("H", "station map open pan");
                                // MAP_OPEN zooms to 4 times the display density around the station
                                // and returns, so it skips the zoom step. Example: density 2.75
                                // gives a scale of 11.
                                mapFragment.mapView.scaleToAnimated(4 * mapFragment.getResources().getDisplayMetrics().density, x, y, 200);
                                return;
                            } else if (locateMode == LocateMode.FROM_MARKER_ONLY || locateMode == LocateMode.TO_MARKER_ONLY) {
                                Marker2 marker = new Marker2();
                                marker.x = x;
                                marker.y = y;
                                marker.type = type;
                                marker.stationId = clusterViewModel.getRouteConfig().getValue().findCluster(stationId).getId();
                                marker.label = MultiRoleHandler.getTypeTwoInstance().resolveKey(clusterViewModel.getRouteConfig().getValue().findCluster(stationId).getId());
                                if (locateMode == LocateMode.FROM_MARKER_ONLY) {
                                    mapFragment.mapView.addFromMarker(marker, MarkerIconFactory.fromDrawable(ResourcesCompat.getDrawable(mapFragment.getResources(), 2131231137, null)));
                                }

                                if (locateMode == LocateMode.TO_MARKER_ONLY) {
                                    mapFragment.mapView.addToMarker(marker, MarkerIconFactory.fromDrawable(ResourcesCompat.getDrawable(mapFragment.getResources(), 2131231134, null)));
                                }
                                return;
                            } else if (locateMode == LocateMode.FROM || locateMode == LocateMode.TO) {
                                ClusterState newSelection = clusterViewModel.copySelection();
                                Marker2 marker = new Marker2();
                                marker.x = x;
                                marker.y = y;
                                marker.type = type;
                                marker.stationId = clusterViewModel.getRouteConfig().getValue().findCluster(stationId).getId();
                                marker.label = MultiRoleHandler.getTypeTwoInstance().resolveKey(clusterViewModel.getRouteConfig().getValue().findCluster(stationId).getId());
                                if (locateMode == LocateMode.FROM) {
                                    if (newSelection.from != null) {
                                        newSelection.from.listener = marker;
                                    }
                                } else if (locateMode == LocateMode.TO) {
                                    if (newSelection.to != null) {
                                        newSelection.to.listener = marker;
                                    }
                                }
                                clusterViewModel.getRouteSelection().setValue(newSelection);
                            }
                        } else {
                            mapFragment.routeViewModel.getActionState().setValue(MapAction.ACTION_LOCATE);
                        }

                        // This step is skipped after a reload or when the fragment has no context,
                        // so the view stays where it was.
                        if (!mapFragment.isReloaded && mapFragment.getContext() != null) {
                            AppLog.debug("H", "onStationLocated [" + mapFragment.mapView.getMapZoomAtDeviceDensity() + "] [" + mapFragment.mapView.getMapZoomLevel() + "]");
                            // The code zooms only while the current zoom is below 3.4 times the
                            // density, and otherwise it just pans. Example: at density 3 the
                            // threshold is 10.2.
                            if (mapFragment.mapView.getMapZoomLevel() < 3.4F * mapFragment.getResources().getDisplayMetrics().density) {
                                // A user pan scale of 0 means none was set, so the scale comes
                                // from the graph config times the density, with 20 as the default.
                                // Example: pan_path_scale 6 at density 2 gives 12.
                                float panScale = mapFragment.userPanScale;
                                if (panScale == 0) {
                                    RoutingGraph graph = clusterViewModel.getRouteConfig().getValue();
                                    JSONObject configuration = graph.config.json;
                                    double zoomLevel;
                                    // The Android-specific key wins whenever it is present; if its
                                    // value is not a number, optDouble falls back to 20 rather
                                    // than to pan_path_scale.
                                    if (configuration.has("pan_path_scale_android")) {
                                        zoomLevel = configuration.optDouble("pan_path_scale_android", 20.0);
                                    } else {
                                        zoomLevel = configuration.optDouble("pan_path_scale", 20.0);
                                    }

                                    panScale = (float)zoomLevel * mapFragment.getResources().getDisplayMetrics().density;
                                }

                                mapFragment.mapView.scaleToAnimated(panScale, x, y);
                            } else {
                                mapFragment.mapView.panToPoint(x, y);
                            }
                        }
                    }
                }
        }
    }
}
