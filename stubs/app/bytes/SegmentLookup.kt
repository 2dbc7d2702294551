package app.bytes

/**
 * Stand-in for okio's internal helpers of SegmentedByteString: which segment holds a byte, and a
 * bounds-free comparison of two array ranges, and okio's offset check.
 */
object SegmentLookup {
    /** Index of the segment that holds byte pos, by binary search over the cumulative ends. */
    @JvmStatic
    fun segment(byteString: SegmentedByteString, pos: Int): Int {
        val i = java.util.Arrays.binarySearch(byteString.directory, 0, byteString.segments.size, pos + 1)
        return if (i >= 0) i else i.inv()
    }

    @JvmStatic
    fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
        if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }

    @JvmStatic
    fun rangeEquals(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
        for (i in 0 until byteCount) {
            if (a[i + aOffset] != b[i + bOffset]) return false
        }
        return true
    }
}
