/*
 * Wraps android.util.Log behind the enabled and verbose switches. It also keeps an in-memory list
 * of error messages, which both error and record append to.
 */
package logging

import android.util.Log

/** The app's one logger: every package logs through it, and the debug menu switches it. */
object AppLog {
    @JvmField var enabled = true
    @JvmField var verbose = false
    @JvmField val errors: MutableList<String> = ArrayList()

    @JvmStatic fun log(tag: String, message: String) { if (enabled) Log.d(tag, message) }

    /**
     * Needs both enabled and verbose, so it is silent by default.
     */
    @JvmStatic fun debug(tag: String, message: String) { if (enabled && verbose) Log.v(tag, message) }

    @JvmStatic fun info(tag: String, message: String) { if (enabled) Log.i(tag, message) }

    @JvmStatic fun warn(tag: String, message: String) { if (enabled) Log.w(tag, message) }

    /**
     * Unlike the other levels, error ignores enabled: it always records the message and always
     * writes to Logcat. When a Throwable is given, the entry gains its toString in parentheses,
     * e.g. "Map: failed (java.io.IOException)".
     */
    @JvmStatic @JvmOverloads fun error(tag: String, message: String, error: Throwable? = null) {
        errors.add("$tag: $message" + (error?.let { " ($it)" } ?: ""))
        Log.e(tag, message, error)
    }

    // Trace points of the route and purchase screens; logged like debug.
    @JvmStatic fun trace(tag: String, message: String) { if (enabled && verbose) Log.v(tag, "trace: $message") }

    // Logcat output of record-only messages is left out while muted.
    @JvmField var muted = false

    // Keeps a message in the error list (level "e") without sending it to Logcat.
    @JvmStatic fun record(tag: String, level: String, message: String) {
        // Any other level is dropped entirely.
        if (level == "e") errors.add("$tag: $message")
    }
}
