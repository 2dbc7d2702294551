/*
 * Draws the whole transit network on a GeoMapFragment's map, or clears its drawn lines, depending
 * on mode. Mode 0 reads the RoutingGraph held by the fragment's RouteViewModel and turns each
 * service link into a coloured PolylineOptions, all posted in one batch to the main handler. It
 * then builds a station marker and a title marker for each active cluster and posts them in
 * RouteBatchTask batches. Map objects are built here only as options and reach the map through the
 * posted tasks, which are given the fragment's polylines and markers lists. Any other mode sorts
 * the existing polylines by their JSON route flag: route lines are removed at once, the rest go to
 * posted DelayedAction tasks.
 */
package app.map2;

import android.graphics.Color;
import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.dispatch3.DelayedAction;
import routing.LegIndexPair;
import logging.AppLog;
import tasks.MarkerBatchTask;
import app.marker.CallLimiter;
import app.util.pair.MarkerResult;
import routing.Cluster;
import routing.RoutingGraph;
import routing.Service;
import util.StopIndex;
import app.viewmodel.RouteViewModel;

public final class NetworkRoutesTask implements Runnable {
    public final int mode;
    public final GeoMapFragment owner;

    public NetworkRoutesTask(GeoMapFragment geoMapFragment, int i) {
        this.mode = i;
        this.owner = geoMapFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                GeoMapFragment geoMapFragment = this.owner;
                AppLog.log("B", "showAllNetworkRoutes start lines");
                Handler handler = geoMapFragment.mainHandler;
                RouteViewModel routeViewModel = geoMapFragment.selectionModel;
                GoogleMap googleMap = geoMapFragment.googleMap;
                int i = geoMapFragment.mapScale;
                CopyOnWriteArrayList copyOnWriteArrayList = geoMapFragment.polylines;
                Cluster[] clusterArr = ((RoutingGraph) routeViewModel.getRouteConfig().getValue()).clusters;
                ArrayList arrayList = new ArrayList();
                // Each service link is a list of stop strings, and its service is looked up by the
                // part of the first stop before its first comma, e.g. a first stop "S1,X" gives
                // the key "S1".
                Iterator it = ((RoutingGraph) routeViewModel.getRouteConfig().getValue()).serviceLinks.iterator();
                while (it.hasNext()) {
                    LinkedList<String> linkedList = (LinkedList) it.next();
                    String optString = ((RoutingGraph) routeViewModel.getRouteConfig().getValue()).findService(linkedList.get(0).split(",")[0]).json.optString("line_background_color", "");
                    // Color.parseColor throws IllegalArgumentException on an empty or malformed
                    // string, so a service without "line_background_color" gets no line drawn.
                    if (optString.isEmpty()) {
                        continue;
                    }
                    int parseColor = Color.parseColor(optString);
                    ArrayList arrayList2 = new ArrayList();
                    PolylineOptions polylineOptions = new PolylineOptions();
                    // Each stop in the link adds one point, taken from the cluster at the index
                    // StopIndex.indexOf returns for it.
                    for (String str : linkedList) {
                        Cluster cluster = clusterArr[StopIndex.indexOf(str)];
                        arrayList2.add(new LatLng(cluster.latitude, cluster.longitude));
                    }
                    // The last stop is added a second time, resolved through lastIndexOf instead
                    // of indexOf, so the line ends on the cluster that lastIndexOf picks.
                    Cluster cluster2 = clusterArr[StopIndex.lastIndexOf((String) linkedList.getLast())];
                    arrayList2.add(new LatLng(cluster2.latitude, cluster2.longitude));
                    polylineOptions.geodesic(true);
                    polylineOptions.color(parseColor);
                    polylineOptions.width(20.0f);
                    // Width stays 20 only when mapScale is 4; every other scale overrides it to
                    // 12.
                    if (i != 4) {
                        polylineOptions.width(12.0f);
                    }
                    polylineOptions.addAll(arrayList2);
                    // zIndex 2 keeps lines beneath the station markers, which use zIndex 3.
                    polylineOptions.zIndex(2.0f);
                    polylineOptions.jointType(2);
                    JSONObject jSONObject2 = new JSONObject();
                    try {
                        // The id joins the first and last stop strings with a dash, e.g. stops "A"
                        // to "D" give "A-D"; route false means the cleanup mode hands this line to
                        // a DelayedAction instead of removing it directly.
                        jSONObject2.put("id", linkedList.getFirst() + "-" + linkedList.getLast());
                        jSONObject2.put("route", false);
                        jSONObject2.put("servicecolour", optString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    arrayList.add(new MarkerResult(polylineOptions, jSONObject2));
                }
                // All network lines go to the main handler together in a single MarkerBatchTask,
                // along with the fragment's polylines list.
                handler.post(new MarkerBatchTask(arrayList, googleMap, copyOnWriteArrayList, 26));
                AppLog.log("B", "showAllNetworkRoutes done lines");
                CallLimiter markerFactory2 = geoMapFragment.markerFactory;
                Handler handler2 = geoMapFragment.mainHandler;
                RouteViewModel routeViewModel2 = geoMapFragment.selectionModel;
                GoogleMap googleMap2 = geoMapFragment.googleMap;
                int i2 = geoMapFragment.mapScale;
                CopyOnWriteArrayList copyOnWriteArrayList2 = geoMapFragment.markers;
                Cluster[] clusterArr2 = ((RoutingGraph) routeViewModel2.getRouteConfig().getValue()).clusters;
                ArrayList arrayList3 = new ArrayList();
                allMarkers:
                {
                    // Null and inactive clusters are skipped and get no marker.
                    for (Cluster cluster3 : clusterArr2) {
                        if (cluster3 != null && !cluster3.inactive) {
                            Service[] services = cluster3.graph.services;
                            LegIndexPair[] legs = cluster3.graph.edges;
                            String str2 = null;
                            boolean z2;
                            // a stop is an interchange once a second, unrelated non-walking service calls there
                            interchange:
                            {
                                // str2 holds the code of the first non-walking service seen and
                                // str3 its base code; both are set once, then every later service
                                // on the back edges and then the forward edges is compared against
                                // them.
                                String str3 = null;
                                if (cluster3.backEdges != null) {
                                    for (int i3 : cluster3.backEdges) {
                                        Service service = services[legs[i3].serviceIndex];
                                        if (!service.isWalk()) {
                                            String str4 = service.code;
                                            if (str2 == null) {
                                                str3 = service.getBaseCode();
                                                str2 = str4;
                                            } else if (!str4.equals(str2) && (service.getBaseCode().length() <= 0 || !service.getBaseCode().equals(str3))) {
                                                z2 = true;
                                                break interchange;
                                            }
                                        }
                                    }
                                }
                                if (cluster3.forwardEdges != null) {
                                    for (int i4 : cluster3.forwardEdges) {
                                        Service service2 = services[legs[i4].serviceIndex];
                                        if (!service2.isWalk()) {
                                            String str5 = service2.code;
                                            if (str2 == null) {
                                                str3 = service2.getBaseCode();
                                                str2 = str5;
                                            } else if (!str5.equals(str2) && (service2.getBaseCode().length() <= 0 || !service2.getBaseCode().equals(str3))) {
                                                z2 = true;
                                                break interchange;
                                            }
                                        }
                                    }
                                }
                                // Reached only when no second distinct line was found, which
                                // includes stops whose edge arrays are null or carry only walking
                                // services.
                                z2 = false;
                            }
                            LatLng latLng = new LatLng(cluster3.latitude, cluster3.longitude);
                            String str6 = cluster3.getDisplayName();
                            // The icon depends on the interchange flag and is anchored at its
                            // centre so it sits on the stop coordinate.
                            MarkerOptions zIndex = new MarkerOptions().position(latLng).icon(markerFactory2.loadIcon(geoMapFragment.getContext(), z2, 2, null, geoMapFragment)).anchor(0.5f, 0.5f).zIndex(3.0f);
                            zIndex.title(str6);
                            JSONObject jSONObject3 = new JSONObject();
                            try {
                                if (!z2) {
                                    // Only non-interchange stations get a highlight colour, taken
                                    // from the service of their first back edge; stations without
                                    // back edges get no highlight_colour key.
                                    if (cluster3.backEdges != null && cluster3.backEdges.length > 0) {
                                        // This indexes the graph-wide edges array with the
                                        // cluster's back-edge number, whereas the interchange
                                        // check above indexed the cluster's own graph edges.
                                        LegIndexPair legIndexPair3 = ((RoutingGraph) routeViewModel2.getRouteConfig().getValue()).edges[cluster3.backEdges[0]];
                                        jSONObject3.put("highlight_colour", ((RoutingGraph) routeViewModel2.getRouteConfig().getValue()).findService(((RoutingGraph) legIndexPair3.graph).services[legIndexPair3.serviceIndex].code).json.optString("line_background_color", ""));
                                    }
                                }
                                jSONObject3.put("selectedstate", 2);
                                jSONObject3.put("type", "STATION");
                                jSONObject3.put("id", cluster3.id);
                                jSONObject3.put("cluster", cluster3.id);
                                jSONObject3.put("interchange", z2);
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            arrayList3.add(new MarkerResult(zIndex, jSONObject3));
                            // If the fragment has lost its context or is being removed or
                            // detached, the loop ends and the pending batch, including the station
                            // marker just added, is never posted; batches already posted stay
                            // queued.
                            if (geoMapFragment.getContext() == null || geoMapFragment.isRemoving() || geoMapFragment.isDetached()) {
                                AppLog.log("w", "showAllNetworkRoutes map is being destoryed, abort");
                                break allMarkers;
                            }
                            arrayList3.add(CallLimiter.createTitleMarker(latLng, str6, cluster3.id, cluster3.id, false, false, geoMapFragment));
                            // Each cluster adds two entries, a station and a title marker, so the
                            // size first exceeds 20 at 22 and every full batch carries 11
                            // stations.
                            if (arrayList3.size() > 20) {
                                AppLog.log("w", "showAllNetworkRoutes want to add a batch");
                                // The batch is copied before clearing because the posted task
                                // keeps its list while arrayList3 is reused for the next clusters.
                                ArrayList arrayList4 = new ArrayList();
                                arrayList4.addAll(arrayList3);
                                arrayList3.clear();
                                handler2.post(new RouteBatchTask(markerFactory2, geoMapFragment, arrayList4, googleMap2, i2, copyOnWriteArrayList2, 0));
                            }
                        }
                    }
                    AppLog.log("w", "showAllNetworkRoutes end");
                    // The remainder, possibly empty, is posted with mode 1 instead of 0, and only
                    // if the fragment is still attached.
                    if (geoMapFragment.getContext() != null && !geoMapFragment.isRemoving() && !geoMapFragment.isDetached()) {
                        handler2.post(new RouteBatchTask(markerFactory2, geoMapFragment, arrayList3, googleMap2, i2, copyOnWriteArrayList2, 1));
                    }
                }
                // This log line is written after all marker batches have been queued, not before
                // they are built.
                AppLog.log("B", "showAllNetworkRoutes start markers");
                return;
            default:
                GeoMapFragment geoMapFragment2 = this.owner;
                ArrayList arrayList5 = new ArrayList();
                CopyOnWriteArrayList<Polyline> copyOnWriteArrayList3 = geoMapFragment2.polylines;
                // Iterating a CopyOnWriteArrayList walks a snapshot, so lines added or removed
                // elsewhere during the scan do not disturb it.
                Iterator<Polyline> it2 = copyOnWriteArrayList3.iterator();
                while (it2.hasNext()) {
                    Polyline next = it2.next();
                    // Lines whose JSON has route true are collected for direct removal; all
                    // others, including the network lines mode 0 marks route false and lines with
                    // no route key, each go to a posted DelayedAction.
                    if (GeoMapFragment.polylineJson(next).optBoolean("route", false)) {
                        arrayList5.add(next);
                    } else {
                        geoMapFragment2.mainHandler.post(new DelayedAction(next, 28));
                    }
                }
                Iterator it3 = arrayList5.iterator();
                while (it3.hasNext()) {
                    // Each route line is dropped from the fragment's list and removed from the map
                    // right here, on whichever thread runs this task.
                    Polyline polyline = (Polyline) it3.next();
                    AppLog.log("B", "preRouteCleanup removeMarker [" + GeoMapFragment.polylineJson(polyline).toString() + "]");
                    copyOnWriteArrayList3.remove(polyline);
                    polyline.remove();
                }
                return;
        }
    }
}
