/*
 * Marker interface that adds nothing to ObjectEncoder's single encode method.
 */
package encoding;

public interface DataEncoder extends ObjectEncoder {}
