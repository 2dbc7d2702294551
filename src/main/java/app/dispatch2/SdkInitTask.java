/*
 * Runnable whose mode, fixed at construction, selects one job: calls into Rb or u9, a timestamp
 * write to one of two preference files, a ProfileInstaller profile write, or, for any other mode,
 * applying GDPR consent to the ad SDKs. The consent branch reads the UMP consent status and a
 * separately stored status, then builds a JSON gdpr object. It passes that object to InMobi and
 * CampaignPreloader. It starts Mobile Ads only on the first such run in the process, through the
 * shared AdsState.initialized flag. The state it shares with other code lives in static fields of
 * AdState, GdprConsent, AdsState and CampaignPreloader.
 */
package app.dispatch2;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.inmobi.media.Rb;
import com.inmobi.media.u9;
import com.inmobi.sdk.InMobiSdk;
import com.melvovio.isubway.advertising.AdState;

import campaign.CampaignPreloader;

import consent.GdprConsent;

import interstitial.AdLog;
import interstitial.AdmobInitListener;
import interstitial.AdsState;

import app.adlog.AdLogger;

import app.util2.DeviceUtils;

import app.viewmodel.StateViewModel;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkInitTask implements Runnable {
    public final int mode;
    public final Context context;

    /**
     * Any mode outside 0 to 6 falls through to the consent branch in run, so an unexpected value
     * triggers the SDK setup.
     */
    public SdkInitTask(Context context, int i) {
        this.mode = i;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Rb.b(this.context);
                return;
            case 1:
                Rb.d(this.context);
                return;
            case 2:
                u9.a(this.context);
                return;
            case 3:
                Context context = this.context;
                // A null context is skipped silently, and no timestamp is recorded.
                if (context == null) {
                    return;
                }
                // Saves the current time in epoch milliseconds under LAST_CAMPAIGN_TIME; apply
                // updates memory at once and writes to disk in the background. Mode 4 does the
                // same in a different preferences file.
                context.getSharedPreferences("h", 0).edit().putLong("LAST_CAMPAIGN_TIME", new Date().getTime()).apply();
                return;
            case 4:
                Context context2 = this.context;
                if (context2 == null) {
                    return;
                }
                context2.getSharedPreferences("z", 0).edit().putLong("LAST_CAMPAIGN_TIME", new Date().getTime()).apply();
                return;
            case 5:
                // Modes 5 and 6 run the same profile write.
                ProfileInstaller.writeProfile(this.context);
                return;
            case 6:
                ProfileInstaller.writeProfile(this.context);
                return;
            default:
                // Applies the consent state to the ad SDKs, then starts Mobile Ads once.
                Context context3 = this.context;
                AdState.prepare();
                GdprConsent.instance = new GdprConsent();
                AdLogger.Companion.getInstance().setContext(context3);
                AdLog.info("n", "Init");
                AtomicBoolean initFlag = AdsState.initialized;
                AdLog.debug("D", "initialiseSdks");
                AdLog.info("D", "initialiseSdks");
                ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context3);
                DeviceUtils.getSharedGdprConsent();
                int i = GdprConsent.getStatus(context3);
                JSONObject gdprJson = new JSONObject();
                // Status 1 is ConsentStatus.NOT_REQUIRED in the UMP library. A null consent object
                // or that status takes the else branch, which marks gdpr as "0" and still sets
                // AppLovin consent to true.
                if (consentInformation != null && consentInformation.getConsentStatus() != 1) {
                    try {
                        gdprJson.put("gdpr", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The extra consent flags are set only when GdprConsent.getStatus returns 1.
                    // For any other value, gdpr stays "1" and no gdpr_consent_available key is
                    // added.
                    if (i == 1) {
                        com.vungle.ads.H_2.setGDPRStatus(true, "1.0.0");
                        AppLovinPrivacySettings.setHasUserConsent(true, context3);
                        try {
                            gdprJson.put("gdpr_consent_available", true);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                } else {
                    AppLovinPrivacySettings.setHasUserConsent(true, context3);
                    try {
                        gdprJson.put("gdpr", "0");
                    } catch (JSONException e3) {
                        // Unlike the two puts above, a failure here is rethrown unchecked and ends
                        // run before Mobile Ads is started.
                        throw new RuntimeException(e3);
                    }
                }
                JSONObject previousGdpr = CampaignPreloader.initGDPR;
                // InMobi receives the update only if it is already initialised, while the object
                // is stored in CampaignPreloader.initGDPR in either case.
                if (InMobiSdk.isSDKInitialized()) {
                    InMobiSdk.updateGDPRConsent(gdprJson);
                }
                CampaignPreloader.initGDPR = gdprJson;
                // getAndSet lets only the first caller initialise Mobile Ads, and later runs still
                // refresh the consent settings above.
                if (!AdsState.initialized.getAndSet(true)) {
                    MobileAds.initialize(context3, new AdmobInitListener());
                }
                AdState.initialised = true;
                // The reference is cleared right after the notification, so a later run skips it
                // unless AdState.ad_sdk is set again.
                StateViewModel stateViewModel = AdState.ad_sdk;
                if (stateViewModel != null) {
                    stateViewModel.mapReady.setValue(Boolean.TRUE);
                }
                AdState.ad_sdk = null;
                return;
        }
    }
}
