/*
 * Two small state holders. AdPauseState exposes a plain flag through isActive. StepThroughStatus
 * acts only when hidden: it cancels any CountDownTimer held as the payload of MultiRoleHandler's
 * type-twelve instance.
 */
package com.melvovio.isubway.app

import android.os.CountDownTimer
import app.support.MultiRoleHandler

/** Whether ads are held back by this activity: set while one of its dialogs shows (onShow / onDismiss). */
class AdPauseState {
    @JvmField var active = false

    fun isActive(): Boolean = active
}

/**
 * The step-through's status: the tooltip that points at its next button (StepCountdown, held by
 * the tooltip handler). Hiding it while the step-through sheet is dragged cancels a pending one;
 * the next leg brings it back (HomeActivityObserver kind 19).
 */
class StepThroughStatus {
    fun setShown(shown: Boolean) {
        if (!shown) {
            // The as? cast turns a null payload, or one of any other type, into a no-op. Showing
            // does nothing here.
            val pending = MultiRoleHandler.getTypeTwelveInstance().payload as? CountDownTimer
            pending?.cancel()
        }
    }
}
