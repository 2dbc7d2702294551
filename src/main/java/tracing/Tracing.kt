/*
 * Every tracing hook is an empty method, so calls into Tracing or its impl record nothing.
 */
package tracing

/** Stand-in for PerfMark (gRPC's tracing; not on the class path): tracing is off, so these do nothing. */
object Tracing {
    @JvmStatic fun begin() {}

    @JvmStatic fun attach() {}

    @JvmStatic fun link() {}

    @JvmStatic fun startTask() {}

    /** The tracing implementation its task scopes go through; off, like the rest. */
    object Impl {
        fun linkTask() {}

        fun endTask() {}
    }

    @JvmField val impl = Impl
}
