// Stand-in for gRPC's RetriableStream (gRPC's channel internals (not on the class path)): cancelled flag, listener, drain.
package app.channel

interface RetriableCall {
    interface StreamListener {
        fun onReady()
    }

    val cancelled: Boolean
    val streamListener: StreamListener

    fun drain(substream: Any?)
}
