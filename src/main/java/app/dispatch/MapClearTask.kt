package app.dispatch

// What FreeTrialPresenter answers: the subscription plans received from billing, or the trial
// purchase failing.
interface MapClearTask {
    fun onSubscriptionsReceived(subscriptions: ArrayList<*>)

    fun onTrialFailed()
}
