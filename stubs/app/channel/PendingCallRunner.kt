// Stand-in for the task draining a gRPC delayed call (gRPC's channel internals (not on the class path)).
package app.channel

class PendingCallRunner(@JvmField val pendingCall: PendingCall) {
    interface PendingCall {
        fun drainPendingCalls()
    }
}
