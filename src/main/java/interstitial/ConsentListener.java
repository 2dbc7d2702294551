/*
 * Callbacks for Google UMP consent results: consent info updated, a form ready, or an error.
 */
package interstitial;

import com.google.android.ump.ConsentInformation;

public interface ConsentListener
{
    void onConsentInfoUpdated(ConsentInformation consentInfo);
    void onConsentFormReady(ConsentInformation consentForm);
    void onConsentError(Exception e);
}
