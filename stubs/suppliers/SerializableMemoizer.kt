package suppliers

import com.google.common.base.Supplier
import java.io.Serializable

/**
 * Stand-in for Guava's package-private serializable memoizing supplier: asks the delegate once,
 * then returns the same value.
 */
class SerializableMemoizer(@JvmField val delegate: Supplier<*>) : Supplier<Any?>, Serializable {
    @Volatile @Transient private var initialized = false
    @Transient private var value: Any? = null

    override fun get(): Any? {
        if (!initialized) {
            synchronized(this) {
                if (!initialized) {
                    value = delegate.get()
                    initialized = true
                }
            }
        }
        return value
    }
}
