/*
 * Wraps Firebase Analytics in a lazily created singleton that checks three flags before it sends
 * anything: firebaseInitialised, userOptedIn and paused. initFirebase must run first. It reads the
 * stored opt-in flag from the "Analytics" preferences, stores the Firebase instance and turns
 * collection on or off to match; optUserIn and optUserOut write the flag and then run it again.
 * The event methods clean the name and send it with a bundle, and the screen-name methods send a
 * SCREEN_VIEW event. When debugEnabled is set, every logging method also writes a debug line,
 * whether or not anything was sent.
 */
package com.melvovio.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AnalyticsManager {
    private static final String TAG = "com.melvovio.analytics." + AnalyticsManager.class.getSimpleName();
    // Created by the first getInstance call; later calls return the same object.
    public static AnalyticsManager instance = null;
    // Static and process-wide; enableDebug sets it, and nothing in this class clears it.
    public static boolean debugEnabled = false;
    // Kept in memory only and never stored, unlike userOptedIn; it gates the log methods but does
    // not change Firebase's collection setting.
    public boolean paused = false;
    // Defaults to true until initFirebase or isAnalyticsOptedIn reads the stored value.
    public boolean userOptedIn = true;
    // Set only at the end of initFirebase, so any log call made earlier sends nothing but may
    // still write its debug line.
    public boolean firebaseInitialised = false;
    private FirebaseAnalytics firebaseAnalytics;

    public static AnalyticsManager getInstance() {
        if (instance == null) instance = new AnalyticsManager();
        return instance;
    }

    // Example: a user who is opted in but paused gets false, so every log method skips the
    // Firebase call.
    public final boolean canSendAnalytics() {
        return userOptedIn && !paused;
    }

    public void enableDebug() {
        debugEnabled = true;
    }

    public void pauseAnalytics() {
        this.paused = true;
    }

    public void resumeAnalytics() {
        this.paused = false;
    }

    // With a null context the stored flag is not read and the current userOptedIn is kept.
    // Example: stored "UserOptedIn" is false, so canSendAnalytics is false and collection is
    // turned off.
    public void initFirebase(Context context) {
        if (context != null) {
            // A missing key defaults to true, so a fresh install counts as opted in.
            SharedPreferences pref = context.getSharedPreferences("Analytics", Activity.MODE_PRIVATE);
            userOptedIn = pref.getBoolean("UserOptedIn", true);
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // getFirebaseAnalytics reads the stored instance back, so it must be stored
        // before any log call uses it.
        this.firebaseAnalytics = firebaseAnalytics;
        // Collection follows canSendAnalytics at this moment only, so calling pauseAnalytics
        // before init turns collection off; a later pause or resume changes only the checks in the
        // log methods.
        if (canSendAnalytics()) {
            Log.d(TAG, "initFirebase canSendAnalytics? true");
            getFirebaseAnalytics().setAnalyticsCollectionEnabled(true);
        } else {
            Log.d(TAG, "initFirebase canSendAnalytics? false");
            getFirebaseAnalytics().setAnalyticsCollectionEnabled(false);
        }
        // Set even when collection was turned off; the flag means the instance is stored, not that
        // sending is on.
        firebaseInitialised = true;
    }

    // The screen class sent is the activity's runtime class name; a null activity skips the
    // Firebase call.
    public void logFirebaseScreenName(final Activity activity, String screenName) {
        if (firebaseInitialised && canSendAnalytics()) {
            FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();
            if (firebaseAnalytics != null && activity != null) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
                params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getClass().getName());
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            }
        }
        // Built whether or not the event was sent, so debug output also shows calls that were held
        // back.
        if (debugEnabled) {
            String str = "Analytics: Screen Name[" + screenName +
                    "] class[" + activity.getClass().getName() + "]";
            Log.d(TAG, str);
        }
    }

    // Same as the Activity form, with the fragment's runtime class name as the screen class.
    public void logFirebaseScreenName(final Fragment fragment, String screenName) {
        if (firebaseInitialised && canSendAnalytics()) {
            FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();
            if (firebaseAnalytics != null && fragment != null) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
                params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, fragment.getClass().getName());
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            }
        }
        if (debugEnabled) {
            String str = "Analytics: Screen Name[" + screenName +
                    "] class[" + fragment.getClass().getName() + "]";
            Log.d(TAG, str);
        }
    }

    public boolean isFirebaseInitialised() {
        return firebaseInitialised;
    }

    @Deprecated
    public boolean isInitialised() {
        return isFirebaseInitialised();
    }

    private FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    // Reads the stored flag again and caches it in userOptedIn; with a null context it returns the
    // cached value.
    public boolean isAnalyticsOptedIn(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("Analytics", Activity.MODE_PRIVATE);
            userOptedIn = pref.getBoolean("UserOptedIn", true);
        }
        return userOptedIn;
    }

    // apply writes to disk in the background, but SharedPreferences updates its in-memory value at
    // once, so the initFirebase call below reads false and turns collection off.
    public void optUserOut(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("Analytics", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("UserOptedIn", false);
            editor.apply();
            userOptedIn = false;
        }
        // Runs even with a null context, so collection is still set from the current userOptedIn.
        initFirebase(context);
    }

    public void optUserIn(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("Analytics", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("UserOptedIn", true);
            editor.apply();
            userOptedIn = true;
        }
        initFirebase(context);
    }

    public void logEvent(String event) {
        logEventToFirebase(event);
    }

    // Example: "Map Opened (v2)!" becomes "Map_Opened_(v2)!", then "Map_Opened_v2"; a null event
    // sends nothing but is still written to the debug log.
    public void logEventToFirebase(String event) {
        if (firebaseInitialised && canSendAnalytics()) {
            FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();
            if (firebaseAnalytics != null && event != null) {
                String name = event.replace(" ", "_");
                // Spaces are replaced first, so they turn into underscores instead of being
                // stripped with the other characters.
                name = name.replaceAll("[^a-zA-Z0-9_]", "");
                // Names longer than 40 characters keep only their first 40.
                if (name.length() > 40) {
                    name = name.substring(0, 40);
                }
                firebaseAnalytics.logEvent(name, new Bundle());
            }
        }
        if (debugEnabled) {
            String str = "Analytics: Event[" + event + "]";
            Log.d(TAG, str);
        }
    }

    public void logEvent(String event, Bundle params) {
        logEventToFirebase(event, params);
    }

    // The caller's bundle is passed on unchanged; the debug line adds it only when it is non-null.
    public void logEventToFirebase(String event, Bundle params) {
        if (firebaseInitialised && canSendAnalytics()) {
            FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();
            if (firebaseAnalytics != null && event != null) {
                String name = event.replace(" ", "_");
                name = name.replaceAll("[^a-zA-Z0-9_]", "");
                if (name.length() > 40) {
                    name = name.substring(0, 40);
                }
                firebaseAnalytics.logEvent(name, params);
            }
        }
        if (debugEnabled) {
            String str = "Analytics: Event[" + event + "]";
            if (params != null) {
                str += " Param[" + params.toString() + "]";
            }
            Log.d(TAG, str);
        }
    }

    // Static forms used by the ad and purchase screens (params first); they log through the
    // singleton like logEvent(event, params) and logEvent(event).
    public static void logEvent(Bundle params, String event) {
        // The static forms take their arguments in reverse order and all go through the singleton,
        // so the same flags apply.
        getInstance().logEvent(event, params);
    }

    public static void logEventWithParams(Bundle params, String event) {
        getInstance().logEvent(event, params);
    }

    public static void logPlainEvent(String event) {
        getInstance().logEvent(event);
    }

    public void logEvent(String event, String paramsKey, String paramsValue) {
        logEventToFirebase(event, paramsKey, paramsValue);
    }

    // Wraps the single key and value in a new bundle; the name is cleaned exactly as in the other
    // overloads.
    public void logEventToFirebase(String event, String paramsKey, String paramsValue) {
        if (firebaseInitialised && canSendAnalytics()) {
            Bundle params = new Bundle();
            params.putString(paramsKey, paramsValue);
            FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();
            if (firebaseAnalytics != null && event != null) {
                String name = event.replace(" ", "_");
                name = name.replaceAll("[^a-zA-Z0-9_]", "");
                if (name.length() > 40) {
                    name = name.substring(0, 40);
                }
                firebaseAnalytics.logEvent(name, params);
            }
        }
        if (debugEnabled) {
            String str = "Analytics: Event[" + event + "] Param[" + paramsKey + "," + paramsValue + "]";
            Log.d(TAG, str);
        }
    }

    // Same as the String overload, but stores the value with putBoolean.
    public void logEventToFirebase(String event, String paramsKey, boolean paramsValue) {
        if (firebaseInitialised && canSendAnalytics()) {
            Bundle params = new Bundle();
            params.putBoolean(paramsKey, paramsValue);
            FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();
            if (firebaseAnalytics != null && event != null) {
                String name = event.replace(" ", "_");
                name = name.replaceAll("[^a-zA-Z0-9_]", "");
                if (name.length() > 40) {
                    name = name.substring(0, 40);
                }
                firebaseAnalytics.logEvent(name, params);
            }
        }
        if (debugEnabled) {
            String str = "Analytics: Event[" + event + "] Param[" + paramsKey + "," + paramsValue + "]";
            Log.d(TAG, str);
        }
    }

    public void updateUserProperty(String key, String value) {
        updateFirebaseUserProperty(key, value);
    }

    // Keys and values are passed on without cleaning, unlike event names; a successful send also
    // writes a log line under the "Analytics" tag, separate from the debug line.
    public void updateFirebaseUserProperty(String key, String value) {
        if (firebaseInitialised && canSendAnalytics()) {
            FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();
            if (firebaseAnalytics != null) {
                firebaseAnalytics.setUserProperty(key, value);
                Log.d("Analytics", "firebaseAnalytics.setUserProperty(" + key + "," + value + ")");
            }
        }
        if (debugEnabled) {
            String str = "Analytics: User Property[" + key + "] value[" + value + "]";
            Log.d(TAG, str);
        }
    }
}
