/*
 * Pairs a mutex with the session subscriber registered under it, and gives both fields a role in
 * equality, hashing and the text form.
 */
package app.reporting

import com.google.firebase.crashlytics.internal.common.CrashlyticsAppQualitySessionsSubscriber
import kotlinx.coroutines.sync.Mutex

data class SessionDependency(
    val mutex: Mutex,
) {
    /**
     * Declared outside the constructor, so generated data-class members would ignore it; the
     * overrides below include it.
     */
    var subscriber: CrashlyticsAppQualitySessionsSubscriber? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SessionDependency) {
            return false
        }
        return mutex == other.mutex && subscriber == other.subscriber
    }

    /**
     * With a null subscriber the hash is the mutex's hash times 31.
     */
    override fun hashCode(): Int = mutex.hashCode() * 31 + (subscriber?.hashCode() ?: 0)

    override fun toString(): String = "Dependency(mutex=$mutex, subscriber=$subscriber)"
}
