/*
 * Maps the IAB TCF values kept in default SharedPreferences to an ad configuration number, then
 * maps that number to analytics consent flags. getStatus reads gdprApplies, then the purpose
 * consent bit string, then the legitimate interest bit string, returning as soon as one of them
 * decides the case. consentSettings turns a config into the four consent mode keys, and setConsent
 * stores that map on the shared instance for later reads.
 */
package consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.ump.UserMessagingPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the ad configuration the user's consent allows from the IAB TCF values the consent form
 * stores in the default preferences. Configs (names in AdConfigNames.consentTypeName): 1 ALL,
 * 2 NONPERSONALIZED, 3 LIMITED, 4 UNCLEAR, 5 NONE, 6 NOT_REQUIRED.
 */
public final class GdprConsent {
    public static GdprConsent instance;
    public static GdprConsent networkInstance;

    /** The consent mode last applied (consentSettings), for analytics to read. */
    public Map<String, Boolean> consentMode;

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static GdprConsent getInstance() {
        if (instance == null) instance = new GdprConsent();
        return instance;
    }

    /** GDPR not applying gives 6; otherwise purposes 1, 3 and 4 consented give 1, purpose 1 alone 2,
     * legitimate interest for purposes 2, 7, 9 and 10 without consent 3, no TCF string yet 4, else 5. */
    public static int getStatus(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Any value but 1, including a missing key read as 0, means GDPR does not apply and gives
        // config 6.
        if (prefs.getInt("IABTCF_gdprApplies", 0) != 1) return 6;
        String consents = prefs.getString("IABTCF_PurposeConsents", "");
        if (consents.isEmpty()) return 4;
        // Each purpose is one character, '1' meaning consented; for example "1011" has purposes 1,
        // 3 and 4 and gives 1, while "1000" gives 2.
        if (has(consents, 1)) return has(consents, 3) && has(consents, 4) ? 1 : 2;
        String interests = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
        // Reached only when purpose 1 is not consented; for example interests "0100001011" set
        // purposes 2, 7, 9 and 10 and give 3.
        if (has(interests, 2) && has(interests, 7) && has(interests, 9) && has(interests, 10)) return 3;
        return 5;
    }

    public static int resolveConfig(Context context) {
        // Returns exactly what getStatus returns, so callers may use either.
        return getStatus(context);
    }

    /** Consent mode for analytics: storage and ad data are granted for every config but NONE and
     * UNCLEAR; personalisation only for ALL and NOT_REQUIRED. */
    public static Map<String, Boolean> consentSettings(int config) {
        // Configs 4 and 5 deny storage and ad data; the other four grant them.
        boolean granted = config == 1 || config == 2 || config == 3 || config == 6;
        Map<String, Boolean> settings = new HashMap<>();
        settings.put("ad_storage", granted);
        settings.put("analytics_storage", granted);
        settings.put("ad_user_data", granted);
        settings.put("ad_personalization", config == 1 || config == 6);
        return settings;
    }

    public void setConsent(Map<String, Boolean> settings) {
        consentMode = settings;
    }

    /** Forgets the consent given, so the form is asked for again. */
    public static void reset(Context context) {
        UserMessagingPlatform.getConsentInformation(context).reset();
    }

    private static boolean has(String bits, int purpose) {
        // A bit string too short to reach the purpose counts as not set rather than throwing
        // StringIndexOutOfBoundsException.
        return bits.length() >= purpose && bits.charAt(purpose - 1) == '1';
    }
}
