// Stand-in for com.applovin.impl.sdk.w_2, a minified multi-purpose Runnable of the AppLovin SDK
// that the app posts with a kind. Kind 28 (launch controller, application context): set up
// notifications once remote config is ready, the channel and the token registration. Kind 11
// (home activity, its interstitial permission; HomeActivity.onResume in blended mode): the blended
// refresh manager takes both and checks whether a refresh interstitial is due (MainTaskRunner
// kind 14).
package com.applovin.impl.sdk;

import android.content.Context;

import java.lang.ref.WeakReference;

import app.dispatch2.MainTaskRunner;
import interstitial.AdPermission;
import interstitial.RefreshManager;

import push.LaunchAdController;

public final class w_2 implements Runnable {
    private final int kind;
    private final Object first;
    private final Object second;

    public w_2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 28) {
            ((LaunchAdController) first).refreshChannel((Context) second);
            ((LaunchAdController) first).refresh((Context) second);
        }
        if (kind == 11) {
            RefreshManager.getInstance().activityRef = new WeakReference<>(first);
            RefreshManager.getInstance().setCallback((AdPermission) second);
            new MainTaskRunner(14).run();
        }
    }
}
