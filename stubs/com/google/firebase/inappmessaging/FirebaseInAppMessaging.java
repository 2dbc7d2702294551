// Stand-in for com.google.firebase.inappmessaging.FirebaseInAppMessaging (Firebase In-App
// Messaging is not served here). There are no campaigns: a trigger is logged and shows nothing.
package com.google.firebase.inappmessaging;

import android.util.Log;

public class FirebaseInAppMessaging {
    private static FirebaseInAppMessaging instance;
    private boolean areMessagesSuppressed = false;

    public static synchronized FirebaseInAppMessaging getInstance() {
        if (instance == null) instance = new FirebaseInAppMessaging();
        return instance;
    }

    public void triggerEvent(String eventName) {
        Log.i("FIAM.Headless", "Programmatically trigger: " + eventName + (areMessagesSuppressed ? " (suppressed)" : ""));
    }

    public void setMessagesSuppressed(Boolean areMessagesSuppressed) {
        this.areMessagesSuppressed = areMessagesSuppressed;
    }

    public boolean areMessagesSuppressed() {
        return areMessagesSuppressed;
    }
}
