/*
 * Turns full-screen ad events from the Mobile Ads SDK into log lines, analytics events and
 * notifications. Each instance is tied to one manager, the activity showing the ad, and that ad.
 * For shown, dismissed and failed-to-show events it logs and reports an analytics event tagged
 * blended or normal from the manager's blocker. It then tells the blocker first and every listener
 * in the shared pendingCallbacks list after.
 */
package interstitial;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.util.EventCounter;

import com.melvovio.analytics.AnalyticsManager;

/**
 * Callback for fullscreen ad content events (show, dismiss, failed).
 */
public final class FullScreenCallback extends FullScreenContentCallback {

    public final InterstitialManager manager;
    public final FragmentActivity activity;
    /**
     * May be null; the mediation adapter name is reported only when it is set.
     */
    public final InterstitialAd ad;

    public FullScreenCallback(InterstitialManager manager, FragmentActivity activity, InterstitialAd ad) {
        this.manager = manager;
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        AdLog.debug("e", "onAdShowedFullScreenContent");
        AdLog.recordAdLog("onAdShowedFullScreenContent");
        AdLog.logToSdk("e", "onAdShowedFullScreenContent");

        Bundle bundle = new Bundle();
        InterstitialManager manager = this.manager;
        // The type tag reflects the blocker's state at the moment the ad appears, not when the ad
        // was loaded.
        bundle.putString("type", manager.blocker.isEnabled() ? "blended" : "normal");
        FragmentActivity activity = this.activity;
        // The count field holds the value returned by incrementDailyCounter for the show-done key.
        bundle.putInt("count", EventCounter.Companion.incrementDailyCounter(activity, "Ads_Admob_Interstitial_Show_Done"));
        InterstitialAd ad = this.ad;
        if (ad != null) {
            AdLog.info("e", "mediation: [" + ad.getResponseInfo().getMediationAdapterClassName() + "]");
            bundle.putString("mediation", ad.getResponseInfo().getMediationAdapterClassName());
        }
        AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Show_Done", bundle);

        // The blocker is notified before any listener; keep this order if listeners depend on the
        // blocker's reaction.
        manager.blocker.onInterstitialShown(activity);
        for (RefreshCallback refreshCallback : InterstitialManager.pendingCallbacks) {
            refreshCallback.onInterstitialShown();
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        AdLog.debug("e", "onAdDismissedFullScreenContent");

        AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Dismiss");

        AdLog.recordAdLog("onAdDismissed");
        AdLog.logToSdk("e", "showCampaign onAdDismissed");

        Activity activity = this.activity;
        // First-launch marking needs a live activity, but the blocker and listeners are notified
        // even when the activity is destroyed.
        if (activity != null && !activity.isDestroyed()) {
            CampaignManager.markFirstLaunch(activity);
        }

        manager.blocker.onInterstitialDismissed(this.activity);
        for (RefreshCallback refreshCallback : InterstitialManager.pendingCallbacks) {
            refreshCallback.onInterstitialDismissed();
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        AdLog.debug("e", "onAdFailedToShowFullScreenContent");
        AdLog.debug("e", "ad error [" + error.getMessage() + "]");
        AdLog.recordAdLog("onAdFailedToShowFullScreenContent [" + error.getMessage() + "]");
        AdLog.logToSdk("e", "onAdFailedToShowFullScreenContent [" + error.getMessage() + "]");

        Bundle bundle = new Bundle();
        bundle.putString("method", "showLoadedAd");
        InterstitialManager manager = this.manager;
        bundle.putString("type", manager.blocker.isEnabled() ? "blended" : "normal");
        InterstitialAd ad = this.ad;
        if (ad != null) {
            AdLog.info("e", "mediation: [" + ad.getResponseInfo().getMediationAdapterClassName() + "]");
            bundle.putString("mediation", ad.getResponseInfo().getMediationAdapterClassName());
        }
        bundle.putString("error", error.getMessage());
        // A failure also carries the error message and the method name showLoadedAd, the only
        // caller that attaches this callback.
        bundle.putInt("count", EventCounter.Companion.incrementDailyCounter(activity, "Ads_Admob_Interstitial_Show_Fail"));
        AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Show_Fail", bundle);

        // A failed show clears nothing in the manager, because showLoadedAd already dropped its
        // reference before showing.
        manager.blocker.onInterstitialFailed();
        for (RefreshCallback refreshCallback : InterstitialManager.pendingCallbacks) {
            refreshCallback.onInterstitialFailed();
        }
    }
}
