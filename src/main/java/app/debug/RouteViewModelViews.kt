/*
 * Kotlin extension properties over RouteViewModel's getters. Each read calls the getter again, so
 * it always gives the current value. clusterItems throws a NullPointerException when its getter
 * returns null.
 */
package app.debug

import androidx.lifecycle.MutableLiveData
import app.transit.TransitNetworkParser
import app.viewmodel.RouteViewModel
import routing.RoutingGraph

// The route view model's values under the property names the debug screen reads.

val RouteViewModel.routeConfig: MutableLiveData<RoutingGraph> get() = getRouteConfig()

/**
 * A null name from the getter is passed through unchanged.
 */
val RouteViewModel.fromName: String? get() = getFromName()

val RouteViewModel.toName: String? get() = getToName()

/** The routes found for the chosen ends. */
val RouteViewModel.clusterItems: MutableLiveData<ArrayList<Any?>> get() = getClusterItems()!!

/** The route on show in the result card. */
val RouteViewModel.actionState: MutableLiveData<Any?> get() = getActionState()

/** The network's stations and POIs. */
val RouteViewModel.poiStore: TransitNetworkParser get() = getPoiStore()
