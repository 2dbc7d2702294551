/*
 * Rejects null values and non-positive ints, else returns them.
 */
package app.rx.util;

import app.functions.Mapper;

/** Stand-in for Rx's ObjectHelper/Functions: argument checks and the identity function. */
public final class Checks {
    public static final Mapper identity = value -> value;

    public static Object requireNonNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static int requirePositive(int value, String name) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        }
        return value;
    }
}
