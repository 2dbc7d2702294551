package app.journey;

import android.widget.TimePicker;

import logging.AppLog;
import android.util.Pair;

/**
 * Stores each picked hour and minute in the view model as a pair.
 */
public final class TimePickerListener implements TimePicker.OnTimeChangedListener {
    public final TimeSelectionDialog owner;

    public TimePickerListener(TimeSelectionDialog timeDialogFragment) {
        this.owner = timeDialogFragment;
    }

    @Override
    public final void onTimeChanged(TimePicker timePicker, int i, int i2) {
        AppLog.info("Z", "on set time [" + i + "][" + i2 + "]");
        this.owner.viewModel.getPickedTime().setValue(new Pair(i, i2));
    }
}
