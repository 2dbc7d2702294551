// Stand-in for Crashlytics' internal session reporting coordinator (minified lambdas a and b).
// Crash reports are neither written nor sent here.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

public class SessionReportingCoordinator {
    public static void a(SessionReportingCoordinator coordinator, CrashlyticsReport.Session.Event event, String sessionId, boolean includeAllEvents) {}

    public static boolean b(SessionReportingCoordinator coordinator, Task task) {
        return task.isSuccessful();
    }
}
