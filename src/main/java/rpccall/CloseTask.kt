/*
 * Delivers a call's closing status and trailers to the listener of the CallState held in the
 * owner's sharedViewModel_; nothing happens while no listener is set.
 */
package rpccall

import comms.MapUpdateChecker
import io.grpc.Metadata
import io.grpc.Status

/** Tells the call's listener that the call closed (on the call executor). */
class CloseTask(private val owner: MapUpdateChecker, private val status: Status, private val trailers: Metadata) : Runnable {
    override fun run() {
        (owner.sharedViewModel_ as CallState).listener?.onClose(status, trailers)
    }
}
