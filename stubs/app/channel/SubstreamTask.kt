// Stand-in for the drain task of gRPC's RetriableStream (gRPC's channel internals (not on the class path)).
package app.channel

class SubstreamTask(@JvmField val owner: Owner, @JvmField val substream: Any?) {
    interface Owner {
        val call: Any
    }
}
