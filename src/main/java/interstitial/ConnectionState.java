package interstitial;

/**
 * Two-valued state for whether a connection is present.
 */
public enum ConnectionState {
    CONNECTED,
    DISCONNECTED
}
