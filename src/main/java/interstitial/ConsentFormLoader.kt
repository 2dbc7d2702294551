/*
 * Drives the success side of the consent flow in two steps. A successful consent-info update
 * either starts loading the form, with a new loader sharing the same listener, or, when no form is
 * available, applies consent setting 6 and reports the update. A loaded form is stored on the
 * ConsentManager for showForm, announced through onConsentFormReady, and then handled by consent
 * status. Every path that reaches the listener passes consentManager.information, so the two
 * callbacks share state only through the manager.
 */
package interstitial

import android.app.Activity
import app.util2.sharedGdprConsent
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import app.async2.AdConfigNames
import consent.GdprConsent

class ConsentFormLoader(
    val consentManager: ConsentManager,
    val listener: ConsentListener?,
    val activity: Activity
) : ConsentInformation.OnConsentInfoUpdateSuccessListener, UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    /**
     * Same as the primary constructor with activity and listener swapped;
     * ConsentManager.checkConsent uses this order.
     */
    constructor(
        consentManager: ConsentManager,
        activity: Activity,
        listener: ConsentListener?
    ) : this(consentManager, listener, activity)

    override fun onConsentInfoUpdateSuccess() {
        AdLog.debug("r", "adConsentCheck onConsentInfoUpdateSuccess")
        // Any exception here, including one from loadConsentForm, is reported through
        // onConsentError.
        try {
            val updateSuccessConsentInformation = consentManager.information
            if (updateSuccessConsentInformation != null &&
                updateSuccessConsentInformation.isConsentFormAvailable
            ) {
                AdLog.debug("r", "adConsentCheck onConsentInfoUpdateSuccess isConsentFormAvailable")
                AdLog.debug("r", "adConsentCheck loadForm")
                UserMessagingPlatform.loadConsentForm(
                    activity,
                    ConsentFormLoader(consentManager, listener, activity),
                    ConsentFailureListener(listener, consentManager)
                )
            } else {
                // The consent setting is skipped once the activity is destroyed, but the listener
                // is still notified below.
                if (!activity.isDestroyed) {
                    sharedGdprConsent
                    sharedGdprConsent.setConsent(GdprConsent.consentSettings(6))
                }
                AdLog.debug("r", "adConsentCheck onConsentInfoUpdateSuccess no form available")
                AdLog.logToSdk("r", "check consent no form")
                listener?.onConsentInfoUpdated(consentManager.information)
            }
        } catch (e: Exception) {
            listener?.onConsentError(e)
        }
    }

    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        consentManager.form = form
        val infoForLoadForm = consentManager.information
        AdLog.debug(
            "r",
            "loadConsentForm loadForm loaded [" + infoForLoadForm?.consentStatus + "]"
        )
        val consentStatusStr = "loadConsentForm loadForm loaded [${infoForLoadForm?.consentStatus}]"
        AdLog.logToSdk("r", consentStatusStr)
        listener?.onConsentFormReady(infoForLoadForm)
        // Status values follow the log labels: 0 unknown, 1 not required, 2 required, 3 obtained.
        // A null status, when no information is held, matches no branch and nothing further
        // happens.
        when (infoForLoadForm?.consentStatus) {
            0 -> {
                AdLog.debug("r", "loadConsentForm loadForm unknown")
                AdLog.logToSdk("r", "loadForm unknown")
                listener?.onConsentInfoUpdated(infoForLoadForm)
            }
            1 -> {
                AdLog.debug("r", "loadConsentForm loadForm not required")
                AdLog.logToSdk("r", "loadForm not required")
                if (!activity.isDestroyed) {
                    sharedGdprConsent
                    sharedGdprConsent.setConsent(GdprConsent.consentSettings(6))
                }
                listener?.onConsentInfoUpdated(infoForLoadForm)
            }
            // Required leaves the listener without an update; the form stays stored so the caller,
            // already told by onConsentFormReady, can call ConsentManager.showForm.
            2 -> {
                AdLog.debug("r", "loadConsentForm loadForm required")
                AdLog.logToSdk("r", "loadForm required")
            }
            3 -> {
                AdLog.debug("r", "loadConsentForm loadForm obtained")
                AdLog.logToSdk("r", "loadForm obtained")
                // Obtained applies settings resolved from the activity's stored config rather than
                // the fixed setting used for not required.
                if (!activity.isDestroyed) {
                    sharedGdprConsent
                    val consentType: Int = GdprConsent.resolveConfig(activity)
                    AdLog.debug(
                        "r",
                        "loadForm obtained. config = " + AdConfigNames.consentTypeName(consentType)
                    )
                    sharedGdprConsent
                    sharedGdprConsent.setConsent(GdprConsent.consentSettings(consentType))
                }
                listener?.onConsentInfoUpdated(infoForLoadForm)
            }
        }
    }
}
