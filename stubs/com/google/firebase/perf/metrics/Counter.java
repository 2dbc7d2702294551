// Stand-in for com.google.firebase.perf.metrics.Counter (Firebase Performance Monitoring is not
// served here): a named counter, b = name, c = count.
package com.google.firebase.perf.metrics;

import java.util.concurrent.atomic.AtomicLong;

public class Counter {
    public final String b;
    public final AtomicLong c = new AtomicLong(0);

    public Counter(String name) {
        this.b = name;
    }
}
