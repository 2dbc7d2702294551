/*
 * Holds a fixed permit count, set once at construction and never changed.
 */
package app.util;

/**
 * Limit on how often an action may run: at most {@code permits} at a time.
 */
public final class RateLimiter {
    public final int permits;

    public RateLimiter(int permits) {
        this.permits = permits;
    }
}
