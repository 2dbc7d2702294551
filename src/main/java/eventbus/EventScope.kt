/*
 * Holds a collector's coroutine scope, job and channel, and records received events twice: all of
 * them in events and the most recent BUFFER_SIZE in circularBuffer.
 */
package eventbus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

/** The state of an event collector: where it runs, its job, and what it has received. */
class EventScope {
    var tag: String = ""
    /**
     * Reading scope before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var scope: CoroutineScope
    var job: Job? = null
    var eventBus: Channel<BusEvent> = Bus.getEventBusChannel()
    /** Every event received. */
    val events: MutableList<BusEvent> = ArrayList()
    /** The last [BUFFER_SIZE] events received. */
    val circularBuffer: MutableList<BusEvent> = object : ArrayList<BusEvent>() {
        override fun add(element: BusEvent): Boolean {
            // Once the buffer is full the oldest entry is dropped before adding, so the 51st event
            // evicts the first.
            if (size == BUFFER_SIZE) removeAt(0)
            return super.add(element)
        }
    }

    companion object {
        const val BUFFER_SIZE = 50
    }
}
