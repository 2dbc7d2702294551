/*
 * Links the end of the splash icon animation to onboarding: it logs the splash's showingOnboarding
 * flag and shows onboarding only when that flag is true.
 */
package services;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.melvovio.isubway.app.HomeSplashController;

import logging.AppLog;

/**
 * Listens to the splash icon animation (kind 3): when it ends with onboarding queued
 * (showingOnboarding, set by HomeActivity.triggerOnboardingScreen), onboarding is shown.
 */
public final class SplashAnimatorListener extends AnimatorListenerAdapter {
    public final HomeSplashController splash;
    public final int kind;

    public SplashAnimatorListener(HomeSplashController splash, int kind) {
        this.splash = splash;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AppLog.log("t", "icon animation end, onboarding?[" + splash.showingOnboarding + "]");
        // The flag is read when the animation ends, so it must already be set by then for
        // onboarding to appear.
        if (splash.showingOnboarding) splash.showOnboarding();
    }
}
