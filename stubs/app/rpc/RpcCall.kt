// Stand-in for gRPC's delayed client call (gRPC's channel internals (not on the class path)): drains the calls queued before the real call existed.
package app.rpc

interface RpcCall {
    fun drainPending()
}
