/*
 * Wraps one object so that a deferred task can carry it and return it.
 */
package app.rx.bridge;

/** A value handed to a deferred task, which returns it. */
public final class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
