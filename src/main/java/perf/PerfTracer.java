/*
 * Static helpers over Firebase Performance. Both trace factories return traces that are already
 * started, and the caller must stop them for the traces to be recorded.
 */
package perf;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

/** Performance traces of the app's own steps (map load, station tap, route drawing ...). */
public final class PerfTracer {
    private PerfTracer() {
    }

    public static FirebasePerformance getPerformance() {
        return FirebasePerformance.getInstance();
    }

    /** A started trace. */
    public static Trace startTrace(String name) {
        // Firebase's own static shortcut, which creates and starts the trace in one call.
        return FirebasePerformance.startTrace(name);
    }

    /** A started trace, made through the performance instance. */
    public static Trace newTrace(String name) {
        Trace trace = getPerformance().newTrace(name);
        trace.start();
        return trace;
    }
}
