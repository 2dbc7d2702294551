// Stand-in for Crashlytics internals (Crashlytics is not served); the library's work is not done here: the remote-config listener.
package com.google.firebase.crashlytics.internal;

public class CrashlyticsRemoteConfigListener {
    public Object provider;
}
