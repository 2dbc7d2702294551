/*
 * Owns the consent state shared by the loader and listener classes: information is set by
 * checkConsent and form by ConsentFormLoader once a form loads. checkConsent must run first;
 * showForm does nothing until both are set, and returns whether it displayed the form. Each
 * display logs an analytics event with days and sessions since the last saved consent, and the
 * dismiss listener then calls saveConsentDate, which keeps a history of consent times in the GDPR
 * preferences. The companion reads IAB TCF values from default shared preferences.
 */
package interstitial

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import com.melvovio.analytics.AnalyticsManager
import app.util.EventCounter
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ConsentManager {
    var information: ConsentInformation? = null
    var form: ConsentForm? = null

    fun checkConsent(activity: Activity, listener: ConsentListener) {
        AdLog.debug("r", "adConsentCheck")
        AdLog.logToSdk("r", "check consent")
        val consentRequestParameters = ConsentRequestParameters.Builder().build()
        // The information is fetched again on every check and overwrites the stored field.
        information = UserMessagingPlatform.getConsentInformation(activity)

        information?.requestConsentInfoUpdate(
            activity,
            consentRequestParameters,
            ConsentFormLoader(this, activity, listener),
            ConsentFailureListener(listener, this)
        )
    }

    fun showForm(
        activity: Activity,
        listener: ConsentListener?
    ) : Boolean {
        var showing = false
        // Both fields must be set, which happens only after checkConsent and a successful form
        // load; otherwise nothing is logged and false is returned.
        if (form != null && information != null) {
            AdLog.debug("r", "adConsentCheck loadForm required")
            AdLog.logToSdk("r", "adConsentCheck loadForm required")
            val bundle = Bundle()
            val dailies: SharedPreferences = activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE)
            val lastConsentTime: Long = dailies.getLong("google_consent_date_last", 0L)

            // Zero means no consent has been saved yet, so days is reported as 0.
            if (lastConsentTime == 0L) {
                bundle.putLong("days", 0L)
            } else {
                val consentDuration: Long = System.currentTimeMillis() - lastConsentTime
                // Whole days, truncated: 129,600,000 ms elapsed is 1.5 days and gives 1. The
                // divisor 86,400,000 fits in an Int.
                val consentDays: Long = consentDuration / (3600000 * 24)
                bundle.putLong("days", consentDays)
            }
            bundle.putLong("sessions", dailies.getLong("sessions_since_consent", 0L))
            val showFormCount = EventCounter.incrementDailyCounter(activity, "Ads_consent_show_form").toLong()
            bundle.putLong("count", showFormCount)
            AnalyticsManager.getInstance().logEvent("Ads_consent_show_form", bundle)
            AdLog.logToSdk("r", "show consent form")
            form?.show(
                activity,
                ConsentDismissListener(this, listener, activity)
            )
            // True only means the show call was made; the outcome of the form arrives later in
            // ConsentDismissListener.
            showing = true
        }
        return showing
    }

    fun saveConsentDate(context: Context) {
        AdLog.debug("r", "saveConsentGrantData")
        val preferences: SharedPreferences = context.getSharedPreferences("GDPR", Context.MODE_PRIVATE)
        val edit: SharedPreferences.Editor = preferences.edit()

        // Get the current date
        val currentDate: Date = Calendar.getInstance().time

        // Format the date to a readable string
        val dateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss ZZZ", Locale.ROOT)
        val formattedDate = dateFormat.format(currentDate)

        // With no information held nothing is written, not even the date, because apply runs only
        // inside this block.
        information?.also {
            edit.putInt("google_consent", it.consentStatus)

            val prevConsent = preferences.getString("google_consent_date", "")
            // The first save stores a single timestamp; later saves append with a comma and space,
            // so two saves read "first, second".
            if (prevConsent == "") {
                edit.putString("google_consent_date", formattedDate)
                AdLog.debug("r", "saveConsentGrantData consent time $formattedDate")
            } else {
                AdLog.debug("r", "saveConsentGrantData append new time $formattedDate")
                edit.putString(
                    "google_consent_date",
                    "${preferences.getString("google_consent_date", "")}, $formattedDate"
                )
            }
            AdLog.logToSdk("r", "Save consent date $formattedDate")
            // Set the current time in milliseconds. We can use this to calculate time of consent update.
            edit.putLong("google_consent_date_last", System.currentTimeMillis())
            // Reset sessions since consent
            edit.putLong("sessions_since_consent", 0L)
            edit.apply()
        }
    }

    companion object {
        var instance: ConsentManager? = null

        /** The IAB TCF consent string the consent form stored (IABTCF_TCString), or null. */
        @JvmStatic
        fun getTcfString(context: Context?): String? =
            if (context == null) null else PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", null)

        /**
         * Returns every default-preference entry whose key starts with IABTCF, matched
         * case-insensitively, with values of their stored types.
         */
        fun getIabTcfEntries(context: Context): LinkedHashMap<String, Any?> {
            val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val keys = preferences.all
            return LinkedHashMap<String, Any?>(keys.filterKeys { it.startsWith("IABTCF", true) })
        }
    }

    // Names the debug screen uses (app/debug).
    val consentInfo: ConsentInformation? get() = information

    val consentForm: ConsentForm? get() = form

    /**
     * A null activity returns false without touching the form.
     */
    fun showConsentForm(activity: Activity?, listener: ConsentListener?): Boolean =
        if (activity == null) false else showForm(activity, listener)
}
