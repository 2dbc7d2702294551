/*
 * Runs one of several deferred UI actions, chosen by the kind given at construction, on a payload
 * whose type must match that kind. Kind 0 attaches the keyboard height popup, kind 1 applies
 * purchase state to ads, and kind 2 plays a Lottie animation. Any other kind finishes the splash
 * icon animation; HomeSplashController posts kind 3, 300 ms after its gate opens. A payload of the
 * wrong type fails its cast.
 */
package com.melvovio.isubway.app;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import app.billing2.SubscriptionManager;
import app.debug.HomeBillingCallback;
import com.melvovio.isubway.advertising.AdLauncher;
import com.melvovio.isubway.advertising.AdState;
import keyboard.KeyboardHeightProvider;
import logging.AppLog;
import app.util2.DeviceUtils;

public final class DelayedAction implements Runnable {
    public final int kind;
    public final Object payload;

    public DelayedAction(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object target = payload;
        // kind selects which deferred action runs on the payload
        switch (this.kind) {
            case 0:
                {
                    KeyboardObserverLegacy legacy = (KeyboardObserverLegacy) target;
                    KeyboardHeightProvider provider = legacy.keyboardProvider;
                    if (!provider.isShowing()) {
                        View anchor = provider.anchorView;
                        // Showing the popup needs the anchor attached to a window. Without a token
                        // the show is skipped, but the observer is still wired below.
                        if (anchor.getWindowToken() != null) {
                            provider.setBackgroundDrawable(new ColorDrawable(0));
                            provider.showAtLocation(anchor, 0, 0, 0);
                        }
                    }
                    legacy.keyboardProvider.observer = legacy;
                    return;
                }
            case 1:
                {
                    HomeBillingCallback callback = (HomeBillingCallback) target;
                    boolean subscribed = SubscriptionManager.getInstance().hasPurchases();
                    HomeActivity activity = (HomeActivity) callback.target;
                    if (subscribed) {
                        AdState.markAdsRemoved();
                        DeviceUtils.useDarkNavigationIcons(activity.getWindow());
                    } else if (!activity.adPauseState.isActive()) {
                        AdLauncher.getInstance();
                        AdLauncher.unPauseAds(activity);
                    }
                    return;
                }
            case 2:
                ((LottieAnimationView) target).playAnimation();
                return;
            default:
                {
                    HomeSplashController splash = (HomeSplashController) target;
                    AppLog.log("t", "completeIconAnimationToEnd onboarding?[" + splash.showingOnboarding + "]");
                    // Set before resuming, so any later checkAnimationCanContinue call fails its
                    // !animationPlayed test and posts no second action.
                    splash.animationPlayed = true;
                    LottieAnimationView icon = splash.iconAnimation;
                    icon.resumeAnimation(); // records PLAY_OPTION and resumes the drawable
                    // While onboarding is up the fade waits, and
                    // OnboardingManager.completeOnboarding starts it when onboarding ends.
                    if (!splash.showingOnboarding) {
                        splash.startBackgroundFadeAnimation();
                    }
                    return;
                }
        }
    }
}
