/*
 * Declares a timer contract: start takes a timeout in milliseconds, and cancel stops it.
 */
package app.callbacks;

public interface Timer2 {
    void cancel();
    void start(long timeoutMs);
}
