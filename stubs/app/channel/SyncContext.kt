// Stand-in for io.grpc.SynchronizationContext (gRPC's channel internals (not on the class path)).
package app.channel

interface SyncContext {
    fun checkInContext()

    fun execute(task: Runnable)
}
