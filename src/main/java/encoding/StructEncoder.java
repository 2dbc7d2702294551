/*
 * Marker interface that adds nothing to ObjectEncoder and differs from it only by type.
 */
package encoding;

public interface StructEncoder extends ObjectEncoder {}
