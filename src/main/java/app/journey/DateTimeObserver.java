package app.journey;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.Calendar;
import java.util.Date;

/**
 * kind 0 handles departure mode changes; any other kind handles date changes.
 */
public final class DateTimeObserver implements Observer {
    public final int kind;
    public final TimeSelectionDialog owner;

    public DateTimeObserver(TimeSelectionDialog timeDialogFragment, int i) {
        this.kind = i;
        this.owner = timeDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        TimeSelectionDialog timeDialogFragment = this.owner;
        switch (this.kind) {
            case 0:
                // Only NOW checks the leave button; other modes leave the buttons as they are.
                if (((TimeMode) obj) == TimeMode.NOW) {
                    timeDialogFragment.departButton.setChecked(true);
                }
                return;
            default:
                Date date = (Date) obj;
                // day-of-month distance between the chosen date and today decides which day buttons show
                View nextDay = timeDialogFragment.nextDayButton;
                JourneyTimeViewModel timeViewModel = timeDialogFragment.viewModel;
                Calendar instance = Calendar.getInstance();
                instance.setTime((Date) timeViewModel.getPickedDate().getValue());
                Calendar instance2 = Calendar.getInstance();
                // Calendar field 5 is the day of the month. The next-day button shows while the
                // date is less than 6 days ahead, the previous-day button while it is after today.
                // Across a month end the difference goes negative, for example the 2nd minus the
                // 30th gives -28.
                nextDay.setVisibility(instance.get(5) - instance2.get(5) < 6 ? View.VISIBLE : View.INVISIBLE);
                View previousDay = timeDialogFragment.previousDayButton;
                JourneyTimeViewModel timeViewModel2 = timeDialogFragment.viewModel;
                Calendar instance3 = Calendar.getInstance();
                instance3.setTime((Date) timeViewModel2.getPickedDate().getValue());
                Calendar instance4 = Calendar.getInstance();
                previousDay.setVisibility(instance3.get(5) - instance4.get(5) > 0 ? View.VISIBLE : View.INVISIBLE);
                // Formatting needs a Context, so the label is skipped once the fragment is
                // detached.
                if (timeDialogFragment.getContext() != null) {
                    timeDialogFragment.dateLabel.setText(JourneyTimeViewModel.formatDateLabel(timeDialogFragment.getContext(), date, false));
                    return;
                }
                return;
        }
    }
}
