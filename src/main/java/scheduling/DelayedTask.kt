/*
 * A Runnable that branches on its kind. Kind 5 publishes the stored recent station ids through
 * postValue, so observers get them on the main thread. Any other kind is handed back to the model,
 * as an Owner, with the context object as its argument.
 */
package scheduling

import android.content.Context
import app.util.EventCounter
import app.viewmodel.StateViewModel

/**
 * Background work posted by its owner. Kind 5 (StateViewModel, Context) loads the stored recents
 * into getSavedRoutes(); other kinds are run by their owner (the shortcuts screen: 1 opens the
 * shortcut search for a SearchType, 2 routes to a Shortcut).
 */
class DelayedTask(@JvmField val kind: Int, private val model: Any, private val context: Any?) : Runnable {
    /** An owner that runs the deferred step of the kind it posted. */
    interface Owner {
        fun runDelayed(kind: Int, arg: Any?)
    }

    override fun run() {
        // For kind 5, model must be a StateViewModel and context a Context; otherwise model must
        // be an Owner, or the casts throw ClassCastException.
        if (kind == 5) {
            @Suppress("UNCHECKED_CAST")
            (model as StateViewModel).getSavedRoutes(context as Context).postValue(EventCounter.getRecentStationIds(context) as ArrayList<Any>)
        } else {
            (model as Owner).runDelayed(kind, context)
        }
    }
}
