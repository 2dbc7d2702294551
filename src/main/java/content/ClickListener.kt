/*
 * Routes an intent that reaches the home activity: the billing singleton gets the first chance to
 * claim it as a notification, and anything else is checked as an app deep link by scheme and host.
 * When applyNow is true the target opens at once and handled becomes true; otherwise the deep link
 * is parked in pendingIntent for a later call. A matching path opens the subscription upsell or
 * sends navigation back to its root.
 */
package content

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.billing2.SubscriptionManager
import app.dispatch.MigrationLauncher
import app.viewmodel.RouteViewModel
import app.viewmodel.StateViewModel
import com.melvovio.isubway.R
import logging.AppLog
import navigation.AppHolder

/**
 * The home activity's intent handling (kind as HomeActivity creates it): a tapped notification is
 * stored for SubscriptionManager to open, and an app deep link
 * <deepLinkProtocolValue>://<deepLinkBaseValue>/<path> opens the view it names: the subscription
 * upsell for deepLinkSubValue, the map for "map". With applyNow false (the splash is showing) the
 * deep link is kept in pendingIntent and the notification waits for the ad set-up step.
 */
class ClickListener(val kind: Int, var handled: Boolean) {
    var pendingIntent: Intent? = null

    fun handleIntent(intent: Intent?, stateViewModel: StateViewModel, routeViewModel: RouteViewModel,
                     activity: FragmentActivity, applyNow: Boolean) {
        if (intent == null) return
        val notifications = SubscriptionManager.getBillingInstance()
        // A notification intent stops here whether or not it opens now; it never falls through to
        // deep link parsing.
        if (notifications.handleNotificationIntent(activity, intent)) {
            if (applyNow) notifications.openRemoteMessageTarget(activity)
            return
        }
        val uri = intent.data ?: return
        // An intent whose scheme or host differs is ignored and leaves pendingIntent as it was.
        if (uri.scheme != activity.getString(R.string.deepLinkProtocolValue)
                || uri.host != activity.getString(R.string.deepLinkBaseValue)) return
        if (!applyNow) {
            pendingIntent = intent
            return
        }
        // Once a link is acted on, nothing stays parked, so a later call does not find a stale
        // intent in pendingIntent.
        pendingIntent = null
        handled = true
        // Only the last segment is compared, so both host/map and host/a/b/map open the map.
        val path = uri.lastPathSegment
        AppLog.debug("HomeActivity", "deep link [$uri]")
        if (path == activity.getString(R.string.deepLinkSubValue)) {
            // Null tab or slider values in the LiveData are passed on as 0.
            MigrationLauncher.getInstance().showSubscriptionUpsell(activity, stateViewModel.getSelectedTab().value ?: 0,
                    stateViewModel.getSliderValue().value ?: 0, "deeplink")
        } else if (path == "map") {
            AppHolder.instance?.navigator?.popToRoot()
        }
    }
}
