// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (the served artifact needs a
// configured FirebaseApp and calls members the code names only in minified form). No report is
// sent: recorded exceptions are logged while collection is on.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;
    /**
     * Held in memory and true on each start, whereas the real setting persists across launches.
     */
    private volatile boolean collectionEnabled = true;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public boolean isCrashlyticsCollectionEnabled() {
        return collectionEnabled;
    }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) Log.e("FirebaseCrashlytics", "Recorded exception", throwable);
    }
}
