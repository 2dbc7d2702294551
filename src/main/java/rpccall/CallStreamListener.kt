/*
 * Stream events of one call: headers, messages through a producer, readiness, and closed with the
 * final status, progress and trailers.
 */
package rpccall

import common.MessageProducer
import io.grpc.Metadata
import io.grpc.Status

/** Stand-in for gRPC's ClientStreamListener (grpc-core is not on the class path). */
interface CallStreamListener {
    fun headersRead(headers: Metadata)

    fun messagesAvailable(producer: MessageProducer)

    fun onReady()

    fun closed(status: Status, progress: RpcProgress, trailers: Metadata)
}
