package w1

/** Stand-in for the minified analytics-connector listener that receives triggered event names. */
interface a_2 {
    fun i(eventNames: HashSet<*>?)
}
