/*
 * One-shot observer that waits for a non-null RoutingGraph, then shows the fragment's map opening
 * point and unregisters itself so later emissions no longer reach it.
 */
package app.map2;

import androidx.lifecycle.Observer;

import logging.AppLog;
import routing.RoutingGraph;

public final class NetworkAvailableObserver implements Observer {
    public final MapFragment fragment;

    public NetworkAvailableObserver(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object graphObject) {
        // Null emissions are ignored and the observer stays registered.
        if ((RoutingGraph)graphObject != null) {
            AppLog.debug("H", "determineMapOpenPoint network now available");
            final MapFragment fragment = this.fragment;
            fragment.showMapOpeningPoint();
            fragment.clusterViewModel.getRouteProgressValue().removeObserver(this);
        }
    }
}
