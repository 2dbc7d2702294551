// Stand-in for Firebase In-App Messaging's Logging helper (not served): warnings and debug lines.
package logging

import android.util.Log

object Logging {
    @JvmStatic fun logWarning(message: String) {
        Log.w("FIAM.Headless", message)
    }

    /**
     * Always logs, whereas the in-app messaging library's helper writes a debug line only when
     * Log.isLoggable allows the debug level for its tag.
     */
    @JvmStatic fun logDebug(message: String) {
        Log.d("FIAM.Headless", message)
    }
}
