/*
 * Static calls that forward to the AnalyticsManager singleton.
 */
package app.dispatch

import android.os.Bundle
import com.melvovio.analytics.AnalyticsManager

// Static analytics calls of the purchase and free-trial screens; they log through AnalyticsManager.
object AnalyticsHelper {
    @JvmStatic
    fun logEvent(event: String) {
        AnalyticsManager.getInstance().logEvent(event)
    }

    @JvmStatic
    fun logEventWithParams(params: Bundle, event: String) {
        // The bundle comes first here but second in AnalyticsManager.logEvent, so the two
        // arguments are swapped on the way through.
        AnalyticsManager.getInstance().logEvent(event, params)
    }
}
