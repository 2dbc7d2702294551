// Stand-in for gRPC's atomic backoff (gRPC's channel internals (not on the class path)): a named value raised by compare-and-set.
package app.channel

import java.util.concurrent.atomic.AtomicLong
import java.util.logging.Logger

class BackoffCounter(@JvmField val name: String, initial: Long) {
    @JvmField val value = AtomicLong(initial)

    companion object {
        @JvmField val logger: Logger = Logger.getLogger(BackoffCounter::class.java.name)
    }
}
