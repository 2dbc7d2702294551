package com.google.firebase.perf.util;

/** Stand-in for Firebase Performance's Timer: b = start in wall-clock micros; f() restarts, c() = micros since the start. */
public final class Timer {
    public long b;
    public long startNanos;

    public Timer() {
        f();
    }

    public void f() {
        b = System.currentTimeMillis() * 1000L;
        startNanos = System.nanoTime();
    }

    public long c() {
        return (System.nanoTime() - startNanos) / 1000L;
    }

    /** Micros from this timer's start to the end timer's start. */
    public long d(Timer end) {
        return (end.startNanos - startNanos) / 1000L;
    }
}
