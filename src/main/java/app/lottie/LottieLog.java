/*
 * Writes warnings to the Android log under the tag LOTTIE and suppresses repeats by remembering
 * every logged message in a set kept on LogDeduper.
 */
package app.lottie;

import android.util.Log;

import java.util.HashSet;

public abstract class LottieLog {
    public static final LogDeduper deduper = new LogDeduper();

    /**
     * Only touches the deduper field; getClass() would throw NullPointerException if it were null.
     */
    public static void ensureInitialized() {
        LogDeduper logDeduper = deduper;
        logDeduper.getClass();
    }

    // Each distinct message is logged only once.
    public static void warn(String message) {
        LogDeduper logDeduper = deduper;
        logDeduper.getClass();
        HashSet loggedMessages = LogDeduper.loggedMessages;
        if (!loggedMessages.contains(message)) {
            Log.w("LOTTIE", message, null);
            loggedMessages.add(message);
        }
    }

    /**
     * Deduplication is by message alone, so a repeated message with a different throwable is
     * dropped.
     */
    public static void warn(String message, Throwable th) {
        LogDeduper logDeduper = deduper;
        logDeduper.getClass();
        HashSet loggedMessages = LogDeduper.loggedMessages;
        if (!loggedMessages.contains(message)) {
            Log.w("LOTTIE", message, th);
            loggedMessages.add(message);
        }
    }
}
