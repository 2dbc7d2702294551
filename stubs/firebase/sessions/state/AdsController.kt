package firebase.sessions.state

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.Flow

/**
 * Stand-in for Firebase Sessions' session datastore: its flow of session data and the latest
 * value collected from it.
 */
class AdsController(val sessionDataFlow: Flow<SessionData?>) {
    val currentSessionData = AtomicReference<SessionData?>()
}
