/*
 * Looks up the live map on every call, through the first fragment that is a MapFragment with its
 * mapView set, so nothing is cached. selectPlacemark either finds a station by code or clears the
 * overlays. The two lock flags are stored here and combined, so touches stay blocked while either
 * one is set.
 */
package com.melvovio.isubway.app

import android.view.View
import app.map2.MapFragment
import com.melvovio.svg.library.MelvovioMapView
import logging.AppLog
import touch.TouchListener

/**
 * The schematic map as the home shell drives it (HomeActivity.mapView and .mapGestures): clears or
 * shows a station, and locks the map's scrolling and zooming while search or the step-through is
 * on top (HomeActivityObserver kind 13). Works on the MapFragment the navigator shows; does nothing
 * while there is none.
 */
class HomeMapControls(private val activity: HomeActivity) {
    /**
     * The flags are kept even when no map fragment exists. applyLock then returns early, and the
     * next set call applies both.
     */
    private var scrollLocked = false
    private var zoomLocked = false

    private fun mapFragment(): MapFragment? =
        activity.supportFragmentManager.fragments.firstOrNull { it is MapFragment && it.mapView != null } as MapFragment?

    private fun map(): MelvovioMapView? = mapFragment()?.mapView

    /**
     * Shows the station with this code, or with null clears what is highlighted when no end of a
     * route is chosen (a chosen end stays drawn: the map follows the selection itself).
     */
    fun selectPlacemark(placemark: Any?, animate: Boolean) {
        val map = map() ?: return
        AppLog.debug("HomeActivity", "selectPlacemark [$placemark] animate[$animate]")
        if (placemark != null) {
            // The placemark's toString is used as the station code, so a String code goes through
            // unchanged.
            map.locateStation(placemark.toString())
            return
        }
        val selection = activity.routeViewModel.getClusterState().value
        // Example: with from set and to null the overlays stay. With no state, or both ends null,
        // they are cleared.
        if (selection == null || (selection.from == null && selection.to == null)) {
            map.clearAllOverlays()
        }
    }

    fun setScrollLocked(locked: Boolean) {
        scrollLocked = locked
        applyLock()
    }

    fun setZoomLocked(locked: Boolean) {
        zoomLocked = locked
        applyLock()
    }

    /** While locked, touches on the map are eaten; unlocked, the map fragment's own listener is back. */
    private fun applyLock() {
        val fragment = mapFragment() ?: return
        val map: View = fragment.mapView
        if (scrollLocked || zoomLocked) {
            // A listener that returns true consumes every touch event, so the map gets no
            // gestures.
            map.setOnTouchListener { _, _ -> true }
        } else {
            // Unlocking installs a new TouchListener for the fragment rather than restoring an
            // earlier instance.
            map.setOnTouchListener(TouchListener(fragment, 3))
        }
    }
}
