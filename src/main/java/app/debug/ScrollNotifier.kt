/*
 * Throttles scroll reports to the event bus using a single timestamp shared by every screen.
 */
package app.debug

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import eventbus.Bus
import eventbus.BusEvent
import kotlinx.coroutines.launch

/**
 * Reports that the user scrolled a document screen (the About menu, a web page) to the app event
 * bus, from the screen's view lifecycle. At most one event per second is sent.
 */
object ScrollNotifier {
    private const val MIN_INTERVAL_MS = 1000L
    /**
     * One timestamp serves all screens, so a scroll on any screen within a second of the last sent
     * event is dropped. Example: calls at 1000, 1500 and 2000 ms send only at 1000 and 2000.
     */
    private var lastSent = 0L

    @JvmStatic
    fun onScrolled(owner: LifecycleOwner) {
        val now = System.currentTimeMillis()
        if (now - lastSent < MIN_INTERVAL_MS) return
        lastSent = now
        owner.lifecycleScope.launch { Bus.getEventBusChannel().send(BusEvent("scroll")) }
    }
}
