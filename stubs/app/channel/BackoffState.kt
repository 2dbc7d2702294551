// Stand-in for one backoff step of gRPC's atomic backoff (gRPC's channel internals (not on the class path)): the value read and its counter.
package app.channel

class BackoffState(@JvmField val owner: Any, @JvmField val savedValue: Long)
