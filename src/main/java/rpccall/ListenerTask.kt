/*
 * Delivers incoming call events to the listener of the CallState held in the owner's
 * sharedViewModel_. Each public constructor fills either the headers or the producer. A task with
 * headers sends them once; otherwise it drains the producer.
 */
package rpccall

import common.MessageProducer
import comms.MapUpdateChecker
import io.grpc.Metadata

/** Hands received headers, or each received message, to the call's listener (on the call executor). */
class ListenerTask private constructor(private val owner: MapUpdateChecker, private val producer: MessageProducer?, private val headers: Metadata?) : Runnable {
    constructor(owner: MapUpdateChecker, producer: MessageProducer) : this(owner, producer, null)

    constructor(owner: MapUpdateChecker, headers: Metadata) : this(owner, null, headers)

    override fun run() {
        val call = owner.sharedViewModel_ as CallState
        if (headers != null) {
            call.listener?.onHeaders(headers)
            return
        }
        while (true) {
            // Loops until next() returns null. Kotlin skips the argument of a safe call on null,
            // so with no listener messages are still taken from the producer but never parsed.
            val message = producer!!.next() ?: break
            call.listener?.onMessage(call.method.parseResponse(message))
        }
    }
}
