// Stand-in for Play Billing library internals (not served): the service connection telling its listener that setup ended.
package app.billing

import com.android.billingclient.api.BillingResult

interface BillingServiceConnection {
    val client: PlayBillingClient

    fun notifySetupFinished(result: BillingResult)
}
