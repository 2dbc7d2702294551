package diagnostics;

import android.util.Log;

/** Stand-in for the in-app messaging library's debug logger. */
public final class DebugLog {
    /**
     * Every message is logged here, whereas the in-app messaging library's logger writes a debug
     * line only when Log.isLoggable allows the debug level for its tag.
     */
    public static void debug(String message) {
        Log.d("FIAM.Headless", message);
    }
}
