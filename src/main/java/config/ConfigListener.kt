/*
 * Routes the remote config ready callback to onRefresh, so implementers override just one method.
 */
package config

/** A remote config listener that rebuilds itself on each refresh (the debug screen). */
interface ConfigListener : remoteconfig.ConfigListener {
    fun onRefresh()

    override fun onConfigReady() = onRefresh()
}
