/*
 * One-time observer that waits for the route view model's routing graph, then sets the route's
 * start and end from a list of station codes and unregisters itself, so later graph updates do not
 * reset the chosen stations.
 */
package com.melvovio.isubway.app;

import app.galsatro.ClickListener;
import routing.RoutingGraph;
import app.viewmodel.RouteViewModel;
import app.viewmodel.StateViewModel;

import androidx.lifecycle.Observer;

import java.util.List;

public final class OneShotObserver implements Observer {
    public final HomeActivity activity;
    public final ClickListener presenter;
    public final List items;

    public OneShotObserver(ClickListener presenter, List items, HomeActivity activity, StateViewModel viewModel) {
        this.presenter = presenter;
        this.items = items;
        this.activity = activity;
    }


    public final void onChanged(Object routeConfig) {
        RoutingGraph config = (RoutingGraph) routeConfig;
        HomeActivity homeActivity = this.activity;
        List items = this.items;
        ClickListener dslMarkerUtils = this.presenter;
        showItems(items, homeActivity);
        // Removed even when the list is empty and nothing was set, so each registration reacts to
        // at most one graph value.
        homeActivity.routeViewModel.getRouteConfig().removeObserver(this);
    }

    /** Picks the listed stations (codes) as the route's ends, origin first, once the network is in. */
    private static void showItems(List items, HomeActivity activity) {
        if (items == null || items.isEmpty()) {
            return;
        }
        app.viewmodel.ClusterState state = new app.viewmodel.ClusterState();
        // Elements are converted with String.valueOf; for ["A","B"] the origin is A and the
        // destination B, while a one-element list leaves the destination at ClusterState's
        // default.
        state.from = new app.transit.ClusterPair(String.valueOf(items.get(0)));
        if (items.size() > 1) {
            state.to = new app.transit.ClusterPair(String.valueOf(items.get(1)));
        }
        activity.routeViewModel.getClusterState().setValue(state);
    }
}
