/*
 * Treats both a failed consent-form load and a failed consent-info update as non-fatal: each is
 * logged, then the listener, if any, receives onConsentInfoUpdated with whatever
 * ConsentInformation the manager currently holds, so callers continue on the normal path rather
 * than an error path.
 */
package interstitial

import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class ConsentFailureListener(
    val clickListener2: ConsentListener?,
    val consentManager: ConsentManager
) : UserMessagingPlatform.OnConsentFormLoadFailureListener, ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentFormLoadFailure(formError: FormError) {
        AdLog.error("r", "adConsentCheck OnConsentFormLoadFailureListener [${formError.message}]")
        AdLog.logToSdk("r", "loadForm error")

        clickListener2?.onConsentInfoUpdated(consentManager.information)
    }

    override fun onConsentInfoUpdateFailure(formError: FormError) {
        AdLog.debug("r", "onConsentInfoUpdateFailure [${formError.message}]")
        AdLog.logToSdk("r", "check consent error")
        clickListener2?.onConsentInfoUpdated(consentManager.information)
    }
}
