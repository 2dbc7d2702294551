/*
 * Static entry points: initialize defers wholly to AdState.init, and getVersions gives the debug
 * screen its version strings.
 */
package app.adsdk;

import android.content.Context;

import com.melvovio.isubway.advertising.AdState;

/** Starts the ad SDKs once (remote config fetch, then SdkInitTask's consent and Mobile Ads start). */
public final class AdSdkInitializer {
    private AdSdkInitializer() {
    }

    public static void initialize(Context context) {
        AdState.init(context);
    }

    /**
     * The third-party ad SDK versions the debug screen lists: five slots (Meta Audience Network,
     * then slots for SDKs that report no version here, left null).
     */
    public static String[] getVersions() {
        // Only the first slot is filled, from the ads library's BuildConfig version name; the
        // array always has length five.
        return new String[]{"Meta Audience Network " + com.facebook.ads.BuildConfig.VERSION_NAME, null, null, null, null};
    }
}
