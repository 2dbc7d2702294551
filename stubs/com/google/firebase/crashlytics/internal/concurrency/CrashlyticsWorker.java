// Stand-in for Crashlytics' internal worker (library internal, minified member c). Crash
// reporting does not run here.
package com.google.firebase.crashlytics.internal.concurrency;

public class CrashlyticsWorker {
    public static void c() {
    }
}
