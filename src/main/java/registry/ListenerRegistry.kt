/*
 * Values are untyped, so a caller casts each listener back to its own type.
 */
package registry

/** Listeners by key; access is locked on the map. */
class ListenerRegistry {
    @JvmField val listeners = HashMap<String, Any>()
}
