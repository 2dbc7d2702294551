// Stand-in for Crashlytics' internal worker (library internal, minified member c). Crash
// reporting does not run here.
package com.google.firebase.crashlytics.internal.concurrency;

public class CrashlyticsWorker {
    public static void c() {
    }

    /** The worker's continuation that runs the runnable once the previous task is done. */
    public static Object d(Runnable runnable, com.google.android.gms.tasks.Task task) {
        runnable.run();
        return null;
    }

    /** The worker's continuation that chains the success continuation on the previous result. */
    public static Object e(com.google.android.gms.tasks.SuccessContinuation continuation, com.google.android.gms.tasks.Task task) throws Exception {
        return continuation.then(task.getResult());
    }
}
