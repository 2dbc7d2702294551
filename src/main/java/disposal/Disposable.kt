/*
 * Single-method contract for releasing what an object holds.
 */
package disposal

/** Something that can be released. */
interface Disposable {
    fun dispose()
}
