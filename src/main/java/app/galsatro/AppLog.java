/*
 * Static logging helpers that write to the Android log only once MapManager.blacklistChecked is
 * true. Errors and JS messages are also appended to the in-memory history lists whatever the flag
 * holds, and JS entries are prefixed with a time from timeFormat. Debug messages keep no history.
 */
package app.galsatro;

import android.util.Log;

import app.map.MapManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public abstract class AppLog {
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);

    public static final ArrayList<String> logHistory = new ArrayList<>();
    public static final ArrayList<String> jsLogHistory = new ArrayList<>();

    public static void logDebug(String logTag, String s) {
        if (MapManager.blacklistChecked)
            Log.d("SVGLib[" + logTag + "]", s);
    }

    public static void logError(String logTag, String s) {
        // The error is added before the flag check, so it is kept even while nothing reaches the
        // Android log.
        logHistory.add("[" + logTag + "] " + s);

        if (MapManager.blacklistChecked)
            Log.e("SVGLib[" + logTag + "]", s);
    }

    public static void logJs(String s) {
        String currTime = timeFormat.format(Calendar.getInstance().getTime());
        jsLogHistory.add("[" + currTime + "] " + s);

        if (MapManager.blacklistChecked)
            Log.d("SVGLib JS[" + currTime + "]", s);
    }
}
