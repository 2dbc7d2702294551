package w1

/** Stand-in for the minified analytics connector: its listeners by origin. */
class e_2 {
    @JvmField val b: MutableMap<String, Any?> = java.util.concurrent.ConcurrentHashMap()
}
