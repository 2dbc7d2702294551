/*
 * Declares emptying a cache, either fully with clear or partly with trim at an integer level.
 */
package cleanup

/** A cache that can be emptied, wholly or down to a memory level. */
interface Clearable {
    fun clear()

    fun trim(level: Int)
}
