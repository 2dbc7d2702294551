/*
 * Collects ad-related log lines in two in-memory lists: tagLog for debug, error and info entries,
 * and adLog for recordAdLog entries. Each entry is stamped with HH:mm:ss. Logcat output is
 * suppressed while logcatSilent is true, and logToSdk forwards a line to AdLogger instead.
 * Failures while formatting or logging are printed and swallowed, so logging never throws to
 * callers.
 */
package interstitial;

import android.text.format.DateFormat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import app.adlog.AdLogger;

public abstract class AdLog {
    /**
     * Starts true, so by default entries only reach the lists and never reach logcat.
     */
    public static boolean logcatSilent = true;
    public static final ArrayList adLog = new ArrayList();
    public static final ArrayList tagLog = new ArrayList();

    public static void appendLog(String tag, String level, String message) {
        try {
            // Example: tag X, level d and message hi at 14:03:05 become "[14:03:05][d] X: hi".
            tagLog.add("[" + DateFormat.format("HH:mm:ss", Calendar.getInstance().getTime()).toString() + "][" + level + "] " + tag + ": " + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void debug(String tag, String message) {
        if (!logcatSilent) {
            Log.d(tag, message);
        }
        appendLog(tag, "d", message);
    }

    public static void error(String tag, String message) {
        if (!logcatSilent) {
            Log.e(tag, message);
        }
        appendLog(tag, "e", message);
    }

    public static void info(String tag, String message) {
        if (!logcatSilent) {
            Log.i(tag, message);
        }
        appendLog(tag, "i", message);
    }

    public static void logToSdk(String tag, String message) {
        try {
            // Prefixes the tag as "[tag] message" before handing the line to AdLogger.
            AdLogger.Companion.getInstance().log("[" + tag + "] " + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordAdLog(String message) {
        try {
            adLog.add("[" + DateFormat.format("HH:mm:ss", Calendar.getInstance().getTime()).toString() + "] " + message);
            if (!logcatSilent) {
                Log.d("**ADLOG**", message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
