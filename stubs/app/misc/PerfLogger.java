/*
 * Logs every message at debug level.
 */
package app.misc;

import android.util.Log;

/** Stand-in for Firebase Performance's logger. */
public final class PerfLogger {
    private static final PerfLogger INSTANCE = new PerfLogger();

    public static PerfLogger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d("FirebasePerformance", message);
    }
}
