/*
 * Receives the outcome of one interstitial load request and writes it back into the owning
 * manager. The mode, fixed by which constructor was used, selects between the preload path and the
 * load-for-show path. Both paths store or clear the ad, drop the loading flag, update the shared
 * failure backoff and report analytics. Success ends by telling the blocker the ad is ready, with
 * a flag that is true only for the show path. Failure tells the blocker and then every pending
 * listener.
 */
package interstitial;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.util.EventCounter;

import com.melvovio.analytics.AnalyticsManager;

import app.util2.DeviceUtils;

/**
 * Callback for interstitial ad load events.
 * Uses a mode field to distinguish between getCampaign and showCampaign load behavior.
 * mode 0 = getCampaign (preload), mode 1 = showCampaign (on-demand).
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final int mode; // 0 = getCampaign, 1 = showCampaign
    public final InterstitialManager manager;
    public final FragmentActivity activity;
    public final String adUnitId;

    /**
     * Preload constructor: the activity comes before the ad unit id. The two constructors differ
     * only in parameter order, so swapping the arguments silently switches the mode.
     */
    public InterstitialLoadCallback(InterstitialManager manager, FragmentActivity activity, String adUnitId) {
        this.mode = 0; // getCampaign
        this.manager = manager;
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /**
     * Show constructor, used by InterstitialManager.show; it takes the ad unit id before the
     * activity.
     */
    public InterstitialLoadCallback(InterstitialManager manager, String adUnitId, FragmentActivity activity) {
        this.mode = 1; // showCampaign
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        FragmentActivity act = this.activity;
        InterstitialManager mgr = this.manager;
        // Modes other than 0 and 1 fall through without touching the manager, but neither
        // constructor produces them.
        switch (this.mode) {
            case 0: {
                AdLog.debug("e", "onAdLoaded");
                AdLog.logToSdk("e", "getCampaign onAdLoaded");
                AdLog.recordAdLog("getCampaign onAdLoaded");

                Bundle loadCampaign = new Bundle();
                // The preload path always tags the event blended, whatever the blocker's state,
                // and does not record the ad unit id.
                loadCampaign.putString("type", "blended");
                loadCampaign.putString("method", "getCampaign");
                EventCounter counter = mgr.countLimiter;
                loadCampaign.putInt("count", EventCounter.Companion.incrementDailyCounter(act, "Ads_Admob_Interstitial_Load_Done"));
                AdLog.info("e", "mediation: [" + ad.getResponseInfo().getMediationAdapterClassName() + "]");
                loadCampaign.putString("mediation", ad.getResponseInfo().getMediationAdapterClassName());

                // This load time feeds isExpired, which flags ads that have been held over an hour
                // when they are shown.
                mgr.loadTimeMillis = System.currentTimeMillis();
                AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Load_Done", loadCampaign);

                // Both fields are set before onInterstitialReady, so the manager passed to the
                // blocker already holds the ad and is no longer marked loading.
                mgr.ad = ad;
                mgr.loading = false;

                AdFailureBackoff config = AdFailureBackoff.getInstance();
                AdLog.info("AdFailureBackoff", "onAdSuccess");
                // A success resets the shared backoff. With nextRetryTime at 0 the time checks in
                // load and show pass at once, and backoffMillis and failureCount go back to 5000
                // and 0 for the next failure to build on.
                config.backoffMillis = 5000L;
                config.nextRetryTime = 0L;
                config.failureCount = 0;

                AdLog.debug("e", "getCampaign - we got the ad, now lets save it for when we want");
                mgr.blocker.onInterstitialReady(act, mgr, false);
                break;
            }
            case 1: {
                AdLog.debug("e", "onAdLoaded");
                AdLog.recordAdLog("showCampaign onAdLoaded");
                AdLog.logToSdk("e", "showCampaign onAdLoaded");

                Bundle loadAd = new Bundle();
                // The show path tags the event from the blocker's current state and records which
                // ad unit id was loaded.
                loadAd.putString("type", mgr.blocker.isEnabled() ? "blended" : "normal");
                loadAd.putString("method", "showCampaign");
                loadAd.putString("admob_id", this.adUnitId);
                loadAd.putInt("count", EventCounter.Companion.incrementDailyCounter(act, "Ads_Admob_Interstitial_Load_Done"));
                AdLog.info("e", "mediation: [" + ad.getResponseInfo().getMediationAdapterClassName() + "]");
                loadAd.putString("mediation", ad.getResponseInfo().getMediationAdapterClassName());

                AdFailureBackoff config = AdFailureBackoff.getInstance();
                AdLog.info("AdFailureBackoff", "onAdSuccess");
                config.backoffMillis = 5000L;
                config.nextRetryTime = 0L;
                config.failureCount = 0;

                mgr.loadTimeMillis = System.currentTimeMillis();
                AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Load_Done", loadAd);

                mgr.ad = ad;
                mgr.loading = false;

                // True marks this as the load-for-show path; the preload path passes false.
                mgr.blocker.onInterstitialReady(act, mgr, true);
                break;
            }
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        String adId = this.adUnitId;
        FragmentActivity act = this.activity;
        InterstitialManager mgr = this.manager;
        switch (this.mode) {
            case 0: {
                AdLog.debug("e", "onAdFailedToLoad");
                AdLog.recordAdLog("getCampaign onAdFailedToLoad [" + error.getMessage() + "]");
                AdLog.logToSdk("e", "getCampaign onAdFailedToLoad [" + error.getMessage() + "]");

                Bundle loadFail = new Bundle();
                loadFail.putString("method", "getCampaign");
                loadFail.putString("type", "blended");
                // Mediation is read from the manager's current ad, not from the failed load, which
                // produces no ad; the field is set only if the manager still holds one.
                InterstitialAd ad = mgr.ad;
                if (ad != null) {
                    AdLog.info("e", "mediation: [" + ad.getResponseInfo().getMediationAdapterClassName() + "]");
                    loadFail.putString("mediation", ad.getResponseInfo().getMediationAdapterClassName());
                }
                loadFail.putString("error", error.getMessage());
                loadFail.putString("admob_id", adId);
                loadFail.putInt("value", error.getCode());
                loadFail.putString("network", DeviceUtils.isNetworkAvailable(act) ? "connected" : "unavailable");
                loadFail.putInt("count", EventCounter.Companion.incrementDailyCounter(act, "Ads_Admob_Interstitial_Load_Fail"));

                // An error code of 0 also logs the Potential_Adblock event with the same bundle,
                // before the normal load-fail event.
                if (error.getCode() == 0) {
                    AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Potential_Adblock", loadFail);
                }
                AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Load_Fail", loadFail);

                // onAdFailure updates the shared backoff that load and show check against
                // nextRetryTime.
                AdFailureBackoff.getInstance().onAdFailure();

                AdLog.debug("e", error.getMessage());

                // Clearing ad and loading lets the next load or show request start a fresh load
                // once the backoff and throttle allow it.
                mgr.ad = null;
                mgr.loading = false;

                mgr.blocker.onInterstitialFailed();
                // Listeners are told after the blocker, in the order they sit in the shared list.
                for (RefreshCallback cb : InterstitialManager.pendingCallbacks) {
                    cb.onInterstitialFailed();
                }
                break;
            }
            // Apart from the type tag, the show path handles a failure exactly as the preload path
            // does.
            case 1: {
                AdLog.debug("e", "onAdFailedToLoad");
                AdLog.recordAdLog("showCampaign onAdFailedToLoad [" + error.getMessage() + "]");
                AdLog.logToSdk("e", "showCampaign onAdFailedToLoad [" + error.getMessage() + "]");

                Bundle showFail = new Bundle();
                showFail.putString("method", "showCampaign");
                showFail.putString("type", mgr.blocker.isEnabled() ? "blended" : "normal");
                InterstitialAd ad = mgr.ad;
                if (ad != null) {
                    AdLog.info("e", "mediation: [" + ad.getResponseInfo().getMediationAdapterClassName() + "]");
                    showFail.putString("mediation", ad.getResponseInfo().getMediationAdapterClassName());
                }
                showFail.putString("network", DeviceUtils.isNetworkAvailable(act) ? "connected" : "unavailable");
                showFail.putString("admob_id", adId);
                showFail.putString("error", error.getMessage());
                showFail.putInt("value", error.getCode());
                showFail.putInt("count", EventCounter.Companion.incrementDailyCounter(act, "Ads_Admob_Interstitial_Load_Fail"));

                if (error.getCode() == 0) {
                    AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Potential_Adblock", showFail);
                }
                AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Load_Fail", showFail);

                AdFailureBackoff.getInstance().onAdFailure();

                AdLog.debug("e", error.getMessage());

                mgr.ad = null;
                mgr.loading = false;

                mgr.blocker.onInterstitialFailed();
                for (RefreshCallback cb : InterstitialManager.pendingCallbacks) {
                    cb.onInterstitialFailed();
                }
                break;
            }
        }
    }
}
