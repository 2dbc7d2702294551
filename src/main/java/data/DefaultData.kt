package data

/** Shared argument checks (as MapManager.toByteString calls them). */
object DefaultData {
    /** A new empty JSON object (a cleared leg highlight). */
    @JvmStatic
    fun emptyJson(): org.json.JSONObject = org.json.JSONObject()

    /** Throws when offset and byteCount do not lie within an array of the given size. */
    @JvmStatic
    fun checkOffsetAndCount(size: Int, offset: Int, byteCount: Int) {
        if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }
}
