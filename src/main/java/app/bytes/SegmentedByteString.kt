/*
 * Presents several byte arrays as one ByteString without joining them, using a directory of
 * cumulative end offsets and per-array start positions to map logical indices onto array slices.
 * Byte reads, range comparisons, hashing, digesting and writing to a Buffer walk segment by
 * segment through that directory. base64, lowercasing, toString and toByteArray first flatten
 * everything into a new array via internalArray. The directory must match segments: entry i is the
 * logical end of segment i, and entry segments.size + i is where its data begins inside
 * segments[i].
 */
package app.bytes

import java.security.MessageDigest

/**
 * The superclass gets only the empty data, so content is read from segments and directory.
 */
class SegmentedByteString(
    @Transient val segments: Array<ByteArray>,
    /**
     * The first `segments.size` entries hold the cumulative end index of each segment; the following
     * `segments.size` entries hold the start position of each segment inside its byte array.
     */
    @Transient val directory: IntArray
) : ByteString(ByteString.EMPTY.data) {

    override fun utf8(): String {
        throw NullPointerException()
    }

    /**
     * Each slice length is this segment's cumulative end minus the previous one, so the digest
     * equals that of the flattened bytes.
     */
    override fun digest(algorithm: String): ByteString {
        val messageDigest = MessageDigest.getInstance(algorithm)
        var pos = 0
        segments.forEachIndexed { i, segment ->
            messageDigest.update(segment, directory[i + segments.size], directory[i] - pos)
            pos = directory[i]
        }
        return ByteString(messageDigest.digest())
    }

    override fun size(): Int {
        return directory[segments.size - 1]
    }

    override fun base64(): String {
        return ByteString(internalArray()).base64()
    }

    override fun toByteArray(): ByteArray {
        return internalArray()
    }

    override fun equals(other: Any?): Boolean {
        if (other !== this) {
            if (other is ByteString) {
                val t = other
                // Sizes are compared first, so comparing size() bytes covers the whole of both
                // strings.
                if (((t as ByteString?)!!.size() == size()) && rangeEquals(t, size())) {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * Example: segments of 4 and 2 bytes starting at positions 3 and 0 give directory [4, 6, 3,
     * 0]. If the lookup returns segment 1 for index 5, its logical start 4 is subtracted and its
     * start position 0 added, reading segments[1][1].
     */
    override fun getByte(index: Int): Byte {
        val totalSize = directory[segments.size - 1].toLong()
        SegmentLookup.checkOffsetAndCount(totalSize, index.toLong(), 1L)
        val segment = SegmentLookup.segment(this, index)
        val segmentOffset: Int
        if (segment == 0) {
            segmentOffset = 0
        } else {
            segmentOffset = directory[segment - 1]
        }

        return segments[segment][index - segmentOffset + directory[segments.size + segment]]
    }

    override fun rangeEquals(
        offset: Int,
        other: ByteArray,
        otherOffset: Int,
        byteCount: Int
    ): Boolean {
        // Returns false without reading when either range lies outside its bounds; otherwise it
        // starts at the segment holding offset and moves forward.
        return if ((offset >= 0) && (offset <= this.size() - byteCount) && (otherOffset >= 0) && (otherOffset <= other.size - byteCount)) {
            val endIndex = offset + byteCount
            var pos = offset
            var otherPos = otherOffset
            var segment = SegmentLookup.segment(this, offset)
            while (pos < endIndex) {
                val segmentOffset: Int
                if (segment == 0) {
                    segmentOffset = 0
                } else {
                    segmentOffset = this.directory[segment - 1]
                }

                val segmentSize = this.directory[segment] - segmentOffset
                val segmentPos = this.directory[this.segments.size + segment]
                // count is the smaller of the bytes left in the request and the bytes left in this
                // segment: with offset 2, byteCount 4 and segment ends 4 and 6, the first pass
                // compares 2 bytes and the second 2.
                val count = Math.min(endIndex, segmentSize + segmentOffset) - pos
                if (!SegmentLookup.rangeEquals(this.segments[segment], pos - segmentOffset + segmentPos, other, otherPos, count)) {
                    return false
                }

                otherPos += count
                pos += count
                ++segment
            }
            true
        } else {
            false
        }
    }

    /**
     * Zero in hash means not yet computed, so content whose hash is zero is recomputed on every
     * call. Bytes fold as result * 31 + byte from 1, the formula java.util.Arrays.hashCode uses
     * for the flattened bytes.
     */
    override fun hashCode(): Int {
        var result = this.hash

        if (result == 0) {

            result = 1

            var i = 0
            val segmentCount: Int = segments.size
            var segmentStart = 0

            while (i < segmentCount) {
                val segmentPos = directory[segmentCount + i]
                val segmentEnd = directory[i]
                val segment = segments[i]
                val limit = segmentPos + (segmentEnd - segmentStart)

                for (j in segmentPos until limit) {
                    result = result * 31 + segment[j].toInt()
                }

                ++i
                segmentStart = segmentEnd
            }

            this.hash = result
        }
        return result
    }

    /**
     * Compares this string's first byteCount bytes against other, letting other.rangeEquals read
     * each slice so other may itself be segmented.
     */
    override fun rangeEquals(other: ByteString, byteCount: Int): Boolean {
        return if (this.size() - byteCount >= 0) {
            var pos = 0
            var otherPos = 0
            var segment = SegmentLookup.segment(this, 0)
            while (pos < byteCount) {
                val segmentOffset: Int
                if (segment == 0) {
                    segmentOffset = 0
                } else {
                    segmentOffset = this.directory[segment - 1]
                }

                val segmentSize = this.directory[segment] - segmentOffset
                val segmentPos = this.directory[this.segments.size + segment]
                val count = Math.min(byteCount, segmentSize + segmentOffset) - pos
                if (!other.rangeEquals(otherPos, this.segments[segment], pos - segmentOffset + segmentPos, count)) {
                    return false
                }

                otherPos += count
                pos += count
                ++segment
            }
            true
        } else {
            false
        }
    }

    override fun toAsciiLowercase(): ByteString {
        return ByteString(internalArray()).toAsciiLowercase()
    }

    /**
     * The previous cumulative end is tracked to get each slice length while copying the slices in
     * order.
     */
    override fun internalArray(): ByteArray {
        val result = ByteArray(size())
        val size = segments.size
        var pos = 0
        var dirOffset = 0
        for (i in 0 until size) {
            val pos2 = directory[i + size]
            val pos3 = directory[i]
            val segment = segments[i]
            val count = pos3 - dirOffset
            segment.copyInto(result, pos, pos2, pos2 + count)
            pos += count
            dirOffset = pos3
        }
        return result
    }

    /**
     * Appends the first byteCount bytes as Segment nodes built over slices of the existing arrays.
     * An empty buffer gets a node linked to itself as head; otherwise push is called on head.prev,
     * the last node of the ring. buffer.size grows once at the end.
     */
    override fun write(buffer: Buffer, byteCount: Int) {
        var segmentIndex = SegmentLookup.segment(this, 0)
        var pos = 0

        while (pos < byteCount) {
            val segmentOffset: Int
            if (segmentIndex == 0) {
                segmentOffset = 0
            } else {
                segmentOffset = this.directory[segmentIndex - 1]
            }

            val segmentSize = this.directory[segmentIndex] - segmentOffset
            val segmentPos = this.directory[this.segments.size + segmentIndex]
            val count = Math.min(byteCount, segmentSize + segmentOffset) - pos
            val offset = pos - segmentOffset + segmentPos
            val segment = Segment(this.segments[segmentIndex], offset, offset + count, true)
            val head = buffer.head
            if (head == null) {
                segment.prev = segment
                segment.next = segment
                buffer.head = segment
            } else {
                head.prev!!.push(segment)
            }
            pos += count
            segmentIndex++
        }
        buffer.size += byteCount
    }

    override fun toString(): String {
        return ByteString(this.internalArray()).toString()
    }
}
