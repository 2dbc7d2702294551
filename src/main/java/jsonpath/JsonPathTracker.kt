/*
 * Records the key or index at each nesting depth and renders them as a JSONPath string for error
 * reports.
 */
package jsonpath

/**
 * Where the JSON reader (SubscriptionManager kind 2) is, for its error messages: per depth the
 * object key (currentObjectPath) or the array index (indices, -1 when none); currentDepth is -1
 * outside any object or array. kind and flags are kept as the reader passes them.
 */
class JsonPathTracker(@JvmField val kind: Int, @JvmField val flags: Int) {
    /**
     * Both arrays start with 8 levels. For a depth beyond their size, getPath appends nothing
     * rather than failing.
     */
    @JvmField var currentObjectPath: Array<Any?> = arrayOfNulls(8)
    @JvmField var indices: IntArray = IntArray(8) { -1 }
    @JvmField var currentDepth: Int = -1

    /** A JSONPath such as $.items[2].name. */
    fun getPath(): String {
        val sb = StringBuilder("$")
        for (i in 0..currentDepth) {
            val key = currentObjectPath.getOrNull(i)
            val index = indices.getOrElse(i) { -1 }
            // At one depth the key wins over the index. For example, depth 1 with key "items" at 0
            // and index 2 at 1 (key null) yields $.items[2].
            if (key != null) {
                sb.append('.').append(key)
            } else if (index != -1) {
                sb.append('[').append(index).append(']')
            }
        }
        return sb.toString()
    }

    override fun toString(): String = getPath()
}
