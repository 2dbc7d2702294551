// Stand-in for com.google.ads.mediation.vungle.VungleMediationAdapter (the Vungle adapter for
// Google Mobile Ads mediation, not served on Maven Central): only its log tag is used.
package com.google.ads.mediation.vungle;

public final class VungleMediationAdapter {
    public static final String TAG = "VungleMediationAdapter";

    private VungleMediationAdapter() {}
}
