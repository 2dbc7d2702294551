package app.bytes

/**
 * Stand-in for the part of okio.Buffer whose members are internal to okio: the head of its
 * circular segment list and its size in bytes.
 */
class Buffer {
    @JvmField var head: Segment? = null
    @JvmField var size: Long = 0L

    /**
     * Adds one segment per write; okio fills its tail segment first.
     */
    fun write(source: ByteArray, offset: Int, byteCount: Int) {
        val segment = Segment(source.copyOfRange(offset, offset + byteCount), 0, byteCount, false)
        val h = head
        if (h == null) {
            segment.prev = segment
            segment.next = segment
            head = segment
        } else {
            h.prev!!.push(segment)
        }
        size += byteCount
    }
}
