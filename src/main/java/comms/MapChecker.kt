/*
 * Runnable that keeps the Context it is given, so it can be started on its own thread.
 */
package comms

import android.content.Context

/**
 * The settings check MapUpdateChecker.requestMapUpdate starts on its own thread beside the
 * timestamp request. What it checks is not known from its callers: run() does nothing.
 */
class MapChecker(@JvmField val context: Context) : Runnable {
    override fun run() {}
}
