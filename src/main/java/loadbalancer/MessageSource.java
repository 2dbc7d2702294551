/*
 * Subtype of MessageReader that adds no methods of its own.
 */
package loadbalancer;

public interface MessageSource extends MessageReader {
}
