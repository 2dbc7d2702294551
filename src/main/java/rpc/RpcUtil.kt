/*
 * Thread factory helper for RPC executors.
 */
package rpc

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

object RpcUtil {
    /** Daemon threads named by the format with a running number, e.g. "grpc-okhttp-0". */
    @JvmStatic
    fun threadFactory(nameFormat: String): ThreadFactory {
        // Each factory has its own counter and numbers its threads from 0. nameFormat needs one
        // integer placeholder such as %d.
        val count = AtomicInteger()
        return ThreadFactory { r -> Thread(r, String.format(nameFormat, count.getAndIncrement())).apply { isDaemon = true } }
    }
}
