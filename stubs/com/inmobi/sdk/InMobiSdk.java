// Stand-in for com.inmobi.sdk.InMobiSdk (InMobi SDK, not served on Maven Central): never
// initialised here; it keeps the GDPR consent it is given.
package com.inmobi.sdk;

import org.json.JSONObject;

public final class InMobiSdk {
    private static JSONObject gdprConsent;

    private InMobiSdk() {}

    /**
     * Fixed false here; InMobi's reports whether init has completed.
     */
    public static boolean isSDKInitialized() { return false; }

    public static void updateGDPRConsent(JSONObject consent) { gdprConsent = consent; }

    /** Minified internal entry point the app's dispatch runner calls; does nothing. */
    public static void b() {}
}
