/*
 * Holds one millisecond interval, shared through a static instance that starts null.
 */
package config

/** An interval in milliseconds, shared through instance. */
class IntervalConfig {
    @JvmField var intervalMillis = 0L

    companion object {
        @JvmField var instance: IntervalConfig? = null
    }
}
