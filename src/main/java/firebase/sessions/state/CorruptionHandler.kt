/*
 * Supplies one shared handler that, when the sessions DataStore reports corruption, logs a warning
 * naming the current process and returns empty preferences, so the store starts again from nothing
 * instead of failing.
 */
package firebase.sessions.state

import android.app.Application
import android.os.Build
import android.util.Log
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import com.google.android.gms.common.util.ProcessUtils

/** Replaces a corrupted sessions data store with empty preferences. */
class CorruptionHandler(arity: Int) : kotlin.jvm.internal.Lambda<Preferences>(arity),
    (CorruptionException) -> Preferences {

    companion object {
        @JvmField
        val instance = CorruptionHandler(1)
    }

    override fun invoke(it: CorruptionException): Preferences {
        val sdk = Build.VERSION.SDK_INT
        // Each branch uses the newest process-name call the running SDK level offers, and a null
        // from the fallback becomes an empty string.
        val processName: String = when {
            sdk >= 33 -> android.os.Process.myProcessName()
            sdk >= 28 -> Application.getProcessName() ?: ProcessUtils.getMyProcessName() ?: ""
            else -> ProcessUtils.getMyProcessName() ?: ""
        }
        Log.w("FirebaseSessionsRepo", "CorruptionException in sessions DataStore in $processName.", it)
        return emptyPreferences()
    }
}
