/*
 * Finishes the splash fade. When the fade started by HomeSplashController ends, it hides the
 * splash layout and, if the map is ready, queues a home step on the RemoteConfig executor.
 */
package com.melvovio.isubway.app;

import android.view.animation.Animation;

import logging.AppLog;
import remoteconfig.RemoteConfig;
import app.viewmodel.StateViewModel;

public final class BackgroundFadeListener implements Animation.AnimationListener {
    public final HomeSplashController host;

    public BackgroundFadeListener(HomeSplashController host) {
        this.host = host;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        AppLog.log("t", "startBackgroundFadeAnimation onAnimationEnd");
        HomeSplashController controller = this.host;
        // Any visibility other than VISIBLE makes isSplashVisible false, so
        // checkAnimationCanContinue can no longer pass its gate.
        controller.splashLayout.setVisibility(8);
        HomeActivity activity = controller.mainActivity;
        StateViewModel state = activity.stateViewModel;
        if (state != null && state.getMapReady() != null) {
            RemoteConfig.getInstance().execute(new HomeStepRunner(activity, 8));
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
