// Stand-in for Crashlytics internals (Crashlytics is not served); the library's work is not done here: the native component proxy, told when the provider arrives.
package com.google.firebase.crashlytics.internal;

public class CrashlyticsNativeComponentDeferredProxy {
    public volatile Object provider;

    public static void b(CrashlyticsNativeComponentDeferredProxy proxy, inject.ValueProvider provider) {
        proxy.provider = provider;
    }
}
