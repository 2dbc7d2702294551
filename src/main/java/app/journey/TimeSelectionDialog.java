/*
 * Bottom-sheet dialog for choosing a journey date, time and depart or arrive mode. onViewCreated
 * binds the views and gets the activity-scoped JourneyTimeViewModel. It checks the toggle button
 * matching the saved departure mode and gives each button a TimeButtonClickListener with an action
 * number from 0 to 5. The picker starts from the saved hour and minute, or from the current time,
 * which is then saved, when none is stored. Observers on departure mode and picked date use this
 * dialog as lifecycle owner, and dismissal logs an analytics event.
 */
package app.journey;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.dispatch2.ViewTouchListener;
import android.util.Pair;
import app.util2.DeviceUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;
import logging.AppLog;

import java.util.Calendar;

public class TimeSelectionDialog extends BottomSheetDialogFragment {

    public static final int INITIAL_INDEX = 0;

    /**
     * Created with the dialog instance and attached to the time picker in onViewCreated.
     */
    public final TimePickerListener timeChangeListener = new TimePickerListener(this);

    /**
     * Set in onViewCreated and null before it, as is timePicker, so resetToNow must not run
     * earlier.
     */
    public JourneyTimeViewModel viewModel;
    public TimePicker timePicker;

    public TextView dateLabel;
    public ImageButton previousDayButton;
    public ImageButton nextDayButton;
    public MaterialButton nowButton;
    public MaterialButton departButton;
    public MaterialButton arriveButton;
    public MaterialButton anytimeButton;
    public MaterialButtonToggleGroup toggleGroup;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.time_selection, container, false);
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        AnalyticsManager.getInstance()
                .logEvent("CardView_JourneyResult_Time_Exit");
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toggleGroup = view.findViewById(R.id.timeselect_toggle);
        departButton = view.findViewById(R.id.depart_or_arrive);
        arriveButton = view.findViewById(R.id.arrive_or_depart);
        nowButton = view.findViewById(R.id.now_button);
        anytimeButton = view.findViewById(R.id.anytime_button);
        dateLabel = view.findViewById(R.id.date_label);
        previousDayButton = view.findViewById(R.id.previous_date_button);
        nextDayButton = view.findViewById(R.id.next_date_button);

        timePicker = view.findViewById(R.id.timepicker);
        timePicker.setOnTimeChangedListener(timeChangeListener);

        // Uses the 12- or 24-hour style from the device setting.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));

        // Activity scope lets the choices outlive this dialog and be shared with anything using
        // the same activity's provider.
        viewModel = new ViewModelProvider(getActivity()).get(JourneyTimeViewModel.class);


        // Single selection keeps at most one of the toggle buttons checked at a time.
        toggleGroup.setSingleSelection(true);

        // Any mode other than ARRIVE, including null, checks the depart button.
        if(viewModel.getDepartureMode().getValue()==TimeMode.ARRIVE) {
            toggleGroup.check(R.id.arrive_or_depart);

        } else {
            toggleGroup.check(R.id.depart_or_arrive);

        }
        timePicker.setOnTouchListener(new ViewTouchListener(3));

        // The saved mode is checked before this listener is added, so restoring it does not
        // trigger the listener.
        toggleGroup.addOnButtonCheckedListener(new SimpleChangeListener());

        // Action numbers are 0 depart, 1 arrive, 2 now, 3 anytime, 4 previous day and 5 next day;
        // the number tells TimeButtonClickListener which button was pressed.
        departButton.setOnClickListener(new TimeButtonClickListener(this, 0));
        arriveButton.setOnClickListener(new TimeButtonClickListener(this, 1));
        nowButton.setOnClickListener(new TimeButtonClickListener(this, 2));
        anytimeButton.setOnClickListener(new TimeButtonClickListener(this, 3));

        previousDayButton.setOnClickListener(new TimeButtonClickListener(this, 4));

        getResources();
        // In right-to-left layouts both day arrows are flipped horizontally so they point in the
        // reading direction.
        if(DeviceUtils.isRtlLayout()) {
            previousDayButton.setScaleX(-1);
        }

        nextDayButton.setOnClickListener(new TimeButtonClickListener(this, 5));
        getResources();
        if(DeviceUtils.isRtlLayout()) {
            nextDayButton.setScaleX(-1);
        }

        // getDialog is null when the fragment is not shown as a dialog, so the show listener is
        // set only when a dialog exists.
        if(getDialog()!=null) {
            getDialog().setOnShowListener(new BottomSheetShowListener(this));
        }

        // With this fragment as owner, LiveData removes these observers when the dialog is
        // destroyed.
        viewModel.getDepartureMode().observe(this, new DateTimeObserver(this, 0));
        viewModel.getPickedDate().observe(this, new DateTimeObserver(this, 1));
        // A stored pair restores the picker; null means nothing was picked yet, so the picker and
        // the ViewModel take the current time.
        Pair<Integer, Integer> time = viewModel.getPickedTime().getValue();
        if(time==null) {
            resetToNow();

        } else {
            timePicker.setHour(time.first);
            timePicker.setMinute(time.second);
        }

        // The label is computed once here; getPickedDate supplies the current moment if no date
        // was stored, so on first use it shows the time_mode_now string.
        dateLabel.setText(JourneyTimeViewModel.formatDateLabel(getContext(),
                viewModel.getPickedDate().getValue(), false));


        AppLog.log("Z", "setDefaultTime [" + timePicker.getHour() + ":" + timePicker.getMinute() + "]");

    }

    /**
     * Sets the picker to the current hour (0 to 23) and minute and stores the same pair, so picker
     * and ViewModel agree; for example, at 14:05 it stores (14, 5).
     */
    public final void resetToNow() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);

        // Update ViewModel
        viewModel.getPickedTime().setValue(new Pair<>(hour, minute));
    }
}
