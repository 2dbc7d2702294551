/*
 * Handles the time dialog's buttons, with the action code fixed at construction: 0 leave-at, 1
 * arrive-by, 2 update, 3 reset, 4 previous day, and any other value next day. Mode and day buttons
 * only edit the pending values departureMode and pickedDate. Update copies the pending values into
 * the committed LiveData and closes the dialog.
 */
package app.journey;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.google.android.material.button.MaterialButton;
import com.melvovio.analytics.AnalyticsManager;

import java.util.Calendar;
import java.util.Date;

import logging.AppLog;
import android.util.Pair;

public final class TimeButtonClickListener implements View.OnClickListener {
    public final int action;
    public final TimeSelectionDialog owner;

    public TimeButtonClickListener(TimeSelectionDialog timeDialogFragment, int i) {
        this.action = i;
        this.owner = timeDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        TimeSelectionDialog timeDialogFragment = this.owner;
        switch (this.action) {
            case 0:
                AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_Time_Leave");
                timeDialogFragment.viewModel.getDepartureMode().setValue(TimeMode.LEAVE);
                MaterialButton leaveButton = timeDialogFragment.departButton;
                // The toggle button is checked only if it is not already, so the visible selection
                // matches the mode just set.
                if (!leaveButton.isChecked()) {
                    leaveButton.setChecked(true);
                    return;
                }
                return;
            case 1:
                AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_Time_Arrive");
                timeDialogFragment.viewModel.getDepartureMode().setValue(TimeMode.ARRIVE);
                MaterialButton arriveButton = timeDialogFragment.arriveButton;
                if (!arriveButton.isChecked()) {
                    arriveButton.setChecked(true);
                    return;
                }
                return;
            case 2:
                // The analytics label is the formatted date plus the picker's raw hour and minute,
                // unpadded, so 9:05 appears as "9:5".
                String str = JourneyTimeViewModel.formatDateLabel(timeDialogFragment.getContext(), (Date) timeDialogFragment.viewModel.getPickedDate().getValue(), false) + " - " + timeDialogFragment.timePicker.getHour() + ":" + timeDialogFragment.timePicker.getMinute();
                Bundle bundle = new Bundle();
                bundle.putString("time_from_now", str);
                AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_Time_Update", bundle);
                AppLog.info("Z", "update pressed");
                JourneyTimeViewModel timeViewModel = timeDialogFragment.viewModel;
                AppLog.info("b0", "triggerRefresh type[" + timeViewModel.getDepartureMode().getValue() + "]");
                // The pending mode goes to timeType, the pickedTime pair to tripTime and
                // pickedDate to dateLive. dateLive and lastUpdate are created on first use.
                timeViewModel.getTimeType().setValue(timeViewModel.getDepartureMode().getValue());
                timeViewModel.getTripTime().setValue((Pair) timeViewModel.getPickedTime().getValue());
                if (timeViewModel.dateLive == null) {
                    timeViewModel.dateLive = new MutableLiveData<>(null);
                }
                timeViewModel.dateLive.setValue(timeViewModel.getPickedDate().getValue());
                if (timeViewModel.lastUpdate == null) {
                    timeViewModel.lastUpdate = new MutableLiveData<>(Boolean.valueOf(false));
                }
                // lastUpdate turns true only after the three committed values are set, so its
                // observers already see the new mode, time and date.
                timeViewModel.lastUpdate.setValue(Boolean.valueOf(true));
                // Only update dismisses the dialog; every other action leaves it open.
                timeDialogFragment.getDialog().dismiss();
                return;
            case 3:
                AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_Time_Reset");
                AppLog.info("Z", "timepicker reset pressed");
                JourneyTimeViewModel resetViewModel = timeDialogFragment.viewModel;
                // The pending mode and date are set back to NOW and the current moment before the
                // dialog's resetToNow runs.
                resetViewModel.getDepartureMode().setValue(TimeMode.NOW);
                resetViewModel.getPickedDate().setValue(Calendar.getInstance().getTime());
                timeDialogFragment.resetToNow();
                return;
            case 4:
                AppLog.info("Z", "Previous Date Button pressed");
                JourneyTimeViewModel previousViewModel = timeDialogFragment.viewModel;
                // daysBetween compares calendar days, not elapsed time. A date tomorrow at 00:30
                // counts as one day ahead even if fewer than 24 hours away, so going back from it
                // lands on today.
                Calendar instance = Calendar.getInstance();
                instance.setTime((Date) previousViewModel.getPickedDate().getValue());
                Calendar instance2 = Calendar.getInstance();
                // Going back works only while the date is after today.
                if (DateTimeObserver.daysBetween(instance2, instance) > 0) {
                    AppLog.info("b0", "decreased day by 1");
                    // Moving 24 hours keeps the time of day.
                    instance.add(Calendar.HOUR_OF_DAY, -24);
                    previousViewModel.getPickedDate().setValue(instance.getTime());
                } else {
                    AppLog.info("b0", "decrease day rejected");
                }
                return;
            default:
                AppLog.info("Z", "Next Date Button pressed");
                JourneyTimeViewModel nextViewModel = timeDialogFragment.viewModel;
                Calendar instance3 = Calendar.getInstance();
                instance3.setTime((Date) nextViewModel.getPickedDate().getValue());
                Calendar instance4 = Calendar.getInstance();
                // From 5 days ahead, the date moves to 6; at 6, the press is rejected. The
                // reachable range is therefore today through six days ahead, matching the
                // day-button visibility rules.
                if (DateTimeObserver.daysBetween(instance4, instance3) < 6) {
                    AppLog.info("b0", "increased day by 1");
                    instance3.add(Calendar.HOUR_OF_DAY, 24);
                    nextViewModel.getPickedDate().setValue(instance3.getTime());
                    return;
                }
                AppLog.info("b0", "increase day rejected");
                return;
        }
    }
}
