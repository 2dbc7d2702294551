/*
 * Handles taps on MapFragment buttons, with kind choosing the action: 0 switches to the geo map, 1
 * starts locating the user, and any other value starts step-by-step guidance for the shown route.
 * Each path logs an analytics event before it acts. Before switching, the map hands a station on
 * to the route model. It uses whichever of the config and retry values is set, or asks the map
 * view for the nearest station when neither is set.
 */
package app.map2;

import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import permissions.PermissionHelper;
import logging.AppLog;
import navigation.AppHolder;
import app.transit.Route;
import app.util2.DeviceUtils;

public final class MapViewClickListener implements View.OnClickListener {
    public final int kind;
    public final MapFragment fragment;

    public MapViewClickListener(MapFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        final MapFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                fragment.getClass();
                Bundle bundle = new Bundle();
                bundle.putString("switch_to", "geo");
                AnalyticsManager.getInstance().logEvent("MapView_Switch", bundle);
                // The station hand-off only happens once the route-progress LiveData has a value.
                // When both the config and retry values are set, none of the three branches runs
                // and the switch goes ahead with no new selection.
                if (fragment.clusterViewModel.getRouteProgressValue().getValue() != null) {
                    if (fragment.clusterViewModel.getConfigJsonValue() == null && fragment.clusterViewModel.getRetryCountValue() == null) {
                        fragment.mapView.getNearestStation();
                    }
                    else if (fragment.clusterViewModel.getConfigJsonValue() == null && fragment.clusterViewModel.getRetryCountValue() != null) {
                        fragment.routeViewModel.getSelectedRoute().setValue(fragment.clusterViewModel.getRetryCountValue());
                    }
                    else if (fragment.clusterViewModel.getConfigJsonValue() != null && fragment.clusterViewModel.getRetryCountValue() == null) {
                        fragment.routeViewModel.getSelectedRoute().setValue(fragment.clusterViewModel.getConfigJsonValue());
                    }
                }
                // The switch runs on every path, whether or not a station was passed on.
                AppHolder.instance.navigator.switchMap(fragment.locateButton, false);
                break;
            case 1:
                fragment.getClass();
                bundle = new Bundle();
                bundle.putString("map_type", "network");
                AnalyticsManager.getInstance().logEvent("MapView_GetHere", bundle);
                AppLog.info("H", "get here tapped");
                final PermissionHelper permissions = PermissionHelper.PermissionHelperFactory.get(fragment.getContext());
                // If location permission is already granted, the location check runs at once.
                // Otherwise both fine and coarse location are requested through the fragment's
                // launcher.
                if (PermissionHelper.hasPermission(fragment.getContext())) {
                    DeviceUtils.checkLocationForFragment(fragment, fragment.routeViewModel, fragment.clusterViewModel);
                }
                else {
                    final String[] array = { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" };
                    fragment.permissionLauncher.launch(array);
                }
                break;
            default:
                // All three conditions must hold: no event job is running, the map title is route,
                // and a route is present. Otherwise the tap does nothing.
                if (fragment.routeViewModel.isEventJobInactive() && "route".equals(fragment.routeViewModel.getMapTitle().getValue()) && fragment.clusterViewModel.getNetworkStatus().getValue() != null) {
                    fragment.routeViewModel.startEventJob();
                    // Step-through opens at the route's first leg, index 0, with FALSE as the
                    // flag.
                    AppHolder.instance.navigator.openRouteStepThrough(((Route) fragment.clusterViewModel.getNetworkStatus().getValue()).getLeg(0), Boolean.FALSE);
                    AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_StartStepByStep", "interaction", "button");
                    break;
                }
                break;
        }
    }
}
