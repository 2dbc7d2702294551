// Stand-in for AppLovin's com.applovin.mediation.MaxReward (the AppLovin SDK is not in the build).
package com.applovin.mediation;

public interface MaxReward {
}
