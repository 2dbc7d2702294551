package x1

/** Stand-in for the minified in-app-messaging listener of analytics events. */
interface a_2 {
    fun a(eventNames: Set<*>)
}
