// Stand-in for io.grpc.ConnectivityState (gRPC's channel internals (not on the class path)).
package app.rpc

enum class ConnectionState { CONNECTING, READY, TRANSIENT_FAILURE, IDLE, SHUTDOWN }
