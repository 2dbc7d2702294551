/*
 * Two outcomes: onDataLoaded on success, or onDataFailed with a message that may be null.
 */
package loading

/** Told whether the network data of a reverted map bundle could be loaded. */
interface NetworkDataCallback {
    fun onDataLoaded()

    fun onDataFailed(message: String?)
}
