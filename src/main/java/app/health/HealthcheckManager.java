/*
 * A lazily created, process-wide single instance holds the flags; getInstance is synchronized so
 * that concurrent first calls still create only one instance.
 */
package app.health;

import logging.AppLog;

/**
 * The app health check's state: whether in-app purchases are active (set on each purchase update)
 * and the forced check the debug menu asks for ("Send SPS Healthcheck"). The check's report and
 * the server it goes to are not known from the app's code, so a forced check is only recorded.
 */
public final class HealthcheckManager {
    private static HealthcheckManager instance;

    /**
     * Read by sendForcedHealthcheck only for its log line.
     */
    public boolean iapActive;
    /** Set by sendForcedHealthcheck until a health check report takes it. */
    public boolean forcedCheckPending;

    public static synchronized HealthcheckManager getInstance() {
        if (instance == null) {
            instance = new HealthcheckManager();
        }
        return instance;
    }

    public void sendForcedHealthcheck() {
        AppLog.log("f", "forced healthcheck requested [iap " + iapActive + "]");
        // Repeated requests just set the flag again; nothing in this class clears it.
        forcedCheckPending = true;
    }
}
