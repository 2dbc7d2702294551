/*
 * Defers one call, chosen by kind, inside a Runnable. target, first and second are untyped, and
 * each is cast only in the branch that uses it.
 */
package app.galsatro

import androidx.fragment.app.FragmentActivity
import interstitial.BlendedInterstitialManager
import interstitial.RefreshCallback

/**
 * A background job picked by kind on target with two arguments (OtaUpdater.checkForUpdate queues
 * kind 0 with a context and the main-thread handler). No caller of checkForUpdate exists, so what
 * kind 0 does is not known: run() does nothing for it. Kind 12 (BlendedInterstitialManager.preLoadCampaign,
 * with the activity and the refresh callback) is the blended preload, on the main thread that ad loads need.
 */
class PreloadTask(
    @JvmField val target: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        if (kind == 12) {
            // For kind 12, first must be a FragmentActivity and target a
            // BlendedInterstitialManager, or the casts throw ClassCastException; second may be
            // null.
            val activity = first as FragmentActivity
            activity.runOnUiThread {
                (target as BlendedInterstitialManager).preloadAction(activity, second as RefreshCallback?, null, false)
            }
        }
    }
}
