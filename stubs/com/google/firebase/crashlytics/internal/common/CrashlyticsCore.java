package com.google.firebase.crashlytics.internal.common;

/** Stand-in for Crashlytics' core (not served): b runs its background initialisation. */
public abstract class CrashlyticsCore {
    public abstract Object doBackgroundInitialization();

    public static Object b(CrashlyticsCore core) {
        return core.doBackgroundInitialization();
    }
}
