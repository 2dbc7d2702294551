// Stand-in for AppLovin's com.applovin.mediation.MaxAd (the AppLovin SDK is not in the build).
package com.applovin.mediation;

public interface MaxAd {
}
