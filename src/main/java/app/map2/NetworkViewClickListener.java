/*
 * Handles taps on GeoMapFragment buttons, with kind choosing the action: 0 switches to the network
 * map, 1 starts locating the user, and any other value starts step-by-step guidance for the shown
 * route. Before switching, a station is stored in the journey model. It uses whichever of the
 * config and retry values is set. When neither is set, it uses the cluster in the routing graph
 * nearest the camera target. Each path logs an analytics event, and the locate and guidance paths
 * mirror the network map's listener with this fragment's models.
 */
package app.map2;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import permissions.PermissionHelper;
import logging.AppLog;
import navigation.AppHolder;
import routing.Cluster;
import routing.RoutingGraph;
import app.transit.Route;
import app.util2.DeviceUtils;

public final class NetworkViewClickListener implements View.OnClickListener {
    public final int kind;
    public final GeoMapFragment fragment;

    public NetworkViewClickListener(GeoMapFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        final GeoMapFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                fragment.getClass();
                final Bundle bundle = new Bundle();
                bundle.putString("switch_to", "network");
                AnalyticsManager.getInstance().logEvent("MapView_Switch", bundle);
                // Nothing is selected until the route-progress LiveData holds a graph. When both
                // the config and retry values are set, no branch runs and the switch goes ahead
                // with no new selection.
                if (fragment.selectionModel.getRouteProgressValue().getValue() != null) {
                    if (fragment.selectionModel.getConfigJsonValue() == null && fragment.selectionModel.getRetryCountValue() == null) {
                        final String[] clusterNames = ((RoutingGraph) fragment.selectionModel.getRouteProgressValue().getValue()).getClusterNames();
                        String station = null;
                        // -1 marks that no distance has been measured yet. Location.distanceTo
                        // never returns a negative value, so the first cluster always replaces it.
                        float nearestDistance = -1.0f;
                        // Without a GoogleMap no distance is computed, station stays null and
                        // nothing is selected.
                        if (fragment.googleMap != null) {
                            final Location location = new Location("");
                            location.setLatitude(fragment.googleMap.getCameraPosition().target.latitude);
                            location.setLongitude(fragment.googleMap.getCameraPosition().target.longitude);
                            // Picks the station closest to the camera target
                            for (String name : clusterNames) {
                                // The graph is read again from the LiveData for each name, and the
                                // cluster found is used directly, so a name with no cluster throws
                                // NullPointerException.
                                final Cluster cluster = ((RoutingGraph) fragment.selectionModel.getRouteProgressValue().getValue()).findCluster(name);
                                final Location location2 = new Location("");
                                location2.setLatitude(cluster.latitude);
                                location2.setLongitude(cluster.longitude);
                                // Example: clusters at 400 m and then 150 m. The first sets
                                // station with 400, and the second replaces it with 150. Because
                                // the comparison is strict, a tie keeps the earlier name.
                                final float distanceTo = location.distanceTo(location2);
                                if (nearestDistance == -1.0f || distanceTo < nearestDistance) {
                                    station = name;
                                    nearestDistance = distanceTo;
                                }
                            }
                        }
                        if (station != null) {
                            fragment.journeyModel.getSelectedStation().setValue(station);
                        }
                    }
                    else if (fragment.selectionModel.getConfigJsonValue() == null && fragment.selectionModel.getRetryCountValue() != null) {
                        // With only the retry value set, that value becomes the selected station.
                        fragment.journeyModel.getSelectedStation().setValue(fragment.selectionModel.getRetryCountValue());
                    }
                    else if (fragment.selectionModel.getConfigJsonValue() != null && fragment.selectionModel.getRetryCountValue() == null) {
                        fragment.journeyModel.getSelectedStation().setValue(fragment.selectionModel.getConfigJsonValue());
                    }
                }
                // The switch runs on every path, whether or not a station was selected.
                AppHolder.instance.navigator.switchMap(fragment.locateButton, false);
                break;
            case 1:
                fragment.getClass();
                final Bundle bundle2 = new Bundle();
                bundle2.putString("map_type", "geo");
                AnalyticsManager.getInstance().logEvent("MapView_GetHere", bundle2);
                AppLog.debug("B", "get here tapped");
                final PermissionHelper permissions = PermissionHelper.PermissionHelperFactory.get(fragment.getContext());
                // If permission is already granted, the location check runs with the journey and
                // selection models. Otherwise fine and coarse location are both requested.
                if (PermissionHelper.hasPermission(fragment.getContext())) {
                    DeviceUtils.checkLocationForFragment(fragment, fragment.journeyModel, fragment.selectionModel);
                }
                else {
                    String[] array = { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" };
                    fragment.permissionLauncher.launch(array);
                }
                break;
            default:
                // All three conditions must hold: no event job is running, the map title is route,
                // and a route is present. Otherwise the tap does nothing. The job is started
                // before step-through opens at leg 0.
                if (fragment.journeyModel.isEventJobInactive() && "route".equals(fragment.journeyModel.getMapTitle().getValue()) && fragment.selectionModel.getNetworkStatus().getValue() != null) {
                    fragment.journeyModel.startEventJob();
                    AppHolder.instance.navigator.openRouteStepThrough(((Route) fragment.selectionModel.getNetworkStatus().getValue()).getLeg(0), Boolean.FALSE);
                    AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_StartStepByStep", "interaction", "button");
                    break;
                }
                break;
        }
    }
}
