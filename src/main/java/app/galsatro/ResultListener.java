/*
 * Callback for a string result and a separate completion signal.
 */
package app.galsatro;

public interface ResultListener {
    void onResult(String result);
    void onComplete();
}
