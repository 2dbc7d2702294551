/*
 * Untyped single-method mapping; both the argument and the result may be null.
 */
package functions

/** A function from one object to another. */
interface ObjectFunction {
    fun apply(o: Any?): Any?
}
