// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (play-services-measurement cannot
// run under Robolectric). Nothing is sent anywhere: events and user properties are logged to
// Logcat while collection is on, and dropped while it is off.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    /**
     * Starts on in every process, where the real SDK takes its default from the app manifest.
     */
    private volatile boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) Log.d("FA", "Logging event: " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        if (collectionEnabled) Log.d("FA", "Setting user property: " + name + "=" + value);
    }

    public static class Event {
        public static final String APP_OPEN = "app_open";
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String SCREEN_NAME = "screen_name";
    }
}
