// Stand-in for Firebase In-App Messaging internals (not served): DisplayCallbacksImpl, built for one shown message.
package engine

class DisplayCallbacks(
    @JvmField val impressionStore: Any?,
    @JvmField val clock: Any?,
    @JvmField val schedulers: Any?,
    @JvmField val rateLimiter: Any?,
    @JvmField val rateLimit: Any?,
    @JvmField val metricsLogger: Any?,
    @JvmField val dataCollection: Any?,
    @JvmField val message: Any?,
    @JvmField val triggeringEvent: String?,
)
