/*
 * Keeps one process-wide connectivity flag, which is false until something sets it.
 */
package app.util;

import java.util.concurrent.atomic.AtomicBoolean;

/** Whether the device was last seen connected (HomeActivityObserver posts the shortcuts refresh only then). */
public final class ConnectionFlags {
    /**
     * An AtomicBoolean, so a write on one thread is seen by reads on others.
     */
    public static final AtomicBoolean connected = new AtomicBoolean(false);

    private ConnectionFlags() {
    }
}
