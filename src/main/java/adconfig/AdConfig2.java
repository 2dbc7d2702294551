/*
 * Holds the ad unit ids and the interstitial backoff as static fields shared by the whole process.
 * It answers whether ads are off by reading the session state singleton's adsBlocked flag.
 * isBlocked gives the same answer as isAdsDisabled.
 */
package adconfig;

import interstitial.AdSessionState;

/**
 * Process-wide ad settings. AdState.applyAdConfig fills the unit ids and the interstitial backoff
 * (seconds) from remote config; a null unit id makes the callers read remote config themselves.
 */
public final class AdConfig2 {
    public static String interstitialAdUnitId;
    public static String bannerAdUnitId;
    /**
     * Stays 0 until applyAdConfig sets it, just as the unit ids stay null until then.
     */
    public static int interstitialBackOffDelay;

    /** True once ads are removed (purchase) or blocked for this session. */
    public static boolean isAdsDisabled() {
        return AdSessionState.getInstance().adsBlocked;
    }

    public static boolean isBlocked() {
        return isAdsDisabled();
    }
}
