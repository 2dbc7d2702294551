/*
 * Responds to camera moves on a GoogleMap by sorting the current zoom into one of four projection
 * levels. When that level differs from the fragment's stored one, it launches a coroutine that
 * redraws the map for the new level. The fragment's ClusterCallback is created on first use and
 * holds the launched Job; each level change calls cancelRunningJob on it before storing a
 * replacement. Extension properties map the listener's names onto the fragment's fields, and
 * invalidateMapUIComponents picks the ClusterCallback step for each level.
 */
package app.dispatch

import app.map.ClusterCallback
import app.map2.GeoMapFragment
import com.google.android.gms.maps.GoogleMap
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import logging.AppLog

class CameraMoveListener(
    private val geoMapFragment: GeoMapFragment,
    private val map: GoogleMap
) : GoogleMap.OnCameraMoveListener {

    override fun onCameraMove() {
        val zoom = map.cameraPosition.zoom

        if (geoMapFragment.cameraUpdateHandler == null) {
            geoMapFragment.cameraUpdateHandler = ClusterCallback(10, false)
        }

        // Non-null here because the branch above assigns a handler when none exists.
        val updateHandler = geoMapFragment.cameraUpdateHandler!!

        AppLog.debug("CameraUpdateHandler", "onCameraMove")

        // Each zoom band maps to a projection level (1..4); the map is only redrawn when the level changes.
        when {
            zoom < 11.5f -> {
                if (geoMapFragment.mapProjLevel != 1) {
                    updateHandler.cancelRunningJob()
                    // Launched in the view lifecycle scope, so the redraw is cancelled when the
                    // fragment's view is destroyed.
                    updateHandler.currentJob = geoMapFragment.viewLifecycleOwner.lifecycleScope.launch {
                        geoMapFragment.invalidateMapUIComponents(updateHandler, 1, true)
                    }
                }
            }

            // Zoom 12.0 fails the 11.5 test above and lands here, giving level 2.
            zoom < 12.5f -> {
                if (geoMapFragment.mapProjLevel != 2) {
                    updateHandler.cancelRunningJob()

                    updateHandler.currentJob = geoMapFragment.viewLifecycleOwner.lifecycleScope.launch {
                        geoMapFragment.invalidateMapUIComponents(updateHandler, 2, true)
                    }
                }
            }

            zoom < 14.0f -> {
                if (geoMapFragment.mapProjLevel != 3) {
                    val prevMapProjLevel2 = geoMapFragment.mapProjLevel == 2
                    updateHandler.cancelRunningJob()

                    updateHandler.currentJob = geoMapFragment.viewLifecycleOwner.lifecycleScope.launch {
                        // The flag is false only when coming from level 2: zooming from 12.0 to
                        // 13.0 passes false, while zooming from 14.5 to 13.0 passes true.
                        geoMapFragment.invalidateMapUIComponents(updateHandler, 3, !prevMapProjLevel2)
                    }
                }
            }

            else -> {
                if (geoMapFragment.mapProjLevel != 4) {
                    updateHandler.cancelRunningJob()
                    updateHandler.currentJob = geoMapFragment.viewLifecycleOwner.lifecycleScope.launch {
                        geoMapFragment.invalidateMapUIComponents(updateHandler, 4, true)
                    }
                }
            }
        }
    }
}

// GeoMapFragment's camera state under the names this listener uses: the projection level is
// mapScale, the update handler is mapSettings, and its running job is the handler's delegate.
var GeoMapFragment.cameraUpdateHandler: ClusterCallback?
    get() = mapSettings
    set(value) { mapSettings = value }

val GeoMapFragment.mapProjLevel: Int
    get() = mapScale

var ClusterCallback.currentJob: kotlinx.coroutines.Job?
    get() = delegate as kotlinx.coroutines.Job?
    set(value) { delegate = value }

/** Redraws the map's lines and markers for projection level 1 (far) .. 4 (near). */
suspend fun GeoMapFragment.invalidateMapUIComponents(handler: ClusterCallback, level: Int, flag: Boolean) {
    // Only level 3 uses the flag; any level other than 1, 2 or 3 goes to enterNear.
    when (level) {
        1 -> ClusterCallback.enterFar(handler, this)
        2 -> ClusterCallback.enterFarMed(handler, this)
        3 -> ClusterCallback.leaveFarMed(handler, this, flag)
        else -> ClusterCallback.enterNear(handler, this)
    }
}
