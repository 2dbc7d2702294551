/*
 * close takes a nullable instance, so implementations must accept null.
 */
package rpc

/** Creates and closes a shared resource. */
interface ResourceFactory {
    fun create(): Any

    fun close(instance: Any?)
}
