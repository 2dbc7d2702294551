// Stand-in for Play Billing library internals (not served): the fixed billing results.
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

object BillingResults {
    @JvmField val timeoutResult: BillingResult =
        BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_TIMEOUT).build()
}
