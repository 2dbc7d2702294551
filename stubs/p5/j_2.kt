package p5

/** Stand-in for kotlinx.serialization's internal cache entry: one computed value (or failure). */
class j_2(@JvmField val a: Any?) {
    companion object {
        /** A failed computation, kept like a result so it is not retried. */
        @JvmStatic
        fun failure(e: Throwable): Any = Result.failure<Any?>(e)
    }
}
