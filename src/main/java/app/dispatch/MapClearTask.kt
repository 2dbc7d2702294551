/*
 * Listener contract with two outcomes for the purchase screen's plan query, on top of the
 * SkuResultListener callbacks it inherits.
 */
package app.dispatch

// What FreeTrialPresenter answers: the subscription plans received from billing, or the trial
// product failing to load. It is the purchase screen's answer to
// SubscriptionManager.queryAvailableSubscriptions: the two SkuResultListener calls are these two.
interface MapClearTask : SkuResultListener {
    fun onSubscriptionsReceived(subscriptions: ArrayList<*>)

    fun onTrialFailed()
}
