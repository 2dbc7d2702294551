package rpccall

/** Stand-in for gRPC's ClientStreamListener.RpcProgress: how far a closed call got. */
enum class RpcProgress { PROCESSED, REFUSED, DROPPED, MISCARRIED }
