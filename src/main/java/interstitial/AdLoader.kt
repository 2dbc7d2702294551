/*
 * Publishes network connectivity as LiveData of ConnectionState. On gaining an active observer it
 * posts the active network's current state, then registers a mode-0 ConnectivityCallback that
 * posts later changes; losing the last observer unregisters it. manager must be assigned before
 * any observer becomes active, since onActive uses it unchecked.
 */
package interstitial

import android.net.ConnectivityManager
import androidx.lifecycle.LiveData

class AdLoader : LiveData<ConnectionState>() {
    // This is the observable implementation for watching the state of connectivity
    lateinit var manager: ConnectivityManager
    lateinit var networkCallback: ConnectivityCallback

    // The network callbacks post the state from outside this class.
    public override fun postValue(value: ConnectionState?) {
        super.postValue(value)
    }

    override fun onActive() {
        super.onActive()

        AdLog.debug("ConnectivityLiveData", "onActive")

        val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)

        postValue(if (networkCapabilities != null && networkCapabilities.hasCapability(12)) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED)

        // A fresh callback is made on every activation, so onInactive always unregisters the one
        // registered most recently.
        networkCallback = ConnectivityCallback(this, 0)

        manager.registerDefaultNetworkCallback(networkCallback)
    }

    override fun onInactive() {
        super.onInactive()

        AdLog.debug("ConnectivityLiveData", "onInactive")

        manager.unregisterNetworkCallback(networkCallback)
    }
}
