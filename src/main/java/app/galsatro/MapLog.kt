package app.galsatro

/** The map library's log lists as the debug screen shows them (AppLog of this package keeps them). */
object MapLog {
    /** Errors the map library logged. */
    @JvmStatic
    val mapErrors: ArrayList<String> get() = AppLog.logHistory

    /** Lines the map page logged, oldest first. */
    @JvmStatic
    val logLines: ArrayList<String> get() = AppLog.jsLogHistory
}
