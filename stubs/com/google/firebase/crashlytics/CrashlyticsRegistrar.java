// Stand-in for Crashlytics internals (Crashlytics is not served); the library's work is not done here: the registrar's component factory (builds nothing).
package com.google.firebase.crashlytics;

public class CrashlyticsRegistrar {
    public static Object a(CrashlyticsRegistrar registrar, container.ComponentLookup lookup) {
        return null;
    }
}
