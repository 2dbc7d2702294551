/*
 * Groups static helpers: fresh empty JSON objects, a bounds check for array slices, a FINE-level
 * task log line and a millisecond formatter for nanosecond durations.
 */
package data

/** Shared argument checks (as MapManager.toByteString calls them). */
object DefaultData {
    /** A new empty JSON object (a cleared leg highlight). */
    @JvmStatic
    fun emptyJson(): org.json.JSONObject = org.json.JSONObject()

    /** Throws when offset and byteCount do not lie within an array of the given size. */
    @JvmStatic
    fun checkOffsetAndCount(size: Int, offset: Int, byteCount: Int) {
        // The bitwise or of two ints is negative exactly when either is, so one test catches both;
        // for example size 10, offset 4, byteCount 7 throws because 10 - 4 is less than 7.
        if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }

    /** Logs a task-runner step of the task in its queue at FINE (the worker loop of app.tasks.TaskScheduler). */
    @JvmStatic
    fun logTask(task: app.tasks.TaskScheduler.Task, queue: Any, message: String) {
        // %-22s pads the message to 22 columns on the right, so task names line up in the log.
        app.tasks.TaskScheduler.logger.fine(queue.toString() + " " + String.format("%-22s", message) + ": " + task.name)
    }

    /** A duration in nanoseconds as rounded milliseconds, right-aligned, e.g. "  12 ms". */
    @JvmStatic
    fun formatDuration(ns: Long): String = String.format("%6s", ((ns + 500_000L) / 1_000_000L).toString() + " ms")

    /** The step-through's initial state: no leg highlighted. */
    @JvmStatic
    fun initialState(): org.json.JSONObject = emptyJson()
}
