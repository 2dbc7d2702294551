/*
 * Reads the stored session count from the given preferences, returning 0 when the store is null or
 * the key is missing.
 */
package core;

import android.content.SharedPreferences;

/** App session counts for the ads and upsell rules (HomeStepRunner step 8 counts appSessionCount). */
public final class AdsController {
    private AdsController() {
    }

    public static long getSessionCount(SharedPreferences store) {
        return store == null ? 0L : store.getLong("appSessionCount", 0L);
    }
}
