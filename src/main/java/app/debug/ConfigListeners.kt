/*
 * Adds listeners to and removes them from the RemoteConfig singleton's listener list.
 */
package app.debug

import remoteconfig.ConfigListener
import remoteconfig.RemoteConfig

/** Keeps a screen on the remote config's listener list while it exists (told after each fetch). */
object ConfigListeners {
    @JvmStatic
    fun register(listener: ConfigListener) {
        // addIfAbsent leaves the list as it is when the listener is already there, so calling
        // register again adds no duplicate.
        RemoteConfig.getInstance().listeners.addIfAbsent(listener)
    }

    /** Removes every registration of the listener, including ones added by "Refresh Remote Config". */
    @JvmStatic
    fun unregister(listener: ConfigListener) {
        RemoteConfig.getInstance().listeners.removeAll(setOf(listener))
    }
}
