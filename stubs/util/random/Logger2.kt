package util.random

/**
 * Stand-in for the Kotlin standard library's per-thread java.util.Random holder (internal there).
 */
class Logger2(@JvmField val mode: Int) : ThreadLocal<java.util.Random>() {
    override fun initialValue(): java.util.Random = java.util.Random()
}
