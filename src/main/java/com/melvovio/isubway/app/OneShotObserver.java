package com.melvovio.isubway.app;

import app.galsatro.ClickListener;
import routing.RoutingGraph;
import app.viewmodel.RouteViewModel;
import app.viewmodel.StateViewModel;

import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Shows the items on the first route-config change, then unregisters itself. The viewModel
 * argument is not stored.
 */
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
        // The value is only cast. A value of another type throws before the items are shown.
        RoutingGraph config = (RoutingGraph) routeConfig;
        HomeActivity homeActivity = this.activity;
        List items = this.items;
        ClickListener dslMarkerUtils = this.presenter;
        // Removal comes after showItems, so if showItems throws, the observer stays registered.
        dslMarkerUtils.showItems(items, homeActivity);
        ((RouteViewModel)dslMarkerUtils.routeViewModel).getRouteConfig().removeObserver(this);
    }
}
