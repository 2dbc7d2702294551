// Stand-in for AppLovin's MaxAdPlacer (the SDK's minified lambda b is not in the published jar).
// No native ads are placed here.
package com.applovin.mediation.nativeAds.adPlacer;

import java.util.Collection;

public class MaxAdPlacer {
    public static void b(MaxAdPlacer placer, int position, Collection positions) {
    }

    public static void c(MaxAdPlacer placer) {
    }
}
