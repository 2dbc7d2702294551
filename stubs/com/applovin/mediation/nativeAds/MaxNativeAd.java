// Stand-in for AppLovin's MaxNativeAd (a loaded native ad). No native ads here.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
}
