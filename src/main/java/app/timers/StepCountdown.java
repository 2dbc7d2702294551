/*
 * A one-shot timer that, when it runs out, shows the step-through tooltip above the given button,
 * and only once.
 */
package app.timers;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import app.support.MultiRoleHandler;

import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;

/**
 * The step-through tooltip timer (HomeActivityObserver.showStepThruTooltip): when it runs out
 * while the step-through title still shows, the step-through tooltip (type 5) points at the next
 * button and is counted as seen.
 */
public final class StepCountdown extends CountDownTimer {
    private final MultiRoleHandler handler;
    private final View title;
    private final HomeActivity activity;
    private final Button button;

    public StepCountdown(MultiRoleHandler handler, long millis, View title, HomeActivity activity, Button button) {
        // The interval equals the whole duration, so ticks are rare and onTick ignores them; only
        // onFinish acts.
        super(millis, millis);
        this.handler = handler;
        this.title = title;
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Returns early when the activity is closing, when the title is no longer visible, or when
        // the tooltip is already recorded, so a stale tooltip is never shown.
        if (activity.isFinishing() || title.getVisibility() != View.VISIBLE || handler.hasUserSeenTooltip(5)) {
            return;
        }
        MultiRoleHandler.createTooltipBuilder(activity, activity, R.string.tooltip_step_thru, 6).build().showAlignTop(button);
        // Recorded right after showing, so the hasUserSeenTooltip check stops any later timer from
        // showing it again.
        handler.recordTooltipShown(5);
    }
}
