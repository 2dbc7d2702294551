/*
 * Holds the journey time choices as LiveData: picked date, picked hour and minute pair, departure
 * mode, time type, trip time and two untyped values. Each getter creates its LiveData on first
 * call with a default, so the public fields stay null until then and callers should use the
 * getters. TimeSelectionDialog gets this model from an activity-scoped ViewModelProvider. The
 * static formatDateLabel turns a date into a label relative to today.
 */
package app.journey;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import android.util.Pair;
import com.melvovio.isubway.R;

import java.util.Calendar;
import java.util.Date;

public class JourneyTimeViewModel extends ViewModel {
    
    public MutableLiveData<Date> pickedDate ;
    public MutableLiveData<Pair<Integer, Integer>> pickedTime ;

    public MutableLiveData<TimeMode> timeType;
    public MutableLiveData tripTime;
    public MutableLiveData<TimeMode>  departureMode;
    public MutableLiveData dateLive;
    public MutableLiveData lastUpdate;


    public final MutableLiveData getTripTime() {
        if(tripTime ==null) {
            tripTime = new MutableLiveData<>(null);
        }
        return tripTime;
    }

    public final MutableLiveData<TimeMode> getTimeType() {
        if(timeType ==null) {
            timeType = new MutableLiveData<>(TimeMode.NOW);
        }
        return timeType;
    }

    public final MutableLiveData<Date> getPickedDate() {
        if(pickedDate ==null) {
            // The default is the moment this getter first runs, not when the ViewModel was
            // created.
            pickedDate = new MutableLiveData<>(Calendar.getInstance().getTime());
        }
        return pickedDate;
    }

    public final MutableLiveData<Pair<Integer, Integer>> getPickedTime() {
        if(pickedTime ==null) {
            // null means no time picked yet; TimeSelectionDialog then sets the picker to the
            // current time and stores it here.
            pickedTime = new MutableLiveData<>(null);
        }
        return pickedTime;
    }

    public final MutableLiveData<TimeMode>  getDepartureMode() {
        if(departureMode ==null) {
            // Defaults to LEAVE; the dialog checks the arrive button only when the value is
            // ARRIVE.
            departureMode = new MutableLiveData<>(TimeMode.LEAVE);
        }
        return departureMode;
    }
    
    /**
     * d must not be null. A date on today's calendar day gives time_mode_now, and one on the next
     * calendar day gives time_mode_tomorrow. For example, today the 14th and d the 15th gives tomorrow.
     */
    public static String formatDateLabel(Context context, Date d, boolean compact) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        Calendar today = Calendar.getInstance();
        
        // Day count comes from DateTimeObserver.daysBetween; any count other than 0 or 1 falls
        // through to the weekday format.
        if (DateTimeObserver.daysBetween(today, cal) == 0) {
            return context.getString(R.string.time_mode_now);
        }

        if(DateTimeObserver.daysBetween(today, cal) == 1) {
            return context.getString(R.string.time_mode_tomorrow);
        }
        // compact gives only the full weekday name; otherwise the weekday, two-digit day of month
        // and abbreviated month, all in the device locale.
        CharSequence dateText = DateFormat.format(
                compact? "EEEE" : "EEEE dd MMM", cal);

        return dateText.toString();
    }
    
}
