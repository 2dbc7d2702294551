package app.galsatro

/**
 * A background job picked by kind on target with two arguments (OtaUpdater.checkForUpdate queues
 * kind 0 with a context and the main-thread handler). No caller of checkForUpdate exists, so what
 * kind 0 does is not known: run() does nothing for it.
 */
class PreloadTask(
    @JvmField val target: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {}
}
