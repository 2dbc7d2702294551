package app.bytes

/**
 * Stand-in for okio.Segment (internal to okio): a piece of a buffer in a circular doubly linked
 * list; a shared segment's bytes are never written.
 */
class Segment(
    @JvmField val data: ByteArray,
    @JvmField var pos: Int,
    @JvmField var limit: Int,
    @JvmField var shared: Boolean
) {
    @JvmField var next: Segment? = null
    @JvmField var prev: Segment? = null

    /** Links segment after this one and returns it. */
    fun push(segment: Segment): Segment {
        segment.prev = this
        segment.next = next
        next!!.prev = segment
        next = segment
        return segment
    }
}
