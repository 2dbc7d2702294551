/*
 * Adds reading of the current value to a collectable Flow.
 */
package app.support;

public interface ReadonlyStateFlow extends Flow {
    Object getValue();
}
