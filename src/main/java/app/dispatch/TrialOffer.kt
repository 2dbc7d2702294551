/*
 * Holds four untyped slots that FreeTrialPresenter fills. Only the fourth is read back with a
 * type, through details, which casts it and throws if anything other than ProductDetails is stored
 * there.
 */
package app.dispatch

import com.android.billingclient.api.ProductDetails

// The free-trial product FreeTrialPresenter picks from the billing results: product id (first),
// base plan id (second), offer token of the chosen plan (third) and its ProductDetails (fourth).
class TrialOffer {
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null
    @JvmField var third: Any? = null
    @JvmField var fourth: Any? = null

    // The billing product the trial is bought as; null until a matching product was found.
    val details: ProductDetails?
        get() = fourth as ProductDetails?
}
