// Stand-in for com.google.firebase.perf.metrics.Trace (Firebase Performance Monitoring is not
// served here). Keeps the name, attributes and start/stop times; nothing is sent.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private long startTimeMillis = -1L;
    private long endTimeMillis = -1L;

    // The minified fields its proto conversion reads: f name, m start and n end timer, g counters
    // by name, i sessions, j child traces.
    public String f;
    public com.google.firebase.perf.util.Timer m;
    public com.google.firebase.perf.util.Timer n;
    public final Map<String, Counter> g = new java.util.concurrent.ConcurrentHashMap<>();
    public final java.util.List<com.google.firebase.perf.session.PerfSession> i =
            java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    public final java.util.List<Trace> j = new java.util.ArrayList<>();

    private Trace(String name) {
        this.name = name;
        this.f = name;
    }

    public static Trace create(String name) {
        return new Trace(name);
    }

    public String getName() {
        return name;
    }

    public void start() {
        if (startTimeMillis == -1L) {
            startTimeMillis = SystemClock.elapsedRealtime();
            m = new com.google.firebase.perf.util.Timer();
        }
    }

    public void stop() {
        if (startTimeMillis != -1L && endTimeMillis == -1L) {
            endTimeMillis = SystemClock.elapsedRealtime();
            n = new com.google.firebase.perf.util.Timer();
        }
    }

    /**
     * Accepts any name and value and any number of them; the real Trace validates attribute names
     * and values and caps how many a trace holds.
     */
    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    public Map<String, String> getAttributes() {
        return new HashMap<>(attributes);
    }
}
