/*
 * One CountDownTimer serves two jobs, chosen by the constructor and recorded in type. Type 0 is a
 * 4-second debug-indicator timer owned by AdLauncher; type 1 is a 3-second countdown that may show
 * a rating prompt. Both tick every second, and only type 1 logs its ticks.
 */
package com.melvovio.isubway.advertising;

import app.galsatro.AppUsage;

import rating.RatingSession;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import logging.AppLog;

import java.lang.ref.WeakReference;

public final class BlendedAdTimer extends CountDownTimer {
    // 0: blended ad debug indicator, 1: rating prompt countdown
    public final int type;
    /**
     * What owner and target hold depends on type; the casts in onFinish rely on the matching
     * constructor having set them.
     */
    public final Object owner;
    public final Object target;

    public BlendedAdTimer(RatingSession session, WeakReference activityRef) {
        super(3000L, 1000L);
        type = 1;
        target = session;
        owner = activityRef;
    }

    public BlendedAdTimer(AdLauncher launcher, TextView view) {
        super(4000L, 1000L);
        type = 0;
        owner = launcher;
        target = view;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (type != 0) {
            AppLog.log("a", "Countdown onTick [" + millisUntilFinished / 1000L + "]");
        }
    }

    @Override
    public final void onFinish() {
        // Type 0 resets the indicator's text and colour, then clears the launcher's countdownTimer
        // so that the next triggerInteraction can start a new timer.
        if (type == 0) {
            TextView view = (TextView) target;
            view.setText("Blended ad timer - not active");
            view.setBackgroundColor(view.getContext().getColor(2131099735));
            ((AdLauncher) owner).countdownTimer = null;
        } else {
            AppLog.log("a", "Countdown onFinish");
            RatingSession session = (RatingSession) target;
            // The prompted flag allows at most one prompt per session, even if several timers
            // finish.
            if (!session.prompted) {
                session.prompted = true;

                // If the activity has already been collected, no prompt is shown, but prompted
                // stays set.
                Activity activity = (Activity) ((WeakReference) owner).get();

                if (activity != null) {
                    AppUsage.showRatingPrompt(activity);
                }
            }
        }
    }
}
