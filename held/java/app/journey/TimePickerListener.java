package app.journey;

import android.widget.TimePicker;

import logging.AppLog;
import app.time.MarkerResult;

/**
 * Stores each picked hour and minute in the view model as a MarkerResult.
 */
public final class TimePickerListener implements TimePicker.OnTimeChangedListener {
    public final TimeDialogFragment owner;

    public TimePickerListener(TimeDialogFragment timeDialogFragment) {
        this.owner = timeDialogFragment;
    }

    @Override
    public final void onTimeChanged(TimePicker timePicker, int i, int i2) {
        AppLog.info("Z", "on set time [" + i + "][" + i2 + "]");
        this.owner.timeViewModel.getTimeLiveData().setValue(new MarkerResult(i, i2));
    }
}
