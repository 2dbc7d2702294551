// Stand-in for gRPC's ManagedClientTransport (gRPC's channel internals (not on the class path)): shut down with a status.
package app.channel

import app.rpc.CallStatus

interface ClosableTransport {
    fun shutdown(status: CallStatus)
}
