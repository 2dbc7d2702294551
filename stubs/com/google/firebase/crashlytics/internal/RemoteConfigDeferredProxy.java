// Stand-in for Crashlytics internals (Crashlytics is not served); the library's work is not done here: hands the remote-config provider to its listener.
package com.google.firebase.crashlytics.internal;

public class RemoteConfigDeferredProxy {
    public static void a(CrashlyticsRemoteConfigListener listener, inject.ValueProvider provider) {
        listener.provider = provider;
    }
}
