package app.logging;

import android.util.Log;

/** Stand-in for in-app messaging's logger. */
public final class LogUtil {
    public static void logInfo(String message) {
        Log.i("FIAM.Headless", message);
    }
}
