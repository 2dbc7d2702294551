// Stand-in for Firebase In-App Messaging internals: the holder of a connector instance supplied later.
package engine

class ConnectorHolder {
    @JvmField var instance: Any? = null
}
