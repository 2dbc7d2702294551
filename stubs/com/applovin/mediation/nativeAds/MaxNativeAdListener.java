// Stand-in for AppLovin's com.applovin.mediation.nativeAds.MaxNativeAdListener.
package com.applovin.mediation.nativeAds;

public class MaxNativeAdListener {
}
