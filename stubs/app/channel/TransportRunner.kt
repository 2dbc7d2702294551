// Stand-in for gRPC's delayed transport runner (gRPC's channel internals (not on the class path)).
package app.channel

interface TransportRunner {
    fun runPending()
}
