/*
 * Gives Java callers AppLog's jsLogHistory list through a static getter.
 */
package app.galsatro

/** The map page's log lines, as the debug screen mails them. */
object LogBuffer {
    @JvmStatic
    val lines: ArrayList<String> get() = AppLog.jsLogHistory
}
