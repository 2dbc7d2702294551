// Stand-in for Firebase Sessions' event sender (a payload of bytes sent through the transport).
package transport

interface PayloadSender {
    fun sendPayload(bs: ByteArray)
}
