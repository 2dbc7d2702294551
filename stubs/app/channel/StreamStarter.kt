// Stand-in for the task starting a gRPC stream (gRPC's channel internals (not on the class path)).
package app.channel

class StreamStarter(@JvmField val stream: Stream) {
    interface Stream {
        fun start()
    }
}
