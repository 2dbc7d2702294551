/*
 * Reacts to observed value changes for one map fragment, with one class serving as many observers:
 * the index given to the constructor picks the branch of onChanged that runs for every value. Most
 * branches re-lay out the fragment's cards or buttons. Others set the map's bottom padding for the
 * current card mode, move the camera, resize the pin image, or hand a new route to RouteResultTask
 * on the fragment's main handler. The largest branch, index 10, brings every tagged marker and
 * route polyline in line with the current from and to selection, then centres the camera when only
 * one end is chosen.
 */
package app.map2;

import android.widget.RelativeLayout;

import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.Observer;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.melvovio.isubway.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.map.ui.AppServices;
import app.viewmodel.ClusterState;
import app.transit.Poi;
import app.transit.Route;
import app.marker.CallLimiter;
import routing.Cluster;
import routing.RoutingGraph;
import app.util2.DeviceUtils;
import logging.AppLog;

/**
 * Each instance is bound to one fragment and one branch for its whole life, because both fields
 * are final, so a different reaction needs a separate instance.
 */
public final class RouteMapObserver implements Observer {
    /**
     * Selects the switch branch in onChanged: indexes 0 to 15 each have their own branch, and any
     * other value falls to default, which expects a Float.
     */
    public final int caseIndex;
    /**
     * The fragment whose views, models and map every branch reads and updates.
     */
    public final GeoMapFragment fragment;

    public RouteMapObserver(GeoMapFragment geoMapFragment, int i) {
        this.caseIndex = i;
        this.fragment = geoMapFragment;
    }

    /**
     * Each branch casts the incoming value to the type it expects. Several branches cast it and
     * then ignore it, but the cast still throws ClassCastException if the observed value has
     * another type.
     */
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i2 = this.caseIndex;
        GeoMapFragment this$0 = this.fragment;
        switch (i2) {
            // A Float change re-lays out the cards and then lays out the route go-button against
            // both the top and bottom cards.
            case 0:
                Float it = (Float) obj;
                this$0.refreshCardLayout();
                AppServices.updateRouteGoButtonLayout(this$0.getResources(), this$0.journeyModel, this$0.selectionModel, this$0.bottomCard, this$0.topCard);
                return;

            // Card mode string: "route" and "station" reserve the open-card height at the bottom
            // of the map, and "stepthrough" reserves the timetable height. Any other value clears
            // the padding to zero, and so does null, because equals is called on the literals.
            case 1:
                String it2 = (String) obj;
                Objects.requireNonNull(this$0);
                if ("route".equals(it2) && this$0.googleMap != null) {
                    this$0.googleMap.setPadding(0, 0, 0, (int) this$0.getResources().getDimension(R.dimen.card2_open_h));
                }
                if ("station".equals(it2)) {
                    GoogleMap googleMap = this$0.googleMap;
                    if (googleMap != null) {
                        googleMap.setPadding(0, 0, 0, (int) this$0.getResources().getDimension(R.dimen.card2_open_h));
                    }
                    // The get-here time is refreshed only when the fragment has a context and a
                    // station is selected, since both are passed straight into the update.
                    if (this$0.getContext() != null && this$0.journeyModel.getSelectedStation().getValue() != null) {
                        AppServices.updateGetHereTime(this$0.subtitleView, (String) this$0.journeyModel.getSelectedStation().getValue(), this$0.getContext(), this$0.selectionModel, this$0.journeyModel, this$0.topCard);
                    }
                }
                if ("stepthrough".equals(it2)) {
                    GoogleMap googleMap2 = this$0.googleMap;
                    if (googleMap2 != null) {
                        googleMap2.setPadding(0, 0, 0, (int) this$0.getResources().getDimension(R.dimen.timetable2_open_h));
                    }
                }
                if (!"stepthrough".equals(it2) && !"route".equals(it2) && !"station".equals(it2)) {
                    if (this$0.googleMap != null) {
                        this$0.googleMap.setPadding(0, 0, 0, 0);
                        return;
                    }
                    return;
                }
                return;

            // Indexes 2, 3, 4 and 7 only re-lay out the cards, and index 4 never reads the value.
            case 2:
                Integer it3 = (Integer) obj;
                this$0.refreshCardLayout();
                return;

            case 3:
                Integer it4 = (Integer) obj;
                this$0.refreshCardLayout();
                return;

            case 4:
                this$0.refreshCardLayout();
                return;

            // Indexes 5 and 6 ignore the Integer value and only refresh a button, on the top or
            // the bottom card, from the journey model.
            case 5:
                Integer it6 = (Integer) obj;
                AppServices.hideGetHereButtonIfExpanded(this$0.topCard, this$0.journeyModel);
                return;

            case 6:
                Integer it7 = (Integer) obj;
                AppServices.updateRouteGoButton(this$0.bottomCard, this$0.journeyModel, this$0.getResources());
                return;

            case 7:
                Integer it8 = (Integer) obj;
                this$0.refreshCardLayout();
                return;

            // Index 8 re-lays out the cards and then runs the station slide handling with true.
            // The default branch makes the same call with false for a Float value.
            case 8:
                Integer it9 = (Integer) obj;
                this$0.refreshCardLayout();
                AppServices.handleStationSlide(this$0.getResources(), this$0.journeyModel, this$0.locateButton, this$0.topCard, true);
                return;

            // Index 9 does the same work as index 0 but for an Integer value.
            case 9:
                Integer it10 = (Integer) obj;
                this$0.refreshCardLayout();
                AppServices.updateRouteGoButtonLayout(this$0.getResources(), this$0.journeyModel, this$0.selectionModel, this$0.bottomCard, this$0.topCard);
                return;

            // From/to selection change. Nothing happens unless the fragment has a context, a
            // selection model, a loaded routing graph and at least one marker. A selection made
            // before the map is populated therefore leaves the markers untouched until the next
            // change.
            case 10:
                ClusterState it11 = (ClusterState) obj;
                GeoMapFragment geoMapFragment = this$0;
                Objects.requireNonNull(geoMapFragment);
                AppLog.log("B", "from / to station changed");
                AppLog.log("B", "updateClusterMarkerStates start");
                if (geoMapFragment.getContext() != null && geoMapFragment.selectionModel != null && ((RoutingGraph) geoMapFragment.selectionModel.getRouteConfig().getValue()) != null && geoMapFragment.markers.size() != 0) {
                    try {
                        String fromId = geoMapFragment.selectionModel.getFromName();
                        String toId = geoMapFragment.selectionModel.getToName();
                        // Counts the chosen ends as 0, 1 or 2. Below 2 there is no complete route,
                        // so route-only markers and polylines are cleared further down.
                        int numberOfSelectedStations = 0;
                        if (fromId != null) {
                            numberOfSelectedStations = 0 + 1;
                        }
                        if (toId != null) {
                            numberOfSelectedStations++;
                        }
                        AppLog.log("B", "updateClusterMarkerStates numberOfSelectedStations = " + numberOfSelectedStations);
                        ArrayList<Marker> removeOnStateChanged = new ArrayList<>();
                        // Each marker carries a JSONObject tag holding its id, a type such as
                        // STATION, TITLE or ROUTE, an interchange flag and a selectedstate. A
                        // selectedstate of 1 means selected and 2 means normal, and 2 is also
                        // assumed when the key is missing. Markers in state 3 are reset to 2 here
                        // when fewer than two stations are chosen.
                        for (Marker marker : geoMapFragment.markers) {
                            JSONObject json = (JSONObject) marker.getTag();
                            // Markers without a tag are skipped entirely: they are never selected,
                            // reverted or removed.
                            if (json == null) {
                                continue;
                            }
                            String clusterId = json.optString("id");
                            boolean final_interchange = json.optBoolean("interchange", false);
                            String markerType = json.optString("type");
                            // A marker of the destination cluster is drawn selected. The end
                            // markers are added again here: the destination as 4 when the
                            // selection's destination carries a POI in extra and as 2 otherwise,
                            // and the origin as 1.
                            if (toId != null && toId.equals(clusterId)) {
                                AppLog.log("B", "updateClusterMarkerStates update a from or to cluster to selected state");
                                if (toId != null) {
                                    Cluster clusterTo = ((RoutingGraph) geoMapFragment.selectionModel.getRouteConfig().getValue()).findCluster(toId);
                                    ClusterState clusterStates = (ClusterState) geoMapFragment.selectionModel.getRouteSelection().getValue();
                                    if (clusterStates == null || clusterStates.to == null || clusterStates.to.extra == null) {
                                        geoMapFragment.addRouteEndMarker(new LatLng(clusterTo.latitude, clusterTo.longitude), 2, null);
                                    } else {
                                        geoMapFragment.addRouteEndMarker(new LatLng(clusterTo.latitude, clusterTo.longitude), 4, null);
                                    }
                                }
                                if (fromId != null) {
                                    Cluster clusterFrom = ((RoutingGraph) geoMapFragment.selectionModel.getRouteConfig().getValue()).findCluster(fromId);
                                    geoMapFragment.addRouteEndMarker(new LatLng(clusterFrom.latitude, clusterFrom.longitude), 1, null);
                                }
                                if (markerType.equals("STATION")) {
                                    AppLog.log("B", "updateClusterMarkerStates updating the station icon to selected");
                                    marker.setIcon(geoMapFragment.markerFactory.loadIcon(geoMapFragment.getContext(), final_interchange, 1, json.optString("highlight_colour"), geoMapFragment));
                                } else if (markerType.equals("TITLE")) {
                                    AppLog.log("B", "updateClusterMarkerStates updating the station title to selected");
                                    String titleText = json.optString("title_text");
                                    ClusterState clusterStates2 = (ClusterState) geoMapFragment.selectionModel.getRouteSelection().getValue();
                                    // For the title icon, the flag passed is false only when the
                                    // destination has a POI and its cluster name equals this
                                    // title. For example, choosing a POI near station X renders
                                    // X's title with false, while every other selected title gets
                                    // true.
                                    if (clusterStates2 == null || clusterStates2.to == null) {
                                        geoMapFragment.markerFactory.getClass();
                                        marker.setIcon(CallLimiter.createTextMarkerIcon(titleText, true, geoMapFragment));
                                    } else {
                                        Cluster clusterTo2 = ((RoutingGraph) geoMapFragment.selectionModel.getRouteConfig().getValue()).findCluster(clusterStates2.to.id);
                                        if (clusterStates2.to != null && clusterStates2.to.extra != null && clusterTo2.name.equals(titleText)) {
                                            geoMapFragment.markerFactory.getClass();
                                            marker.setIcon(CallLimiter.createTextMarkerIcon(titleText, false, geoMapFragment));
                                        } else {
                                            geoMapFragment.markerFactory.getClass();
                                            marker.setIcon(CallLimiter.createTextMarkerIcon(titleText, true, geoMapFragment));
                                        }
                                    }
                                }
                                // The updated JSON is stored back on the tag so that the next pass
                                // sees selectedstate 1 and can revert the marker when the
                                // selection moves elsewhere.
                                marker.setAlpha(1.0f);
                                json.put("selectedstate", 1);
                                marker.setTag(json);
                                AppLog.log("B", "updateClusterMarkerStates update to selected state DONE");
                            } else {
                                if (fromId == null || !fromId.equals(clusterId)) {
                                    // A marker still flagged as selected whose cluster field
                                    // matches its own id goes back to the normal icon and state 2.
                                    // This is how the previous origin or destination loses its
                                    // highlight.
                                    if (clusterId.equals(json.optString("cluster")) && json.optInt("selectedstate", 2) == 1) {
                                        AppLog.log("B", "updateClusterMarkerStates update a from or to cluster to normal state");
                                        if (markerType.equals("STATION")) {
                                            AppLog.log("B", "updateClusterMarkerStates updating the station icon to normal");
                                            marker.setIcon(geoMapFragment.markerFactory.loadIcon(geoMapFragment.getContext(), final_interchange, 2, null, geoMapFragment));
                                        } else if (markerType.equals("TITLE")) {
                                            AppLog.log("B", "updateClusterMarkerStates updating the station title to normal");
                                            String titleText2 = json.optString("title_text");
                                            geoMapFragment.markerFactory.getClass();
                                            marker.setIcon(CallLimiter.createTextMarkerIcon(titleText2, false, geoMapFragment));
                                        }
                                        json.put("selectedstate", 2);
                                        marker.setAlpha(1.0f);
                                        marker.setTag(json);
                                        AppLog.log("B", "updateClusterMarkerStates update to normal state DONE");
                                    } else if (numberOfSelectedStations < 2 && markerType.equals("ROUTE") || json.optBoolean("routespecifictitle")) {
                                        AppLog.log("B", "updateClusterMarkerStates found a route marker but not in route state, mark for deletion");
                                        removeOnStateChanged.add(marker);
                                    } else if (numberOfSelectedStations < 2 && json.optInt("selectedstate", 2) == 3) {
                                        json.put("selectedstate", 2);
                                        if (json.optString("type").equals("STATION")) {
                                            marker.setIcon(geoMapFragment.markerFactory.loadIcon(geoMapFragment.getContext(), json.optBoolean("interchange", false), 2, null, geoMapFragment));
                                        } else {
                                            marker.setAlpha(1.0f);
                                        }
                                        marker.setTag(json);
                                    } else if (numberOfSelectedStations < 2 && markerType.equals("TITLE") && marker.getAlpha() != 1.0f) {
                                        marker.setAlpha(1.0f);
                                        json.put("selectedstate", 2);
                                        marker.setTag(json);
                                    }
                                } else {
                                    // The origin's cluster markers get the same selected treatment
                                    // as the destination's above, including adding both end
                                    // markers again.
                                    AppLog.log("B", "updateClusterMarkerStates update a from or to cluster to selected state");
                                    if (toId != null) {
                                        Cluster clusterTo3 = ((RoutingGraph) geoMapFragment.selectionModel.getRouteConfig().getValue()).findCluster(toId);
                                        ClusterState states = (ClusterState) geoMapFragment.selectionModel.getRouteSelection().getValue();
                                        if (states == null || states.to == null || states.to.extra == null) {
                                            geoMapFragment.addRouteEndMarker(new LatLng(clusterTo3.latitude, clusterTo3.longitude), 2, null);
                                        } else {
                                            geoMapFragment.addRouteEndMarker(new LatLng(clusterTo3.latitude, clusterTo3.longitude), 4, null);
                                        }
                                    }
                                    if (fromId != null) {
                                        Cluster clusterFrom2 = ((RoutingGraph) geoMapFragment.selectionModel.getRouteConfig().getValue()).findCluster(fromId);
                                        geoMapFragment.addRouteEndMarker(new LatLng(clusterFrom2.latitude, clusterFrom2.longitude), 1, null);
                                    }
                                    if (markerType.equals("STATION")) {
                                        AppLog.log("B", "updateClusterMarkerStates updating the station icon to selected");
                                        marker.setIcon(geoMapFragment.markerFactory.loadIcon(geoMapFragment.getContext(), final_interchange, 1, json.optString("highlight_colour"), geoMapFragment));
                                    } else if (markerType.equals("TITLE")) {
                                        AppLog.log("B", "updateClusterMarkerStates updating the station title to selected");
                                        String titleText3 = json.optString("title_text");
                                        ClusterState clusterStates3 = (ClusterState) geoMapFragment.selectionModel.getRouteSelection().getValue();
                                        if (clusterStates3 == null || clusterStates3.to == null) {
                                            geoMapFragment.markerFactory.getClass();
                                            marker.setIcon(CallLimiter.createTextMarkerIcon(titleText3, true, geoMapFragment));
                                        } else {
                                            Cluster cluster = ((RoutingGraph) geoMapFragment.selectionModel.getRouteConfig().getValue()).findCluster(clusterStates3.to.id);
                                            if (clusterStates3.to != null && clusterStates3.to.extra != null && cluster.name.equals(titleText3)) {
                                                geoMapFragment.markerFactory.getClass();
                                                marker.setIcon(CallLimiter.createTextMarkerIcon(titleText3, false, geoMapFragment));
                                            } else {
                                                geoMapFragment.markerFactory.getClass();
                                                marker.setIcon(CallLimiter.createTextMarkerIcon(titleText3, true, geoMapFragment));
                                            }
                                        }
                                    }
                                    marker.setAlpha(1.0f);
                                    json.put("selectedstate", 1);
                                    marker.setTag(json);
                                    AppLog.log("B", "updateClusterMarkerStates update to selected state DONE");
                                }
                            }
                        }
                        // Removal waits until after the loop so the marker collection isn't
                        // changed while it is being walked. Each collected marker is taken off the
                        // map and out of the list.
                        Iterator iterator = removeOnStateChanged.iterator();
                        while (iterator.hasNext()) {
                            Marker marker2 = (Marker) iterator.next();
                            marker2.remove();
                            geoMapFragment.markers.remove(marker2);
                        }
                        // Without both ends chosen, every polyline has its colour alpha forced
                        // back to 255. Any line tagged with route true is collected, then removed
                        // from the map and from the shared list.
                        if (numberOfSelectedStations < 2) {
                            ArrayList<Polyline> toBeRemoved = new ArrayList<>();
                            CopyOnWriteArrayList<Polyline> polylines = geoMapFragment.polylines;
                            for (Polyline line : polylines) {
                                line.setColor(ColorUtils.setAlphaComponent(line.getColor(), 255));
                                JSONObject closestPoint = (JSONObject) line.getTag();
                                if (closestPoint != null && closestPoint.optBoolean("route")) {
                                    toBeRemoved.add(line);
                                }
                            }
                            Iterator iterator2 = toBeRemoved.iterator();
                            while (iterator2.hasNext()) {
                                Polyline line2 = (Polyline) iterator2.next();
                                line2.remove();
                                polylines.remove(line2);
                            }
                        }
                    } catch (JSONException e) {
                        // A JSONException from put abandons the rest of the marker update, but the
                        // camera step below still runs.
                        e.printStackTrace();
                    }
                    AppLog.log("B", "updateClusterMarkerStates end");
                    // With only the origin chosen, its POI, if the selection has one, gets a walk
                    // polyline and a marker, and the camera animates to the origin cluster at zoom
                    // 15. requireNonNull fails at once if the selection state is absent.
                    if (geoMapFragment.selectionModel.getFromName() != null && geoMapFragment.selectionModel.getToName() == null) {
                        AppLog.log("B", "updateCameraToShowToOrFromCluster [from]");
                        ClusterState newState = (ClusterState) geoMapFragment.selectionModel.getRouteSelection().getValue();
                        Objects.requireNonNull(newState);
                        Poi poi = newState.from.extra;
                        if (poi != null) {
                            geoMapFragment.drawPoiWalkPolyline(poi);
                            geoMapFragment.addPoiMarker(poi, 1, 3);
                        }
                        RoutingGraph graph = (RoutingGraph) geoMapFragment.selectionModel.getRouteConfig().getValue();
                        Objects.requireNonNull(graph);
                        Cluster cluster2 = graph.findCluster(geoMapFragment.selectionModel.getFromName());
                        if (cluster2 != null) {
                            CameraUpdate cu_ = CameraUpdateFactory.newLatLngZoom(new LatLng(cluster2.latitude, cluster2.longitude), 15.0f);
                            geoMapFragment.googleMap.animateCamera(cu_);
                        }
                    } else if (geoMapFragment.selectionModel.getFromName() == null && geoMapFragment.selectionModel.getToName() != null) {
                        // Mirror case for a selection with only a destination, using marker
                        // arguments 2 and 4 instead of 1 and 3.
                        AppLog.log("B", "updateCameraToShowToOrFromCluster [to]");
                        ClusterState clusterStates4 = (ClusterState) geoMapFragment.selectionModel.getRouteSelection().getValue();
                        Objects.requireNonNull(clusterStates4);
                        Poi poi2 = clusterStates4.to.extra;
                        if (poi2 != null) {
                            geoMapFragment.drawPoiWalkPolyline(poi2);
                            geoMapFragment.addPoiMarker(poi2, 2, 4);
                        }
                        RoutingGraph graph2 = (RoutingGraph) geoMapFragment.selectionModel.getRouteConfig().getValue();
                        Objects.requireNonNull(graph2);
                        Cluster cluster = graph2.findCluster(geoMapFragment.selectionModel.getToName());
                        if (cluster != null) {
                            CameraUpdate cu_2 = CameraUpdateFactory.newLatLngZoom(new LatLng(cluster.latitude, cluster.longitude), 15.0f);
                            geoMapFragment.googleMap.animateCamera(cu_2);
                        }
                    }
                    return;
                }
                return;

            case 11:
                // Index 11 animates the map to the station named by the emitted string.
                this$0.animateToStation((String) obj);
                return;

            case 12:
                Route route = (Route) obj;
                // A new route is drawn by posting a RouteResultTask in mode 1, which calls
                // showRoute from the handler rather than inside this callback.
                this$0.mainHandler.post(new RouteResultTask(this$0, route, 1));
                return;

            case 13:
                RoutingGraph model = (RoutingGraph) obj;
                // A new routing graph resets the view to the fragment's centre at zoom 13 when the
                // map exists, then draws the whole network. The network is drawn even while the
                // map is still null.
                if (this$0.googleMap != null) {
                    CameraUpdate cu_3 = CameraUpdateFactory.newLatLngZoom(this$0.getCenter(), 13.0f);
                    this$0.googleMap.moveCamera(cu_3);
                }
                this$0.showAllNetworkRoutes();
                return;

            case 14:
                // Index 14 highlights the leg described by the emitted JSON.
                this$0.highlightRouteLeg((JSONObject) obj);
                return;

            case 15:
                // The pin image height follows an Integer pixel offset plus 32 dp. For instance,
                // an offset of 100 with dpToPx(32) returning 64 gives a height of 164.
                Integer offset = (Integer) obj;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this$0.pinImage.getLayoutParams();
                layoutParams.height = (int) (((float) offset.intValue()) + DeviceUtils.dpToPx(32.0f));
                this$0.pinImage.setLayoutParams(layoutParams);
                return;

            default:
                Float it12 = (Float) obj;
                this$0.refreshCardLayout();
                AppServices.handleStationSlide(this$0.getResources(), this$0.journeyModel, this$0.locateButton, this$0.topCard, false);
                return;
        }
    }
}
