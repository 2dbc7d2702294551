package p5

import java.util.concurrent.ConcurrentHashMap

/** Stand-in for kotlinx.serialization's internal per-class map of results by type-argument list. */
class X_2 {
    @JvmField val a: ConcurrentHashMap<Any?, Any?> = ConcurrentHashMap()
}
