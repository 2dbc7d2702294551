/*
 * Receives the three interstitial callbacks and writes one debug line for each under the
 * HomeActivity tag; none of them changes any state.
 */
package com.melvovio.isubway.app;

import interstitial.RefreshCallback;
import logging.AppLog;

public final class InterstitialLogger implements RefreshCallback {
    @Override // interstitial.RefreshCallback
    public final void onInterstitialDismissed() {
        int i = HomeActivity.DEFAULT_VALUE;
        AppLog.debug("HomeActivity", "onInterstitialDismissed");
    }

    @Override // interstitial.RefreshCallback
    public final void onInterstitialFailed() {
        int i = HomeActivity.DEFAULT_VALUE;
        AppLog.debug("HomeActivity", "onInterstitialFailed");
    }

    @Override // interstitial.RefreshCallback
    public final void onInterstitialShown() {
        int i = HomeActivity.DEFAULT_VALUE;
        AppLog.debug("HomeActivity", "onInterstitialShown");
    }
}
