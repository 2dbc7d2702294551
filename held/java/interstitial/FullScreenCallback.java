package interstitial;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import I1.EventCounter;

import J5.Analytics;

/**
 * Callback for fullscreen ad content events (show, dismiss, failed).
 */
public final class FullScreenCallback extends FullScreenContentCallback {

    /**
     * The ad is held so mediation info can still be reported after the manager has cleared its own
     * ad field.
     */
    public final InterstitialManager manager;
    public final FragmentActivity activity;
    public final InterstitialAd ad;

    public FullScreenCallback(InterstitialManager manager, FragmentActivity activity, InterstitialAd ad) {
        this.manager = manager;
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        Logger2.debug("e", "onAdShowedFullScreenContent");
        Logger2.record("onAdShowedFullScreenContent");
        Logger2.trace("e", "onAdShowedFullScreenContent");

        Bundle bundle = new Bundle();
        InterstitialManager manager = this.manager;
        // With the blocker disabled the show is reported as "normal" and with it enabled as
        // "blended", as in the load callbacks.
        bundle.putString("type", manager.blocker.isEnabled() ? "blended" : "normal");
        FragmentActivity activity = this.activity;
        bundle.putInt("count", EventCounter.incrementCount(activity, "Ads_Admob_Interstitial_Show_Done"));
        InterstitialAd ad = this.ad;
        if (ad != null) {
            Logger2.info("e", "mediation: [" + ad.getResponseInfo().getMediationAdapterClassName() + "]");
            bundle.putString("mediation", ad.getResponseInfo().getMediationAdapterClassName());
        }
        Analytics.logEvent(bundle, "Ads_Admob_Interstitial_Show_Done");

        manager.blocker.onInterstitialShown(activity);
        for (RefreshCallback refreshCallback : InterstitialManager.pendingCallbacks) {
            refreshCallback.onInterstitialShown();
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        Logger2.debug("e", "onAdDismissedFullScreenContent");

        Analytics.logPlainEvent("Ads_Admob_Interstitial_Dismiss");

        Logger2.record("onAdDismissed");
        Logger2.trace("e", "showCampaign onAdDismissed");

        Activity activity = this.activity;
        // Checks for a destroyed activity before launching the inspector, since the ad may be
        // dismissed after the activity has closed.
        if (activity != null && !activity.isDestroyed()) {
            AdInspectorLauncher.launch(activity);
        }

        // The blocker gets the activity even if it is null or destroyed; only the launch above is
        // guarded.
        manager.blocker.onInterstitialDismissed(this.activity);
        for (RefreshCallback refreshCallback : InterstitialManager.pendingCallbacks) {
            refreshCallback.onInterstitialDismissed();
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        Logger2.debug("e", "onAdFailedToShowFullScreenContent");
        Logger2.debug("e", "ad error [" + error.getMessage() + "]");
        Logger2.record("onAdFailedToShowFullScreenContent [" + error.getMessage() + "]");
        Logger2.trace("e", "onAdFailedToShowFullScreenContent [" + error.getMessage() + "]");

        Bundle bundle = new Bundle();
        bundle.putString("method", "showLoadedAd");
        InterstitialManager manager = this.manager;
        bundle.putString("type", manager.blocker.isEnabled() ? "blended" : "normal");
        InterstitialAd ad = this.ad;
        if (ad != null) {
            Logger2.info("e", "mediation: [" + ad.getResponseInfo().getMediationAdapterClassName() + "]");
            bundle.putString("mediation", ad.getResponseInfo().getMediationAdapterClassName());
        }
        bundle.putString("error", error.getMessage());
        // This uses the field, not a local, so it is the same activity the callback was built
        // with.
        bundle.putInt("count", EventCounter.incrementCount(activity, "Ads_Admob_Interstitial_Show_Fail"));
        Analytics.logEvent(bundle, "Ads_Admob_Interstitial_Show_Fail");

        // A failed show is reported to listeners as a failure, the same as a failed load.
        manager.blocker.onInterstitialFailed();
        for (RefreshCallback refreshCallback : InterstitialManager.pendingCallbacks) {
            refreshCallback.onInterstitialFailed();
        }
    }
}
