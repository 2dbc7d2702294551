/*
 * Reads from an upstream source and copies every byte it reads into a cache sink. The end of the
 * stream closes the sink, while a read error, or a close that cannot drain the rest in time,
 * aborts the cache request. The closed flag ensures only one of these happens, and only once.
 */
package app.okio

import okhttp3.internal.cache.CacheRequest
import okhttp3.internal.discard
import okhttp3.internal.http.ExchangeCodec
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.Source
import okio.Timeout
import java.io.IOException
import java.util.concurrent.TimeUnit

class TimeoutSource(
    @JvmField val source: BufferedSource,
    @JvmField val callback: CacheRequest,
    @JvmField val resource: BufferedSink
) : Source {
    @JvmField
    var closed = false

    override fun read(sink: Buffer, byteCount: Long): Long {
        val read = try {
            source.read(sink, byteCount)
        } catch (e: IOException) {
            if (!closed) {
                closed = true
                callback.abort()
            }
            throw e
        }
        if (read == -1L) {
            if (!closed) {
                closed = true
                resource.close()
            }
            return -1L
        }
        // Copy the bytes just read into the output's buffer
        sink.copyTo(resource.buffer, sink.size - read, read)
        resource.emitCompleteSegments()
        return read
    }

    override fun timeout(): Timeout {
        return source.timeout()
    }

    override fun close() {
        // Closing early first tries to drain the rest within the discard timeout, and the request
        // is aborted only if that fails.
        if (!closed && !this.discard(ExchangeCodec.DISCARD_STREAM_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
            closed = true
            callback.abort()
        }
        source.close()
    }
}
