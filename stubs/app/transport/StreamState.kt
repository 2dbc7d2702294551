// Stand-in for gRPC's OkHttp transport internals (not on the class path): a stream's deframer state.
package app.transport

interface StreamState {
    interface Deframer {
        var pendingDeliveries: Long

        fun isClosed(): Boolean

        fun deliver()
    }

    val deframer: Deframer

    fun onDeframeFailed(cause: Throwable)
}
