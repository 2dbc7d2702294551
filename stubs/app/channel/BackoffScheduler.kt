// Stand-in for gRPC's reconnect scheduling (gRPC's channel internals (not on the class path)): the pending reconnect task and the state it checks.
package app.channel

interface BackoffScheduler {
    interface State {
        fun isActive(): Boolean
    }

    var pendingTask: Any?
    val state: State

    fun reconnect()
}
