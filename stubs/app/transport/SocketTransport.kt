// Stand-in for gRPC's OkHttp transport internals (not on the class path): the client transport starting its frame handler.
package app.transport

import java.util.concurrent.Executor

interface SocketTransport {
    val executor: Executor
    val frameHandler: Runnable
    val lock: Any
    var maxConcurrentStreams: Int

    fun startPendingStreams()
}
