// Stand-in for com.google.firebase.messaging.FirebaseMessaging (the served firebase-messaging
// lacks members the code calls). There is no messaging server: the token is an id made once per
// install and kept in the app's preferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    /** The minified static store the app's code reads (FirebaseMessaging.k); nothing is kept in it here. */
    public static Y0.f_2 k;
    /** The executor token fetches run on (the minified f). */
    public final java.util.concurrent.Executor f = java.util.concurrent.Executors.newSingleThreadExecutor();
    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        // Only the first call's app is used: later calls, with any FirebaseApp, get that same
        // instance, whereas the real class keeps one instance per app.
        if (instance == null) instance = new FirebaseMessaging(app.getApplicationContext());
        return instance;
    }

    public Task<String> getToken() {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }

    /** Forgets the stored token; the next getToken makes a new one (the debug menu's "Delete Token"). */
    public Task<Void> deleteToken() {
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit().remove("token").apply();
        return Tasks.forResult(null);
    }
}
