package firebase.sessions.state

import kotlinx.coroutines.CoroutineScope

/** Collects the owner's session data flow into its current session data. */
class CollectSessionDataContinuation(val owner: AdsController) : suspend (CoroutineScope) -> Unit {

    /**
     * Suspends for as long as the flow emits, and every value lands in currentSessionData.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val collector =  SessionDataCollector(owner, 0)
        owner.sessionDataFlow.collect(collector)
    }
}
