// Stand-in for gRPC's InternalSubchannel (gRPC's channel internals (not on the class path)): the transport being closed, its task, the context and shutdown.
package app.channel

import app.rpc.CallStatus

interface Subchannel : ClosableTransport {
    var closingTransport: ClosableTransport?
    var closingTask: Any?
    val syncContext: SyncContext
}
