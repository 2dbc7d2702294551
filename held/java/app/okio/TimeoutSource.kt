package app.okio

import bytes.BufferedInput
import bytes.BufferedOutput
import bytes.InputChannel
import bytes.SegmentBuffer
import bytes.TimeoutPolicy
import loadbalancer.LoadCallback
import streamutil.TimeUtils
import java.io.IOException
import java.util.concurrent.TimeUnit

class TimeoutSource(
    @JvmField val source: BufferedInput,
    @JvmField val callback: LoadCallback,
    @JvmField val resource: BufferedOutput
) : InputChannel {
    @JvmField
    var closed = false

    /**
     * The closed flag makes sure abort or close on the output happens at most once.
     */
    override fun read(sink: SegmentBuffer, byteCount: Long): Long {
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
        resource.emitSegments()
        return read
    }

    override fun timeout(): TimeoutPolicy {
        return source.timeout()
    }

    override fun close() {
        // Aborts only when the remaining input could not be discarded; the source is closed in
        // every case.
        if (!closed && !TimeUtils.discard(this, TimeUnit.MILLISECONDS)) {
            closed = true
            callback.abort()
        }
        source.close()
    }
}
