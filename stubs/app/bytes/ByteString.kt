package app.bytes

/**
 * Stand-in for okio.ByteString, whose constructor and data are internal to okio: an immutable
 * sequence of bytes that subclasses such as SegmentedByteString can extend. The encodings are
 * okio's own.
 */
open class ByteString(@JvmField val data: ByteArray) {
    @JvmField
    @Transient
    var hash: Int = 0

    /**
     * Decodes on every call; okio's ByteString keeps the decoded string after the first call.
     */
    open fun utf8(): String = String(data, Charsets.UTF_8)

    open fun digest(algorithm: String): ByteString =
        ByteString(java.security.MessageDigest.getInstance(algorithm).digest(data))

    open fun size(): Int = data.size

    open fun base64(): String = okio.ByteString.of(*data).base64()

    open fun toByteArray(): ByteArray = data.copyOf()

    open fun getByte(index: Int): Byte = data[index]

    open fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean =
        offset >= 0 && offset <= data.size - byteCount && otherOffset >= 0 &&
            otherOffset <= other.size - byteCount &&
            SegmentLookup.rangeEquals(data, offset, other, otherOffset, byteCount)

    open fun rangeEquals(other: ByteString, byteCount: Int): Boolean =
        other.rangeEquals(0, data, 0, byteCount)

    /**
     * Always a new instance; okio returns the same ByteString when it holds no A to Z.
     */
    open fun toAsciiLowercase(): ByteString = ByteString(okio.ByteString.of(*data).toAsciiLowercase().toByteArray())

    open fun internalArray(): ByteArray = data

    open fun write(buffer: Buffer, byteCount: Int) {
        buffer.write(data, 0, byteCount)
    }

    override fun equals(other: Any?): Boolean =
        other === this || other is ByteString && other.size() == size() && other.rangeEquals(0, data, 0, size())

    override fun hashCode(): Int {
        if (hash == 0) hash = data.contentHashCode()
        return hash
    }

    override fun toString(): String = okio.ByteString.of(*data).toString()

    companion object {
        @JvmField
        val EMPTY = ByteString(ByteArray(0))
    }
}
