// Stand-in for gRPC's channel task lambdas (gRPC's channel internals (not on the class path)): kind 15 shuts the subchannel down with the status.
package app.channel

import app.rpc.CallStatus

class ChannelTask(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : Runnable {
    override fun run() {
        if (kind == 15) (target as Subchannel).shutdown(payload as CallStatus)
    }
}
