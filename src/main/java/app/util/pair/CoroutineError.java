/*
 * Unchecked Error subclass that carries only a message.
 */
package app.util.pair;

public final class CoroutineError extends Error {
    public CoroutineError(String str) {
        super(str);
    }
}
