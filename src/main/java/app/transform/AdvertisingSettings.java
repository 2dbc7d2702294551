/*
 * Stores ad consent in its own private preferences file, through a singleton that is created on
 * first use. Granting also stores a timestamp, and revoking removes it. All three read methods
 * return the same stored flag, which is false when it was never set.
 */
package app.transform;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The user's own ad consent (given in onboarding), kept in preferences with the date it was
 * given, and the ads to tell when it is granted.
 */
public final class AdvertisingSettings {
    public static AdvertisingSettings instance;

    /**
     * A raw list that starts empty; nothing in this class adds to it.
     */
    public final ArrayList ads = new ArrayList();

    public static AdvertisingSettings getInstance() {
        if (instance == null) {
            instance = new AdvertisingSettings();
        }
        return instance;
    }

    public SharedPreferences consentPrefs(Context context) {
        return context.getSharedPreferences("advertising_consent", Context.MODE_PRIVATE);
    }

    public void setConsent(Context context, boolean granted) {
        SharedPreferences.Editor editor = consentPrefs(context).edit().putBoolean("consent", granted);
        if (granted) {
            // Locale.ROOT keeps the digits and layout the same whatever the device language. The
            // format is day-month-year, then time with a numeric zone offset.
            editor.putString("consentdate", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss ZZZ", Locale.ROOT).format(new Date()));
        } else {
            editor.remove("consentdate");
        }
        editor.apply();
    }

    public static boolean hasConsent(Context context) {
        return getInstance().consentPrefs(context).getBoolean("consent", false);
    }

    public boolean hasGdprConsent(Context context) {
        return hasConsent(context);
    }

    public static boolean isTrackingAllowed(Context context) {
        return hasConsent(context);
    }
}
