package app.galsatro

import android.content.Context
import android.os.Bundle

/** The app-usage records; OtaUpdater uses the class name as its log tag. */
class AppUsage {
    // The request parameters an ad network is given with a bidding load (mediation2 loaders): the
    // string extras of the mediation request plus the caller's tag under "tp".
    class AdParams(@JvmField val params: HashMap<String, String>)

    companion object {
        @JvmStatic
        fun buildAdParams(context: Context?, tag: String, extras: Bundle?): AdParams {
            val params = HashMap<String, String>()
            extras?.keySet()?.forEach { key -> extras.getString(key)?.let { params[key] = it } }
            params["tp"] = tag
            return AdParams(params)
        }
    }
}
