package suppliers

import com.google.common.base.Supplier

/**
 * Stand-in for Guava's package-private non-serializable memoizing supplier: asks the delegate
 * once, then returns the same value and drops the delegate.
 */
class Memoizer : Supplier<Any?> {
    @JvmField @Volatile var delegate: Supplier<*>? = null
    @Volatile private var initialized = false
    private var value: Any? = null

    override fun get(): Any? {
        if (!initialized) {
            synchronized(this) {
                if (!initialized) {
                    value = delegate!!.get()
                    initialized = true
                    delegate = null
                }
            }
        }
        return value
    }
}
