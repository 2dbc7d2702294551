@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
package firebase.sessions.state

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

/**
 * Flow collector that either stores session data in its owner or captures
 * the first emitted value and stops the flow.
 */
class SessionDataCollector(val target: Any?, val kind: Int) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when(this.kind) {
            // Kind 0 keeps only the latest session data, and each emission overwrites the last.
            0 -> (target as AdsController).currentSessionData.set(value as SessionData?)
            else -> {
                // Other kinds capture the first value, then abort the upstream flow.
                @Suppress("UNCHECKED_CAST")
                (target as Ref.ObjectRef<Any?>).element = value
                // Stop the flow once the first value has been captured.
                throw AbortFlowException(this)
            }
        }
    }
}
