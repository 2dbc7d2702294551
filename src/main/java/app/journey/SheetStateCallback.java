/*
 * Logs each slide offset and state change of the time-picker sheet. When a drag begins (state 1,
 * STATE_DRAGGING), it sets the sheet back to expanded, so the user cannot drag it away.
 */
package app.journey;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import logging.AppLog;

public final class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    @Override
    public final void onSlide(View view, float f) {
        AppLog.info("Z", "timepicker onSlide offset[" + f + "]");
    }

    @Override
    public final void onStateChanged(View view, int i) {
        AppLog.log("Z", "timepicker onStateChanged newState[" + i + "]");
        // a drag puts the sheet straight back into the expanded state
        if (i == 1) {
            BottomSheetBehavior.from(view).setState(3);
        }
    }
}
