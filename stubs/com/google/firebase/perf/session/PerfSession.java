// Stand-in for com.google.firebase.perf.session.PerfSession (Firebase Performance Monitoring is
// not served here): one performance session, named by its id.
package com.google.firebase.perf.session;

public class PerfSession {
    private final String sessionId;

    public PerfSession(String sessionId) {
        this.sessionId = sessionId;
    }

    public String sessionId() {
        return sessionId;
    }

    /** The sessions as an array for the trace proto, or null when there are none. */
    public static PerfSession[] d(java.util.List<PerfSession> sessions) {
        if (sessions.isEmpty()) return null;
        return sessions.toArray(new PerfSession[0]);
    }
}
