/*
 * Callback that is handed a Firebase Performance PerfSession on session updates.
 */
package app.perf;

import com.google.firebase.perf.session.PerfSession;

public interface PerfSessionListener {
    void onSessionUpdated(PerfSession session);
}
