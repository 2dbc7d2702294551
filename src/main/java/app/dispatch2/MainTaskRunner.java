/*
 * Runs one of many start-up and background jobs, chosen by the int kind given at construction.
 * Most kinds forward to a single static call and return. A few kinds switch the app controller on
 * or off, set up the health-check observer, or fire the app-launch in-app message trigger. Kind 20
 * reads remote interstitial settings and decides whether to show an ad now, start the refresh
 * timer, or stop it. Any unlisted kind runs an optional server response test.
 */
package app.dispatch2;

import health.Logger2;

import android.content.Context;
import android.os.CountDownTimer;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.impl.yp;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.inmobi.media.Db;
import com.inmobi.media.E4_2;
import com.inmobi.media.E9;
import com.inmobi.media.Hb;
import com.inmobi.media.Lc;
import com.inmobi.media.Y1_2;
import com.inmobi.media.b3_2;
import com.inmobi.media.n2_2;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.melvovio.healthcheck.AppStateObserver;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.advertising.AdLauncher;

import app.map.MapManager;
import app.trigger.TriggerManager;

import interstitial.AdLog;
import interstitial.CampaignManager;
import interstitial.NormalInterstitial;
import interstitial.RefreshManager;

import com.melvovio.analytics.AnalyticsManager;

import logging.AppLog;

import navigation.AppHolder;

import java.lang.ref.Reference;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import remoteconfig.RemoteConfig;

public final class MainTaskRunner implements Runnable {

    /**
     * Picks the branch that run executes; it never changes after construction.
     */
    public final int kind;

    public MainTaskRunner(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {

    switch(kind) {
        // The default label comes first in the source, but Java matches listed case values
        // wherever they appear, so only kinds outside 0 to 28 reach this branch.
        default:
            try {
                // Any exception from the config lookups, request building or client setup is
                // caught below and printed, so this branch never throws out of run.
                if (RemoteConfig.getInstance().getBoolean("rc_servertest_enabled")) {
                    AppLog.log("d", "Server response test enabled, running");
                    String url = RemoteConfig.getInstance().getString("rc_servertest_url");
                    AppLog.log("d", "Server url = ".concat(url));
                    // An empty URL skips the request. A non-empty but malformed URL makes
                    // Request.Builder.url throw, and the catch below handles it.
                    if (url.length() > 0) {
                        OkHttpClient client = new OkHttpClient();
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(url);
                        requestBuilder.tag("d");
                        // The call is queued asynchronously through the Firebase Performance
                        // wrapper, with a MapManager built with 19 as the callback. The "request
                        // sent" log therefore only means the request was queued, not that a
                        // response came back.
                        FirebasePerfOkHttpClient.enqueue(client.newCall(requestBuilder.build()), new MapManager(19));
                        AppLog.log("d", "request sent");
                    } else {
                        AppLog.log("d", "Server url was not valid");
                    }
                } else {
                    AppLog.log("d", "Server response test disabled");
                }
            } catch (Exception e) {
                AppLog.log("d", "Exception thrown trying to send server test");
                e.printStackTrace();
            }
            return;
        // Kinds 0 to 13 each make one static call with no arguments and return.
        case 0:
            Db.b();
            return;
        case 1:
            E4_2.c();
            return;
        case 2:
            E9.c();
            return;
        case 3:
            E9.a();
            return;
        case 4:
            Hb.f();
            return;
        case 5:
            Lc.b();
            return;
        case 6:
            Y1_2.a();
            return;
        case 7:
            b3_2.K();
            return;
        case 8:
            b3_2.M();
            return;
        case 9:
            b3_2.O();
            return;
        case 10:
            b3_2.I();
            return;
        case 11:
            n2_2.a();
            return;
        case 12:
            InMobiSdk.b();
            return;
        case 13:
            InMobiUnifiedIdService.a();
            return;
        case 14:
            RefreshManager.getInstance().checkRefreshState();
            return;
        case 15:
            try {
                // setActive runs before setEnabled. An exception from either call, including a
                // NullPointerException when the holder or controller is null, is printed and
                // swallowed, so the later call may be skipped.
                AppHolder.instance.controller.setActive(false);
                AppHolder.instance.controller.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        case 16:
            try {
                AppHolder.instance.controller.setActive(true);
                AppHolder.instance.controller.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        case 17:
            // A value of 0 leaves the logger's existing backgroundTimeout as it is. Any other
            // value is narrowed from long to int, so 30 becomes 30, but values outside the int
            // range wrap.
            if (RemoteConfig.getInstance().getLong("healthcheck_background_timeout") != 0L) {
                Logger2.getInstance().backgroundTimeout = (int) RemoteConfig.getInstance().getLong("healthcheck_background_timeout");
            }
            // Each run of this kind registers a new AppStateObserver instance with the process
            // lifecycle.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppStateObserver());
            return;
        case 18:
            yp.c();
            return;
        case 19:
            CrashlyticsWorker.c();
            return;
        case 20: {
            // Apply the remote interstitial refresh settings, then decide whether to show, schedule or cancel
            AdLauncher launcher = AdLauncher.getInstance();
            AppLog.log("e", "initialiseRefreshManager");
            // When refresh is disabled, or the launcher has no config, this kind changes nothing.
            boolean refreshEnabled = RemoteConfig.getInstance().getBoolean("ad_interstitial_refresh_enabled");
            AppLog.log("e", "interstitial refresh enabled? " + refreshEnabled);
            if (refreshEnabled) {
                NormalInterstitial refresher = launcher.config;
                if (refresher != null) {
                    // Three remote values are copied onto the refresher before any decision is
                    // made: backoff seconds into periodStart, the refresh delay, and the
                    // per-period maximum, which is narrowed to int.
                    long backoffSeconds = RemoteConfig.getInstance().getLong("ad_interstitial_backoff_seconds");
                    AdLog.info("B", "setBackoffSeconds [" + backoffSeconds + "]");
                    refresher.periodStart = backoffSeconds;
                    long refreshSeconds = RemoteConfig.getInstance().getLong("ad_interstitial_refresh_seconds");
                    AdLog.info("B", "setRefreshDelaySeconds [" + refreshSeconds + "]");
                    refresher.refreshSeconds = refreshSeconds;
                    int maxCount = (int) RemoteConfig.getInstance().getLong("ad_interstitial_max_count_per_backoff");
                    AdLog.info("B", "setMaxCount [" + maxCount + "]");
                    refresher.maxAdsPerPeriod = maxCount;
                    AdLog.debug("B", "onResume");
                    // Any running timer is cancelled first, so a branch that does not call
                    // startRefreshTimer leaves no earlier timer counting down.
                    CountDownTimer timer = refresher.refreshTimer;
                    if (timer != null) {
                        timer.cancel();
                    }
                    AdLog.debug("B", "checkRefreshState");
                    Reference activityRef = refresher.activityRef;
                    // A null or cleared activity reference aborts here, because every later check
                    // needs a Context from it.
                    if (activityRef != null && activityRef.get() != null) {
                        // The checks run in order and the first match ends the run: missing
                        // campaign, campaign not permitted, interstitial shown too recently, then
                        // the interstitialShown flag.
                        if (refresher.campaign == null) {
                            AdLog.info("B", "checkRefreshState null listener, abort");
                        } else if (!refresher.campaign.isPermitted()) {
                            AdLog.info("B", "checkRefreshState permission to show declined, abort");
                        } else if (CampaignManager.isInterstitialJustShown((Context) refresher.activityRef.get())) {
                            AdLog.info("B", "checkRefreshState have shown one too recently, skip");
                        } else if (refresher.interstitialShown) {
                            AdLog.debug("B", "checkRefreshState has see onResume interstitial, abort");
                            // The flag is consumed, so the next run gets past this check.
                            refresher.interstitialShown = false;
                        } else {
                            long now = new Date().getTime();
                            // The stored start of the current backoff period, in epoch
                            // milliseconds, reads as -1 when it was never written.
                            long periodStart = ((Context) refresher.activityRef.get()).getSharedPreferences("AdvertisingPreferences", 0)
                                    .getLong("DateOfPrimaryInterstitialForPeriod", -1L);
                            AdLog.debug("B", "checkRefreshState adBackoff [" + refresher.periodStart + "]");
                            AdLog.debug("B", "checkRefreshState adMaxCount [" + refresher.maxAdsPerPeriod + "]");
                            // On first use, the period start is stored as now minus 5 ms and the
                            // count as 1. No ad is shown and no timer is started on this run.
                            if (periodStart == -1L) {
                                AdLog.debug("B", "checkRefreshState First time user");
                                AdLog.debug("B", "checkRefreshState Reset number of interstitials for backoff period");
                                ((Context) refresher.activityRef.get()).getSharedPreferences("AdvertisingPreferences", 0).edit()
                                        .putLong("DateOfPrimaryInterstitialForPeriod", now - 5L).apply();
                                NormalInterstitial.saveAdsThisPeriod((Context) refresher.activityRef.get(), 1L);
                                AdLog.debug("B", "checkRefreshState, abort");
                            } else {
                                long sincePeriodStart = new Date().getTime() - periodStart;
                                AdLog.debug("B", "checkRefreshState timeSinceFirstAdInBackoffPeriodSeen [" + sincePeriodStart + "]");
                                // Elapsed milliseconds are compared with backoff seconds times
                                // 1000. For example, a backoff of 3600 gives 3,600,000 ms; after
                                // 4,000,000 ms the count resets to 1 and the ad shows at once.
                                if (sincePeriodStart >= refresher.periodStart * 1000L) {
                                    AdLog.debug("B", "checkRefreshState Time since first ad in backoff is >= the time of a single backoff period");
                                    AdLog.debug("B", "checkRefreshState Reset number of interstitials for backoff period");
                                    NormalInterstitial.saveAdsThisPeriod((Context) refresher.activityRef.get(), 1L);
                                    AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Req_Immediate");
                                    AdLog.debug("B", "checkRefreshState Show ad now");
                                    AdLog.info("B", "checkRefreshState Show ad now");
                                    refresher.showCampaignNow();
                                } else {
                                    AdLog.debug("B", "checkRefreshState Time since first ad in backoff is <= the time of a single backoff period");
                                    AdLog.debug("B", "checkRefreshState No of views [" + ((Context) refresher.activityRef.get())
                                            .getSharedPreferences("AdvertisingPreferences", 0)
                                            .getLong("NumberOfAdsForInterstitialPeriod", 0L) + "]");
                                    // The stored count defaults to 0 and is compared with <=. With
                                    // a maximum of 3, a count of 3 still starts the timer; only 4
                                    // or more cancels it.
                                    if (((Context) refresher.activityRef.get())
                                            .getSharedPreferences("AdvertisingPreferences", 0)
                                            .getLong("NumberOfAdsForInterstitialPeriod", 0L) <= refresher.maxAdsPerPeriod) {
                                        AdLog.debug("B", "checkRefreshState User has not seen max number of ads per backoff period, star timer");
                                        AdLog.info("B", "checkRefreshState User has not seen max number of ads per backoff period, star timer");
                                        // The timer length is the remote refresh delay copied
                                        // above.
                                        refresher.startRefreshTimer(refresher.refreshSeconds);
                                    } else {
                                        AdLog.debug("B", "checkRefreshState User has seen max number of ads per backoff period, cancel timer");
                                        AdLog.info("B", "checkRefreshState User has seen max number of ads per backoff period, cancel timer");
                                        CountDownTimer runningTimer = refresher.refreshTimer;
                                        if (runningTimer != null) {
                                            runningTimer.cancel();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        AdLog.info("B", "checkRefreshState null activity, abort");
                    }
                }
            }
            return;
        }
        // Kinds 21 to 24 all do the same thing: they read the launch state and fire the app-launch
        // in-app message trigger.
        case 21: {
            int launchState = HomeActivity.launchState;
            TriggerManager.getInstance().trigger("in_app_message_trigger_app_launch");
            return;
        }
        case 22: {
            int launchState = HomeActivity.launchState;
            TriggerManager.getInstance().trigger("in_app_message_trigger_app_launch");
            return;
        }
        case 23: {
            int launchState = HomeActivity.launchState;
            TriggerManager.getInstance().trigger("in_app_message_trigger_app_launch");
            return;
        }
        case 24: {
            int launchState = HomeActivity.launchState;
            TriggerManager.getInstance().trigger("in_app_message_trigger_app_launch");
            return;
        }
        // Kinds 25 to 28 each make one static call. Kind 28 is the last case, so it ends the
        // switch without a return and has the same effect.
        case 25:
            com.vungle.ads.d.d();
            return;
        case 26:
            com.vungle.ads.internal.executor.e_2.c();
            return;
        case 27:
            com.vungle.ads.internal.executor.e_2.b();
            return;
        case 28:
            com.vungle.ads.internal.executor.e_2.a();
    }
    }
}
