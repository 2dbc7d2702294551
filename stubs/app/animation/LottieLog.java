// Stand-in for Lottie's Logger (internal): a warning with its cause.
package app.animation;

import android.util.Log;

public final class LottieLog {
    public static void warning(String message, Throwable exception) {
        // Logs every repeat; Lottie's default logger warns only once per message.
        Log.w("LOTTIE", message, exception);
    }
}
