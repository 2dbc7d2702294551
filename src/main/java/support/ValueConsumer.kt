/*
 * Single-method callback taking any value, null included, and returning nothing.
 */
package support

/** Takes one value. */
interface ValueConsumer {
    fun accept(value: Any?)
}
