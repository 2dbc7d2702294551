// Stand-in for Play Billing library internals (not served): the setup listener that setup results are delivered to.
package app.setup

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingClientStateListener

object SetupListener {
    @JvmField var listener: BillingClientStateListener? = null

    @JvmStatic fun deliver(result: BillingResult) {
        listener?.onBillingSetupFinished(result)
    }
}
