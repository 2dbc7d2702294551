package streams;

import flow.MigrationPhase;

/** Stand-in for in-app messaging's analytics-events subscription source. */
public interface Subscribable {
    void subscribeAnalytics(MigrationPhase observer);
}
