// Stand-in for Firebase In-App Messaging internals (not served): the holder of the listener a flowable's emitter is wrapped in.
package engine

class ListenerHolder {
    @JvmField var listener: Any? = null
}
