package logging

import android.util.Log

/** The app's one logger: every package logs through it, and the debug menu switches it. */
object AppLog {
    @JvmField var enabled = true
    @JvmField var verbose = false
    @JvmField val errors: MutableList<String> = ArrayList()

    @JvmStatic fun log(tag: String, message: String) { if (enabled) Log.d(tag, message) }

    @JvmStatic fun debug(tag: String, message: String) { if (enabled && verbose) Log.v(tag, message) }

    @JvmStatic fun info(tag: String, message: String) { if (enabled) Log.i(tag, message) }

    @JvmStatic fun warn(tag: String, message: String) { if (enabled) Log.w(tag, message) }

    @JvmStatic @JvmOverloads fun error(tag: String, message: String, error: Throwable? = null) {
        errors.add("$tag: $message" + (error?.let { " ($it)" } ?: ""))
        Log.e(tag, message, error)
    }
}
