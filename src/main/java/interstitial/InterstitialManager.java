/*
 * Coordinates one interstitial ad: loading it ahead of time, loading it on demand, and showing it
 * when the activity and blocker allow. load and show guard against dead activities, backoff and
 * throttling, and register the listener in the static pendingCallbacks list. Each then sets
 * loading and starts an SDK load whose InterstitialLoadCallback later fills ad and clears loading.
 * showLoadedAd hands the stored ad to the SDK with a FullScreenCallback, and waitForLoadingAndShow
 * polls on the main looper while a load is in flight. The fields ad, loading and loadTimeMillis
 * are shared state written by these callbacks.
 */
package interstitial;

import app.dispatch2.GenericTask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.marker.CallLimiter;

import adconfig.AdConfig2;

import app.util.EventCounter;

import com.melvovio.analytics.AnalyticsManager;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.util2.DeviceUtils;

import remoteconfig.RemoteConfig;

public final class InterstitialManager {

    public final InterstitialCallback blocker;
    public final EventCounter countLimiter = new EventCounter(8);
    public final CallLimiter throttle = new CallLimiter(1);
    /**
     * The list is static, so listeners from every manager instance share it. The add sites lock it
     * so that contains and add act as one step, which keeps each listener in the list at most
     * once.
     */
    public static final List<RefreshCallback> pendingCallbacks = Collections.synchronizedList(new ArrayList<>());

    /**
     * The held ad: set by a successful load and cleared when it is shown or when a load fails.
     */
    public InterstitialAd ad;
    /**
     * True from the moment a load is requested until InterstitialLoadCallback reports success or
     * failure.
     */
    public boolean loading = false;
    /**
     * Wall-clock time of the last successful load; it stays 0 until the first one.
     */
    public long loadTimeMillis = 0;

    public Handler handler;
    /**
     * Counts polling rounds of waitForLoadingAndShow; it is reset when polling ends or is
     * restarted.
     */
    public final AtomicInteger retryCount = new AtomicInteger(0);

    public InterstitialManager(InterstitialCallback callback) {
        // Rejects a null blocker, because every flow below calls it without checking.
        if (callback == null) throw new RuntimeException("Interstitial Manager is null");
        this.blocker = callback;
    }

    // preload/getCampaign flow (mode 0)
    public final void load(FragmentActivity activity, RefreshCallback listener) {

        AdLog.debug("e", "getCampaign lets get an interstitial ready");

        if (activity == null || activity.isDestroyed()) {
            AdLog.debug("e", "getCampaign unable to - app not active");
            return;
        }

        // An ad already held is reported ready again instead of loading a second one, and the
        // listener is not registered on this path.
        if (ad != null) {
            AdLog.debug("e", "getCampaign - we already had an ad");
            blocker.onInterstitialReady(activity, this, false);
            return;
        }

        if (loading) {
            AdLog.debug("e", "getCampaign - we are already loading");
            return; // we are already loading
        }

        if (throttle.isThrottled("admobGetCampaign")) {
            AdLog.info("e", "getCampaign called too quickly, abort");
            return;
        }

        AdFailureBackoff config = AdFailureBackoff.getInstance();
        // While the current time is before nextRetryTime, the request is dropped and only a
        // backoff-hit event is logged; a nextRetryTime of 0 never blocks.
        if (System.currentTimeMillis() < config.nextRetryTime) {
            AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Fail_backoff_hit");
            return;
        }

        synchronized (pendingCallbacks) {
            if (listener != null && !pendingCallbacks.contains(listener)) pendingCallbacks.add(listener);
        }

        AdRequest request = new AdRequest.Builder().build();

        // The configured ad unit id wins; the remote config value is used only when it is null.
        String unitValue = AdConfig2.interstitialAdUnitId;
        if (unitValue == null) {
            unitValue = RemoteConfig.getInstance().getString("ad_admob_interstitial_id");
        }

        Bundle bundle = new Bundle();
        bundle.putString("admob_id", unitValue);
        bundle.putString("type", "blended");
        bundle.putString("method", "getCampaign");
        bundle.putString("network", DeviceUtils.isNetworkAvailable(activity) ? "connected" : "unavailable");
        bundle.putInt("count", EventCounter.Companion.incrementDailyCounter(activity, "Ads_Admob_Interstitial_Requested"));
        AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Requested", bundle);

        // loading is set before the SDK call, so another load or show that arrives before the
        // callback sees a request in flight.
        this.loading = true;

        AdLog.recordAdLog("getCampaign load");
        AdLog.logToSdk("e", "REQUESTED INTERSTITIAL LOAD");

        // The notifier instance is created lazily on first use, here and in show and showLoadedAd.
        InterstitialNotifier notifier = InterstitialNotifier.instance;
        if (notifier == null) {
            notifier = new InterstitialNotifier();
            InterstitialNotifier.instance = notifier;
        }
        notifier.notifyInterstitialRequest(activity);

        InterstitialAd.load(activity, unitValue, request, new InterstitialLoadCallback(this, activity, unitValue));
    }

    public boolean isExpired() {
        if (loadTimeMillis == 0) return false;
        // Expired means held over one hour: 60 × 60 × 1000 = 3,600,000 ms, so a load at time t
        // counts as expired from t + 3,600,001 ms.
        return (System.currentTimeMillis() - loadTimeMillis) > 60L * 60 * 1000;
    }

    // loadAndShow/showCampaign flow (mode 1)
    public final void show(FragmentActivity activity, RefreshCallback listener) {
        AdLog.info("e", "showCampaign");
        AdLog.logToSdk("e", "showCampaign");

        if (activity == null || activity.isDestroyed()) {
            AdLog.info("e", "showCampaign unable to - app not active");
            return;
        }

        AdFailureBackoff config = AdFailureBackoff.getInstance();
        // Here backoff is checked before everything else, so during backoff even an already loaded
        // ad is not shown through this path.
        if (System.currentTimeMillis() < config.nextRetryTime) {
            AdLog.info("e", "showCampaign unable to - in backoff");
            AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Fail_backoff_hit");
            return;
        }

        if (throttle.isThrottled("admobShowCampaign")) {
            AdLog.info("e", "showCampaign called too quickly, abort");
            return;
        }

        synchronized (pendingCallbacks) {
            if (listener != null && !pendingCallbacks.contains(listener)) pendingCallbacks.add(listener);
        }

        // With an ad held and the blocker enabled, waitForLoadingAndShow shows it when no load is
        // in flight and the activity is resumed. With the blocker disabled nothing happens.
        if (ad != null) {
            AdLog.info("e", "showCampaign wait for load");
            if (blocker.isEnabled()) this.waitForLoadingAndShow(activity);
            return;
        }

        if (loading) {
            AdLog.info("e", "showCampaign already loading");
            if (blocker.isEnabled()) {
                // Cancelling queued polls and zeroing retryCount restarts the wait with a full
                // budget of 10 rounds instead of stacking a second poll chain.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    retryCount.set(0);
                }
                AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Wait");
                this.waitForLoadingAndShow(activity);
            }
            return;
        }

        // Only a fresh load is gated by canShowInterstitial here; the held-ad and loading paths
        // rely on the check inside waitForLoadingAndShow.
        if (!blocker.canShowInterstitial()) {
            AdLog.info("e", "showCampaign not safe to show interstitial");
            return;
        }

        AdRequest request;

        String adUnitId = AdConfig2.interstitialAdUnitId;
        if (adUnitId == null) {
            adUnitId = RemoteConfig.getInstance().getString("ad_admob_interstitial_id");
        }

        request = new AdRequest.Builder().build();

        String idOrDefault = AdConfig2.interstitialAdUnitId;
        if (idOrDefault == null) {
            idOrDefault = RemoteConfig.getInstance().getString("ad_admob_interstitial_id");
        }
        Bundle bundle = new Bundle();
        bundle.putString("admob_id", idOrDefault);
        bundle.putString("type", blocker.isEnabled() ? "blended" : "normal");
        bundle.putString("method", "showCampaign");
        bundle.putString("network", DeviceUtils.isNetworkAvailable(activity) ? "connected" : "unavailable");
        bundle.putInt("count", EventCounter.Companion.incrementDailyCounter(activity, "Ads_Admob_Interstitial_Requested"));
        AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Requested", bundle);

        this.loading = true;

        AdLog.logToSdk("e", "showCampaign load");
        AdLog.logToSdk("e", "REQUESTED INTERSTITIAL LOAD");

        InterstitialNotifier notifier = InterstitialNotifier.instance;
        if (notifier == null) {
            notifier = new InterstitialNotifier();
            InterstitialNotifier.instance = notifier;
        }
        notifier.notifyInterstitialRequest(activity);

        // The constructor that takes the String before the activity selects the show mode of
        // InterstitialLoadCallback.
        InterstitialAd.load(activity, idOrDefault, request, new InterstitialLoadCallback(this, idOrDefault, activity));
    }

    /** Shows the already-loaded ad if it may be shown and the activity is resumed. */
    public final void showLoadedAd(FragmentActivity activity) {
        AdLog.info("e", "showLoadedAd");
        AdLog.recordAdLog("showLoadedAd");
        AdLog.logToSdk("e", "showLoadedAd");

        Bundle bundle = new Bundle();
        bundle.putString("method", "showLoadedAd");
        bundle.putString("type", blocker.isEnabled() ? "blended" : "normal");

        // Checks run in this order so that each reason gets its own analytics event: no ad,
        // blocker refusal (logged only), dead activity, then background or not resumed.
        if (ad == null) {
            AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Show_But_Null", bundle);
            return;
        }

        if (!blocker.canShowInterstitial()) {
            AdLog.info("e", "showLoadedAd not able to show interstitial - background or blocked");
            return;
        }

        if (activity == null || activity.isDestroyed()) {
            AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Show_But_Dead", bundle);
            return;
        }

        if (AdSessionState.getInstance().inBackground || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Show_Background", bundle);
            return;
        }

        // An over-age ad is still shown; expiry only adds an analytics event.
        if (isExpired()) AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Cache_1hr", bundle);

        InterstitialAd adCopy = ad;
        // The field is cleared before show, so a repeated call logs Show_But_Null instead of
        // showing the same ad twice; the callback keeps its own reference.
        ad = null;

        AdLog.logToSdk("e", "showCampaign allowed");

        adCopy.setFullScreenContentCallback(new FullScreenCallback(this, activity, adCopy));

        AdLog.recordAdLog("showLoadedAd show");

        InterstitialNotifier notifier = InterstitialNotifier.instance;
        if (notifier == null) {
            notifier = new InterstitialNotifier();
            InterstitialNotifier.instance = notifier;
        }
        notifier.initPrefs(activity);
        // A notification is sent only when the notifier's preferences, read just above, enable it.
        if (notifier.getEnabled()) {
            notifier.sendNotification(activity, "Interstitial Shown", "Time: " + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        }
        adCopy.show(activity);
    }

    public final void waitForLoadingAndShow(FragmentActivity activity) {
        if (activity == null || activity.isDestroyed()) return;

        if (!blocker.canShowInterstitial()) {
            AdLog.debug("e", "waitForLoadingAndShowInterstitial - blocker is in place");
            return;
        }

        if (this.loading) {
            // getAndIncrement allows polls for counts 0 through 9, each 500 ms apart, about 5 s in
            // all. The eleventh call with loading still true resets the count and gives up.
            if (retryCount.getAndIncrement() < 10) {
                if (this.handler == null) this.handler = new Handler(Looper.getMainLooper());
                // Posts a GenericTask carrying this manager and the activity to the main-thread
                // handler after 500 ms.
                this.handler.postDelayed(new GenericTask(10, this, activity), 500L);
            } else {
                retryCount.set(0);
                AdLog.debug("e", "Loading interstitial ad timed out");
            }
        } else {
            this.retryCount.set(0);

            // Once loading ends, pending polls are cancelled and the handler is dropped, so a
            // later wait creates a new one.
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }

            // A held ad is shown only in a resumed activity; showLoadedAd repeats this check along
            // with its others.
            if (ad != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                this.showLoadedAd(activity);
            } else {
                AdLog.debug("e", "No interstitial ad to show");
            }
        }
    }
}
