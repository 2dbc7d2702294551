// Stand-in for gRPC's idle-exit task (gRPC's channel internals (not on the class path)): its channel.
package app.channel

class IdleExitTask(@JvmField val channel: RpcChannel)
