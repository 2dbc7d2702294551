// Stand-in for com.vungle.ads.VunglePrivacySettings (Vungle SDK, not served on Maven Central),
// named H_2 here as the code names it (minified). It keeps the GDPR status it is given.
package com.vungle.ads;

public final class H_2 {
    private static Boolean gdprStatus;
    private static String gdprMessageVersion;

    private H_2() {}

    public static void setGDPRStatus(boolean optIn, String messageVersion) {
        gdprStatus = optIn;
        gdprMessageVersion = messageVersion;
    }
}
