// Stand-in for AppLovin's MaxNativeAdView (minified lambda c). No native ads here.
package com.applovin.mediation.nativeAds;

public class MaxNativeAdView {
    public static void c(MaxNativeAdView view) {
    }

    public static void b(MaxNativeAd ad, android.view.View view) {
    }
}
