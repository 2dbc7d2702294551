/*
 * A single conversion step; its return type allows null.
 */
package net.valnelor

/** Turns a response value into the value the caller asked for. */
interface Converter {
    fun convert(value: Any): Any?
}
