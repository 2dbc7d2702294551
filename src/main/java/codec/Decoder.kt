/*
 * Declares a single check, accepts, for whether this decoder handles the given Descriptor.
 */
package codec

import schema.Descriptor

/** Reads a value; tells whether it takes the described kind. */
interface Decoder {
    fun accepts(descriptor: Descriptor): Boolean
}
