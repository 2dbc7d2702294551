/*
 * Writes timestamped lines to one text file per day in the "adlog" folder of the app cache, only
 * while a boolean in shared preferences is on, and keeps at most seven files there. A single
 * shared instance holds a weak reference to a Context. setContext, isLoggingEnabled and
 * setLoggingEnabled refresh that reference. log does nothing until a context is set and still
 * reachable. Each log call appends one line and then prunes the oldest files.
 */
package app.adlog

import android.content.Context
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AdLogger {

    companion object {
        @Volatile
        private var instance: AdLogger? = null

        /**
         * Double-checked locking: the first read skips the lock, and the second read inside
         * synchronized stops two threads from each creating an instance.
         */
        fun getInstance(): AdLogger =
            instance ?: synchronized(this) {
                instance ?: AdLogger().also { instance = it }
            }
    }

    /**
     * Year, month and day are fixed-width and in that order, so sorting file names as strings also
     * sorts them by date, which pruneOldFiles relies on.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    private val maxFiles = 7
    /**
     * A weak reference keeps no Context alive. Once it is collected, get() returns null and
     * callers treat logging as off.
     */
    var contextRef = WeakReference<Context?>(null)

    fun isLoggingEnabled(context: Context?): Boolean {
        context?.let { setContext(it) }
        val prefs = contextRef.get()?.getSharedPreferences("AdLogPrefs", Context.MODE_PRIVATE)
        // Returns false when there is no context or the flag was never set.
        return prefs?.getBoolean("loggingEnabled", false) ?: false
    }

    /**
     * Synchronized, so appends and pruning from different threads never interleave on the shared
     * instance.
     */
    @Synchronized
    fun log(message: String) {
        val context = contextRef.get() ?: return
        val prefs = context.getSharedPreferences("AdLogPrefs", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("loggingEnabled", false)) return

        try {
            val logDir = File(context.cacheDir, "adlog")
            if (!logDir.exists()) {
                logDir.mkdir()
            }
            val datePart = dateFormat.format(Date())
            val logFile = File(logDir, "$datePart.txt")
            // use { } is a Kotlin idiom that automatically closes the writer when the block is exited, whether normally or due to an exception.
            FileWriter(logFile, true).use { writer ->
                val timePart = timeFormat.format(Date())
                writer.appendLine("[$timePart] $message")
            }
            // Pruning runs after the write, so today's file, the newest name, is kept. Example:
            // with 9 files, the 2 smallest names are deleted and 7 remain.
            pruneOldFiles(logDir)
        } catch (e: IOException) {
            // Only IOException is caught; the message is then lost.
            e.printStackTrace()
        }
    }

    private fun pruneOldFiles(logDir: File) {
        // listFiles returns null if the folder is missing or unreadable, and then nothing is
        // pruned.
        val files = logDir.listFiles() ?: return
        if (files.size > maxFiles) {
            val sortedFiles = files.sortedBy { it.name }
            val filesToDelete = sortedFiles.take(files.size - maxFiles)
            filesToDelete.forEach { it.delete() }
        }
    }

    fun setContext(context: Context) {
        contextRef = WeakReference(context)
    }

    fun setLoggingEnabled(context: Context?, enabled: Boolean) {
        context?.let { setContext(it) }
        // apply saves asynchronously; log reads the flag on every call, so a change affects the
        // next message.
        contextRef.get()?.getSharedPreferences("AdLogPrefs", Context.MODE_PRIVATE)
            ?.edit()?.putBoolean("loggingEnabled", enabled)?.apply()
    }
}
