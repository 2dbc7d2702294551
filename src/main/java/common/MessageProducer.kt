/*
 * Pull-style source of message streams; callers keep calling next until it returns null.
 */
package common

import java.io.InputStream

/** Stand-in for gRPC's StreamListener.MessageProducer (grpc-core is not on the class path): yields the received messages, null when none are left. */
interface MessageProducer {
    fun next(): InputStream?
}
