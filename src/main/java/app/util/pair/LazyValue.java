/*
 * Single-method interface that yields a value as a plain Object.
 */
package app.util.pair;

public interface LazyValue {
    Object getValue();
}
