// Stand-in for Play Billing library internals (not served): the client's connection state and result logging.
package app.billing

import com.android.billingclient.api.BillingResult

interface PlayBillingClient {
    fun setConnectionState(state: Int)

    fun logResult(reason: Int, operation: Int, result: BillingResult)
}
