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
                // calendar-day distance between the chosen date and today decides which day buttons show
                Calendar picked = Calendar.getInstance();
                picked.setTime((Date) timeDialogFragment.viewModel.getPickedDate().getValue());
                Calendar today = Calendar.getInstance();
                // The distance counts whole calendar days from today to the picked date. The next-day
                // button shows while the date is less than 6 days ahead, the previous-day button
                // while it is after today.
                timeDialogFragment.nextDayButton.setVisibility(daysBetween(today, picked) < 6 ? View.VISIBLE : View.INVISIBLE);
                timeDialogFragment.previousDayButton.setVisibility(daysBetween(today, picked) > 0 ? View.VISIBLE : View.INVISIBLE);
                // Formatting needs a Context, so the label is skipped once the fragment is
                // detached.
                if (timeDialogFragment.getContext() != null) {
                    timeDialogFragment.dateLabel.setText(JourneyTimeViewModel.formatDateLabel(timeDialogFragment.getContext(), date, false));
                    return;
                }
                return;
        }
    }

    /** Whole calendar days from one date to another; the day buttons and the date label use it too. */
    static int daysBetween(Calendar from, Calendar to) {
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        for (Calendar c : new Calendar[]{a, b}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / 86400000.0);
    }
}
