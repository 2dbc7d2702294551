// Stand-in for the task that starts a delayed gRPC call (gRPC's channel internals (not on the class path)).
package app.channel

class CallStarter(@JvmField val call: Any)
