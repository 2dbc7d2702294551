package network.instrumentation;

import com.google.firebase.perf.util.Timer;

import metrics.NetworkEventMetrics;

/** Stand-in for Firebase Performance's helper that records a failed request: completion time, then build. */
public final class NetworkErrorHandler {
    public static void recordError(Timer timer, NetworkEventMetrics metrics, NetworkEventMetrics builder) {
        metrics.setTimeToResponseCompleted(timer.c());
        // No client error reason is set, unlike Firebase.
        builder.build();
    }
}
