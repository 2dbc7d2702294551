/*
 * Single-method contract for a read bounded by a timeout in milliseconds and a byte limit.
 */
package loadbalancer;

import java.io.IOException;

public interface MessageReader {
    int read(ShortcutsCallback readComplete, int timeoutMillis, Object arg, int maxBytes) throws IOException;
}
