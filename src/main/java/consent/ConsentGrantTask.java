/*
 * Runnable that applies a consent decision for one activity when run, so it can be posted and
 * executed later. Mode 0 only stores the decision in the shared AdvertisingSettings instance. Any
 * other mode also logs, marks consent in the AppLovin SDK and passes it to each ad held in the
 * settings.
 */
package consent;

import app.transform.AdvertisingSettings;

import interstitial.AdLog;
import interstitial.AdMarker;

import androidx.fragment.app.FragmentActivity;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.melvovio.advertising.MelvovioBanner;

import java.util.ArrayList;

public final class ConsentGrantTask implements Runnable {
    public final FragmentActivity activity;
    public final boolean granted;
    public final int mode;

    public ConsentGrantTask(FragmentActivity activity, boolean granted, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.granted = granted;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AdvertisingSettings.getInstance().setConsent(activity, granted);
                break;
            // Every mode other than 0, for example 1, lands here.
            default:
                AdvertisingSettings settings = AdvertisingSettings.getInstance();

                AdLog.debug("d", "grantConsent");
                AdLog.logToSdk("d", "consent granted (onboarding)");
                // The decision is stored in the settings before any SDK is told.
                settings.setConsent(activity, granted);

                AdLog.debug("d", "grantConsentInSdks");
                // The literal true is passed here, so this call marks consent whatever `granted`
                // holds.
                AppLovinPrivacySettings.setHasUserConsent(true, activity);

                // Null entries are skipped. A failed MelvovioBanner cast or an exception from
                // onGrantedConsent is swallowed, so one ad cannot stop the rest.
                for (AdMarker inter : (ArrayList<AdMarker>) settings.ads) {
                    if (inter != null) try {
                        MelvovioBanner banner = (MelvovioBanner) inter;
                        AdLog.debug("MelvovioBanner", "onGrantedConsent");
                        banner.onGrantedConsent();
                    } catch (Exception e) {}
                }
                break;
        }
    }
}
