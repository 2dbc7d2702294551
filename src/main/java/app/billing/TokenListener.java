/*
 * Callback contract with one method, called with the messaging token.
 */
package app.billing;

/**
 * Receives the messaging token once it is known.
 */
public interface TokenListener {
    void onTokenReceived(String token);
}
