/*
 * Collects key=value strings in insertion order and prints them as a bracketed, comma-separated
 * list, for example [a=1, b=null].
 */
package diagnostics

/** Stand-in for gRPC's InsightBuilder: key/value notes on a call, for a status description. */
class InsightBuilder(@JvmField val kind: Int) {
    private val parts = ArrayList<String>()

    fun appendKeyValue(key: String, value: Any?): InsightBuilder {
        parts.add("$key=$value")
        return this
    }

    override fun toString(): String = parts.toString()
}
