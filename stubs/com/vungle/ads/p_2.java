// Stand-in for com.vungle.ads.p (Vungle SDK's interstitial ad, minified; the SDK is not served).
// It loads nothing: no callback is made.
package com.vungle.ads;

import android.content.Context;

public class p_2 {
    public final String placementId;
    public Object adListener;

    public p_2(Context context, String placementId, b_2 adConfig) {
        this.placementId = placementId;
    }

    public void setAdListener(Object listener) {
        this.adListener = listener;
    }

    /**
     * No load or callback here, unlike Vungle's interstitial.
     */
    public void load(String adMarkup) {
    }
}
