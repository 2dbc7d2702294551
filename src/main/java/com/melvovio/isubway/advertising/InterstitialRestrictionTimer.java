/*
 * A countdown that does nothing on ticks; when it finishes it logs and clears AdLauncher's
 * interstitialRestricted flag.
 */
package com.melvovio.isubway.advertising;

import android.os.CountDownTimer;

import logging.AppLog;

public final class InterstitialRestrictionTimer extends CountDownTimer {
    public final int type;

    public InterstitialRestrictionTimer(long millisInFuture, long countDownInterval, int type) {
        super(millisInFuture, countDownInterval);
        this.type = type;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // No ticking
    }

    @Override
    public final void onFinish() {
        AppLog.log("e", "interstitial restriction lifted");
        // getInstance builds the launcher if it does not exist yet, so the flag is cleared on the
        // shared instance either way.
        AdLauncher.getInstance().interstitialRestricted = false;
    }
}
