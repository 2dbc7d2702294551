package scheduling

import android.content.Context
import app.util.EventCounter
import app.viewmodel.StateViewModel

/** Background work for StateViewModel; kind 5 loads the stored recents into getSavedRoutes(). */
class DelayedTask(@JvmField val kind: Int, private val model: StateViewModel, private val context: Context) : Runnable {
    override fun run() {
        if (kind == 5) {
            @Suppress("UNCHECKED_CAST")
            model.getSavedRoutes(context).postValue(EventCounter.getRecentStationIds(context) as ArrayList<Any>)
        }
    }
}
