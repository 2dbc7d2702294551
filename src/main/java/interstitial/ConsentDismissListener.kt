/*
 * Runs after the consent form closes, but only while the activity is alive. It records the consent
 * date through ConsentManager, bumps a daily counter and logs it as an analytics event, applies
 * consent settings resolved for the activity, starts loading a fresh consent form, refreshes
 * remote config and finally reports the current ConsentInformation to the listener. Any exception
 * in these steps is passed to onConsentError instead.
 */
package interstitial

import android.app.Activity
import android.os.Bundle
import com.melvovio.analytics.AnalyticsManager
import app.util.EventCounter
import app.util2.sharedGdprConsent
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import consent.GdprConsent
import remoteconfig.RemoteConfig

class ConsentDismissListener(
    val consentManager: ConsentManager,
    val listener: ConsentListener?,
    val activity: Activity
) : ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(formError: FormError?) {
        AdLog.debug("r", "adConsentCheck onConsentFormDismissed [$formError]")
        AdLog.logToSdk("r", "adConsentCheck onConsentFormDismissed [$formError]")
        // With a destroyed activity nothing is saved and the listener hears nothing.
        if (!activity.isDestroyed) {
            try {
                consentManager.saveConsentDate(activity)
                val closingTracker = Bundle()
                val closingCount = EventCounter.incrementDailyCounter(activity, "Ads_consent_closed_form").toLong()
                closingTracker.putLong("count", closingCount)
                AnalyticsManager.getInstance().logEvent("Ads_consent_closed_form", closingTracker)
                if (!activity.isDestroyed) {
                    sharedGdprConsent
                    val consentType: Int = GdprConsent.resolveConfig(activity)
                    sharedGdprConsent
                    sharedGdprConsent.setConsent(GdprConsent.consentSettings(consentType))
                }
                AdLog.debug("r", "adConsentCheck loadForm")
                // The reload uses a loader with no listener, so its results only replace
                // consentManager.form and adjust consent settings, leaving a form ready for a
                // later showForm call without a second notification.
                UserMessagingPlatform.loadConsentForm(
                    activity,
                    ConsentFormLoader(consentManager, null, activity),
                    ConsentFailureListener(
                        null,
                        consentManager
                    )
                )
                RemoteConfig.getInstance().refresh()
                AdLog.debug("r", "adConsentCheck onConsentFormDismissed notify handled")
                AdLog.logToSdk("r", "adConsentCheck onConsentFormDismissed notify handled")
                listener?.onConsentInfoUpdated(consentManager.information)
            } catch (e: Exception) {
                listener?.onConsentError(e)
            }
        }
    }
}
