/*
 * Provides one unlimited-capacity channel for app events, so senders never suspend; all callers
 * share it, and each event goes to only one receiver.
 */
package eventbus

import kotlinx.coroutines.channels.Channel

/** One app event on the bus, described for the event log. */
class BusEvent(@JvmField val details: String)

/** The app's event bus: one channel that the event collector receives from. */
object Bus {
    private val channel = Channel<BusEvent>(Channel.UNLIMITED)

    @JvmStatic
    fun getEventBusChannel(): Channel<BusEvent> = channel
}
