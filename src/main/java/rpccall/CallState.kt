/*
 * Per-call data that a stream listener reads. The method, the options and the callback executor
 * are fixed at construction; tag and listener are set afterwards and start as null.
 */
package rpccall

import diagnostics.InsightBuilder
import io.grpc.CallOptions
import io.grpc.ClientCall
import io.grpc.MethodDescriptor
import java.util.concurrent.Executor

/** Stand-in for the state of gRPC's ClientCallImpl that its stream listener reads. */
class CallState(
    @JvmField val method: MethodDescriptor<Any?, Any?>,
    @JvmField val callOptions: CallOptions,
    @JvmField val callExecutor: Executor,
    @JvmField val stream: Stream,
) {
    /** The call's stream, as far as the listener uses it. */
    interface Stream {
        /**
         * Lets the listener add the stream's timeout details to an insight builder.
         */
        fun appendTimeoutInsight(insight: InsightBuilder)
    }

    @JvmField var tag: Any? = null
    @JvmField var listener: ClientCall.Listener<Any?>? = null
}
