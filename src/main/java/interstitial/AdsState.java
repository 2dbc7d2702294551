package interstitial;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds one process-wide flag, starting false, as an AtomicBoolean so threads can read and set it
 * atomically.
 */
public abstract class AdsState {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
