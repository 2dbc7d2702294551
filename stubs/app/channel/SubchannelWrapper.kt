// Stand-in for gRPC's subchannel wrapper (gRPC's channel internals (not on the class path)).
package app.channel

class SubchannelWrapper(@JvmField val subchannel: Subchannel)
