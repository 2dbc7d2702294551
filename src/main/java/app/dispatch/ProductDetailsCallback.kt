/*
 * Turns the v2_monthly product query into a yes-or-no trial answer for the debug screen's
 * TokenCallback. Loaded results are scanned for a zero-priced phase, a failure counts as no, and
 * either answer is posted to the main thread.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import app.debug.TokenCallback
import com.android.billingclient.api.ProductDetails

/**
 * The debug screen's free-trial check ("Check Free Trial Eligibility"): Play lists only the offers
 * this user may take, so v2_monthly coming back with a free pricing phase means a trial is open.
 * The answer is shown on the main thread.
 */
class ProductDetailsCallback(val callback: TokenCallback) : SkuResultListener {
    override fun onSkuDetailsLoaded(list: ArrayList<*>) {
        // Entries that are not ProductDetails or that carry another product id are ignored, and an
        // empty list gives false.
        val eligible = list.any { it is ProductDetails && it.productId == "v2_monthly" && hasFreePhase(it) }
        Handler(Looper.getMainLooper()).post { callback.showFreeTrialToast(eligible) }
    }

    override fun onSkuDetailsFailed() {
        Handler(Looper.getMainLooper()).post { callback.showFreeTrialToast(false) }
    }

    private fun hasFreePhase(details: ProductDetails): Boolean =
        details.subscriptionOfferDetails.orEmpty().any { offer ->
            offer.pricingPhases.pricingPhaseList.any { it.priceAmountMicros == 0L }
        }
}
