/*
 * Update listener on the splash icon animator. It stops the icon once at the midpoint and hands
 * control to the splash controller's gate check.
 */
package progress;

import android.animation.ValueAnimator;

import com.melvovio.isubway.app.HomeSplashController;

import logging.AppLog;

/**
 * Follows the splash icon animation (kind 2): halfway through, the icon holds (paused) and is
 * marked ready; checkAnimationCanContinue resumes it to the end once every other gate holds.
 */
public final class ProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final HomeSplashController splash;
    public final int kind;

    public ProgressListener(HomeSplashController splash, int kind) {
        this.splash = splash;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Runs on every frame. iconReady makes the pause happen only once, and a splash whose
        // animation has already played is left running. For example, nothing happens at fraction
        // 0.49, and the icon pauses at 0.5.
        if (!splash.iconReady && !splash.animationPlayed && animator.getAnimatedFraction() >= 0.5f) {
            AppLog.log("t", "icon ready");
            splash.iconAnimation.pauseAnimation();
            splash.iconReady = true;
            splash.checkAnimationCanContinue();
        }
    }
}
