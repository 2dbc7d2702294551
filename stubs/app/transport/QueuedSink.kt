// Stand-in for gRPC's OkHttp transport internals (not on the class path): the async sink closed with its socket.
package app.transport

import java.io.IOException
import java.net.Socket

interface QueuedSink {
    class Buffer {
        @JvmField var size = 0L
    }

    interface Sink {
        fun write(source: Buffer, byteCount: Long)

        fun close()
    }

    interface Transport {
        fun onException(e: IOException)
    }

    val sink: Sink?
    val buffer: Buffer
    val socket: Socket?
    val transport: Transport
}
