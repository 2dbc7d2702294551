/*
 * Lazily creates one shared holder for the background timeout in seconds; the field stays 0 until
 * some caller assigns it.
 */
package health;

/**
 * The health check settings: how long (seconds) the app may stay in the background, from remote
 * config key healthcheck_background_timeout.
 */
public final class Logger2 {
    public static Logger2 instance;
    public int backgroundTimeout;

    public static Logger2 getInstance() {
        if (instance == null) {
            instance = new Logger2();
        }
        return instance;
    }
}
