/*
 * Carries a kind plus an optional target, payload and flag, and acts by kind. As a
 * BillingClientStateListener only kind 11 reacts: it sets the BillingManager's ready flag on
 * connect or disconnect and runs the queued payload after a successful connect.
 */
package app.galsatro

/**
 * A helper several callers share, told apart by kind (EventCounter takes one as a type, MapLoadTask
 * kind 7 hands data to its dataListener). Only the members those callers use.
 */
class AdLoader @JvmOverloads constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any? = null,
    @JvmField val payload: Any? = null,
    @JvmField val flag: Boolean = false
) : com.android.billingclient.api.BillingClientStateListener {
    /**
     * Shorthand that leaves target and payload null.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null, null, flag)

    /** Kind 11 (app.billing.DelayedTask): the billing connection is up, so the queued action (payload) runs. */
    override fun onBillingSetupFinished(result: com.android.billingclient.api.BillingResult) {
        // Any response other than OK leaves ready unchanged and drops the payload without running
        // it.
        if (kind == 11 && result.responseCode == com.android.billingclient.api.BillingClient.BillingResponseCode.OK) {
            // target is the BillingManager: later actions run at once instead of reconnecting.
            (target as? app.billing.BillingManager)?.ready = true
            (payload as Runnable?)?.run()
        }
    }

    /**
     * Losing the connection clears ready again, only for kind 11 with a BillingManager target.
     */
    override fun onBillingServiceDisconnected() {
        if (kind == 11) (target as? app.billing.BillingManager)?.ready = false
    }

    @JvmField var dataListener: Any? = null

    /** The builder role of kind 19 (an in-app message action): its URL and button. */
    @JvmField var url: Any? = null
    @JvmField var button: Any? = null

    /** DelayedAction case 10: stops the load this helper tracks (target, its LoadState). */
    fun cancel() {
        (target as? logging.LoadState)?.cancelled = true
    }
}
