/*
 * Runs when the overlay's fade-in animation ends and hands the stored product and offer token to
 * the BillingManager behind SubscriptionManager, which opens the purchase flow on the given
 * activity.
 */
package app.dispatch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.fragment.app.FragmentActivity
import app.billing.BillingManager
import app.billing2.SubscriptionManager
import com.android.billingclient.api.ProductDetails
import logging.AppLog

// Starts the Play purchase flow for the free-trial plan once the purchase overlay has faded in
// (TrialClickListener kind 0). Without a billing manager or product nothing is launched.
class PurchaseLaunchListener(
    private val activity: FragmentActivity,
    private val details: ProductDetails?,
    private val offerToken: String?,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // The fade-in has ended either way, so when no client is set the purchase is skipped and
        // only a warning is logged.
        val billing = SubscriptionManager.getInstance().client as BillingManager?
        if (billing == null) {
            AppLog.warn("D", "startSubscriptionFlow no billing manager")
            return
        }
        // A new subscription replaces no old purchase, so no old purchase token is passed.
        billing.launchPurchaseFlow(activity, details, offerToken, null)
    }
}
