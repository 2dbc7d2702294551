// Stand-in for AppLovin's com.applovin.mediation.MaxAdExpirationListener (the AppLovin SDK is not in the build).
package com.applovin.mediation;

public interface MaxAdExpirationListener {
}
