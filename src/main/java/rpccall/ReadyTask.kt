/*
 * Signals readiness to the listener of the owner's CallState, if a listener is set.
 */
package rpccall

import comms.MapUpdateChecker

/** Tells the call's listener that it may send (on the call executor). */
class ReadyTask(private val owner: MapUpdateChecker) : Runnable {
    override fun run() {
        (owner.sharedViewModel_ as CallState).listener?.onReady()
    }
}
