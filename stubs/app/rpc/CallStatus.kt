// Stand-in for io.grpc.Status (gRPC's channel internals (not on the class path)): a call's status code and description.
package app.rpc

class CallStatus(@JvmField val code: String, @JvmField val description: String?) {
    fun withDescription(description: String?): CallStatus = CallStatus(code, description)

    companion object {
        @JvmField val unavailable = CallStatus("UNAVAILABLE", null)
    }
}
