// Stand-in for AppLovin SDK internal class gc (minified listener-dispatch lambdas). No ads here, so
// nothing is dispatched.
package com.applovin.impl;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdExpirationListener;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

public class gc {
    public static void y(boolean flag, MaxNativeAdListener listener, String adUnitId, MaxError error) {}
    public static void O(boolean flag, MaxAdListener listener, MaxAd ad, MaxReward reward) {}
    public static void D(boolean flag, MaxAdListener listener, String adUnitId, MaxError error) {}
    public static void s(boolean flag, MaxAdListener listener, MaxAd ad, MaxError error) {}
    public static void r(boolean flag, MaxNativeAdListener listener, MaxNativeAdView view, MaxAd ad) {}
    public static void w(boolean flag, MaxAdExpirationListener listener, MaxAd oldAd, MaxAd newAd) {}
}
