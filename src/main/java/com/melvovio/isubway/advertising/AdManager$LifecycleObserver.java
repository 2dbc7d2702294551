/*
 * Switches one shared flag at lifecycle edges: onStart clears AdSessionState's inBackground and
 * onStop sets it, each with a debug log.
 */
package com.melvovio.isubway.advertising;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import interstitial.AdLog;
import interstitial.AdSessionState;

/**
 * Follows the home screen's lifecycle (AdState.registerLifecycle) so that no interstitial is shown
 * while the app is in the background: AdSessionState.inBackground is set when it stops and
 * cleared when it starts.
 */
public final class AdManager$LifecycleObserver implements DefaultLifecycleObserver {
    public final int kind;

    public AdManager$LifecycleObserver(int kind) {
        this.kind = kind;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        AdLog.debug("w", "onStart");
        // Start and stop come in pairs, so the flag follows the owner. Before the first onStop it
        // keeps whatever value the session began with.
        AdSessionState.getInstance().inBackground = false;
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        AdLog.debug("w", "onStop");
        AdSessionState.getInstance().inBackground = true;
    }
}
