/*
 * Runs one of two deferred MapFragment actions. Kind 0 shows the map's opening point once network
 * data exists, either at once or, while the route-progress LiveData is still null, by attaching a
 * NetworkAvailableObserver tied to the view lifecycle that shows it later. Any other kind clears
 * the reloaded flag and redraws the route currently held in the network-status LiveData.
 */
package app.map2;

import logging.AppLog;
import app.transit.Route;

public final class MapOpenPointTask implements Runnable {
    public final MapFragment fragment;
    public final int kind;

    public MapOpenPointTask(MapFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MapFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                fragment.getClass();
                AppLog.debug("H", "determineMapOpenPoint");
                // With no activity attached, nothing is shown and no observer is registered.
                if (fragment.getActivity() != null) {
                    if (fragment.clusterViewModel.getRouteProgressValue().getValue() == null) {
                        AppLog.debug("H", "determineMapOpenPoint null network, observe");
                        fragment.clusterViewModel.getRouteProgressValue().observe(fragment.getViewLifecycleOwner(), new NetworkAvailableObserver(fragment));
                    }
                    else {
                        AppLog.debug("H", "determineMapOpenPoint network available");
                        fragment.showMapOpeningPoint();
                    }
                    break;
                }
                break;
            default:
                fragment.isReloaded = false;
                // The held route is passed on as is, even when the LiveData value is null.
                fragment.showRoute((Route)fragment.clusterViewModel.getNetworkStatus().getValue());
                break;
        }
    }
}
