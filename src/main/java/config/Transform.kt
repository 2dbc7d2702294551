/*
 * Single-method callback taking an int; as a fun interface it can be written as a lambda.
 */
package config

/** Takes an int result. */
fun interface Transform {
    fun invoke(value: Int)
}
