// Stand-in for gRPC's ManagedChannelImpl (gRPC's channel internals (not on the class path)): the members its idle and shutdown tasks use.
package app.channel

import app.rpc.CallStatus
import app.rpc.ConnectionState

interface RpcChannel {
    interface DelayedTransport {
        fun reprocess(picker: Any?)
    }

    interface ChannelLogger {
        fun log(level: Int, message: String)
    }

    interface StateManager {
        fun gotoState(state: ConnectionState)
    }

    interface InUseTracker {
        val inUseObjects: Any
    }

    interface NameResolver {
        fun refresh()
    }

    val balancerHelper: Any?
    val pendingCallsMarker: Any
    val delayedTransport: DelayedTransport
    val channelLogger: ChannelLogger
    val stateManager: StateManager
    val inUseTracker: InUseTracker
    val syncContext: SyncContext
    val resolverStarted: Boolean
    val nameResolver: NameResolver

    fun shutdownResolver(channelIsActive: Boolean)

    fun exitIdleMode()

    companion object {
        @JvmField val shutdownStatus: CallStatus = CallStatus.unavailable.withDescription("Channel shutdown invoked")
    }
}
