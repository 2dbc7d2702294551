// Stand-in for gRPC's load-balancer helper (gRPC's channel internals (not on the class path)): its channel.
package app.channel

class ChannelHelper(@JvmField val channel: RpcChannel)
