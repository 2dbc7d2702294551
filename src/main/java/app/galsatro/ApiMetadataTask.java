/*
 * Posted as a Runnable so the logging runs on whichever thread it is handed to; run only writes a
 * debug line with the two route ends.
 */
package app.galsatro;

/** "map:apimetadata" from the map page: the route ends the page reports, logged. */
public final class ApiMetadataTask implements Runnable {
    public final JsBridge bridge;
    public final String from;
    public final String to;
    public final int kind;

    public ApiMetadataTask(JsBridge bridge, String from, String to, int kind) {
        this.bridge = bridge;
        this.from = from;
        this.to = to;
        this.kind = kind;
    }

    @Override
    public void run() {
        logging.AppLog.debug("i", "api metadata from[" + from + "] to[" + to + "]");
    }
}
