/*
 * Relays default-network changes, with mode choosing the target. In mode 0 the owner must be an
 * AdLoader: onAvailable and onLost post CONNECTED or DISCONNECTED to it directly, and onAvailable
 * also logs whether the network is WiFi or mobile. Any other mode ignores the owner and instead
 * posts a ConnectivityStateTask, carrying true for available or false for lost, to the main-thread
 * handler.
 */
package interstitial

import android.net.ConnectivityManager
import android.net.Network
import app.async2.MainThreadExecutor
import loadbalancer.ConnectivityStateTask

/**
 * Observe connectivity changes
 */
class ConnectivityCallback(private val owner: Any?, private val mode: Int) : ConnectivityManager.NetworkCallback() {
    // This is a delegate object for connectivity status recognition
    override fun onAvailable(network: Network) {
        when (this.mode) {
            0 -> {
                AdLog.debug("ConnectivityLiveData", "Network available: ${network}")
                val connectState = ConnectionState.CONNECTED
                // In mode 0 an owner other than an AdLoader fails this cast with a
                // ClassCastException.
                val adLoader = owner as AdLoader
                adLoader.postValue(connectState)
                val networkCapabilities = adLoader.manager.getNetworkCapabilities(network)
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(1)) {
                        AdLog.debug("ConnectivityLiveData", "Network Type: WiFi")
                    } else if (networkCapabilities.hasTransport(0)) {
                        AdLog.debug("ConnectivityLiveData", "Network Type: Mobile")
                    }
                }
            }
            else -> {
                MainThreadExecutor.getHandler().post(ConnectivityStateTask(1, this, true))
            }
        }
    }

    override fun onLost(network: Network) {
        when (this.mode) {
            0 -> {
                AdLog.debug("ConnectivityLiveData", "Network lost: ${network}")
                (owner as AdLoader).postValue(ConnectionState.DISCONNECTED)
            }
            else -> MainThreadExecutor.getHandler().post(ConnectivityStateTask(1, this, false))
        }
    }
}
