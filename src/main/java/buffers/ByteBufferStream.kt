/*
 * Adapts a ByteBuffer to InputStream by forwarding single-byte reads, range reads and available()
 * to the stream Glide's ByteBufferUtil.toStream builds.
 */
package buffers

import com.bumptech.glide.util.ByteBufferUtil
import java.io.InputStream
import java.nio.ByteBuffer

/** Reads a byte buffer as a stream (Glide's ByteBufferUtil stream). */
class ByteBufferStream(buffer: ByteBuffer?) : InputStream() {
    /**
     * A null buffer fails here with a NullPointerException from the !! check.
     */
    private val stream: InputStream = ByteBufferUtil.toStream(buffer!!)

    override fun read(): Int = stream.read()

    override fun read(b: ByteArray, off: Int, len: Int): Int = stream.read(b, off, len)

    override fun available(): Int = stream.available()
}
