// Stand-in for com.applovin.sdk.AppLovinPrivacySettings (AppLovin SDK; stubbed here as a whole,
// since the served applovin-sdk lacks the minified impl.* names the code calls). It only keeps the
// consent it is given.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private static boolean hasUserConsent;

    private AppLovinPrivacySettings() {}

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }
}
