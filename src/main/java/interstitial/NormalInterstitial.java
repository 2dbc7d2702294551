/*
 * Drives the interstitial refresh cycle. After each dismissal, it increments a per-period ad count
 * stored in the "AdvertisingPreferences" SharedPreferences. While the count is within
 * maxAdsPerPeriod, it starts a RefreshCountDownTimer of kind 0, whose onFinish calls
 * showCampaignNow to ask CampaignManager for the next campaign. Failures are retried every 5
 * seconds through RetryTask up to the limit, after which the class falls back to the refresh
 * timer. The activity is held weakly, and each entry point aborts once it is gone.
 */
package interstitial;

import android.content.Context;
import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;

import com.melvovio.analytics.AnalyticsManager;

public final class NormalInterstitial implements RefreshCallback {
    public WeakReference activityRef;
    public AdPermission campaign;
    /**
     * Upper bound compared with the incremented per-period count in onInterstitialDismissed.
     */
    public long maxAdsPerPeriod;
    public RefreshCountDownTimer refreshTimer;
    /**
     * 0 means unset: both dismissal and failure handling substitute 5 seconds.
     */
    public long refreshSeconds = 0;
    public boolean interstitialShown = false;
    public static final int DEFAULT_TYPE = 0;
    public long periodStart = 0;
    public long retryCount = 0;

    /**
     * Any running timer is cancelled before the checks, so even an aborted call leaves no
     * countdown active; for example, seconds = 30 gives a 30000 ms countdown.
     */
    public final void startRefreshTimer(long seconds) {
        AdLog.debug("B", "startTimerToNextRefresh");
        CountDownTimer countDownTimer = this.refreshTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        Reference reference = this.activityRef;
        if (reference == null || reference.get() == null || this.campaign == null) {
            AdLog.debug("B", "startTimerToNextRefresh null activity or listener, abort");
            return;
        }
        long millis = seconds * 1000;
        AdLog.debug("B", "startTimerToNextRefresh interstitialRefresh [" + millis + "]");
        AdLog.logToSdk("B", "startTimerToNextRefresh interstitialRefresh [" + millis + "]");
        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Count_Start");
        // Kind 0 routes the timer's onFinish to its interstitial branch, with this object as the
        // target.
        RefreshCountDownTimer refreshCountDownTimer = new RefreshCountDownTimer(this, millis, 0);
        this.refreshTimer = refreshCountDownTimer;
        refreshCountDownTimer.start();
    }

    @Override
    public final void onInterstitialDismissed() {
        AdLog.debug("B", "onInterstitialDismissed");
        AdLog.logToSdk("B", "onInterstitialDismissed");
        Reference reference = this.activityRef;
        if (reference == null || reference.get() == null) {
            AdLog.debug("B", "onInterstitialDismissed null activity, abort");
            return;
        }
        long adsThisPeriod = ((Context) this.activityRef.get()).getSharedPreferences("AdvertisingPreferences", 0).getLong("NumberOfAdsForInterstitialPeriod", 0L);
        // A stored count of exactly 1 records the current time as
        // DateOfPrimaryInterstitialForPeriod, just before the count moves to 2.
        if (adsThisPeriod == 1) {
            AdLog.debug("B", "onInterstitialDismissed Ad dismissed - First ad of backoff period seen, update the date of the primary ad");
            Context context = (Context) this.activityRef.get();
            long time = new Date().getTime();
            context.getSharedPreferences("AdvertisingPreferences", 0).edit().putLong("DateOfPrimaryInterstitialForPeriod", time).apply();
        }
        // Example with max 3: a stored count of 2 becomes 3, which is within the limit, so the
        // timer starts; a stored count of 3 becomes 4, which is over the limit, so the timer is
        // cancelled instead.
        long newCount = adsThisPeriod + 1;
        saveAdsThisPeriod((Context) this.activityRef.get(), newCount);
        AdLog.debug("B", "onInterstitialDismissed numberOfAdsThisPeriod [" + newCount + "] max [" + this.maxAdsPerPeriod + "]");
        if (newCount <= this.maxAdsPerPeriod) {
            AdLog.debug("B", "onInterstitialDismissed User has not seen max number of ads this backoff period");
            long refresh = this.refreshSeconds;
            if (refresh == 0) {
                refresh = 5;
            }
            startRefreshTimer(refresh);
            return;
        }
        AdLog.debug("B", "onInterstitialDismissed User has seen max number of ads this backoff period");
        // Cancelling here leaves no refresh running once the period's limit is exceeded.
        CountDownTimer countDownTimer = this.refreshTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public final void onInterstitialFailed() {
        AdLog.debug("B", "onInterstitialFailed");
        AdLog.logToSdk("B", "onInterstitialFailed");
        Reference reference = this.activityRef;
        if (reference == null || reference.get() == null || this.campaign == null) {
            AdLog.debug("B", "onInterstitialFailed null activity or listener");
            return;
        }
        long fallbackSeconds = 5;
        AdLog.debug("B", "onInterstitialFailed interstitialAdRetryLimit = 5");
        // Failures 1 to 4 each schedule a RetryTask after 5000 ms on a new java.util.Timer thread;
        // the 5th failure resets the count and starts the refresh timer instead.
        this.retryCount++;
        AdLog.debug("B", "onInterstitialFailed retryCount [" + this.retryCount + "]");
        AdLog.logToSdk("B", "onInterstitialFailed retryCount [" + this.retryCount + "]");
        if (this.retryCount < 5) {
            AdLog.debug("B", "onInterstitialFailed - Retry count < retry limit");
            AdLog.logToSdk("B", "onInterstitialFailed - Retry count < retry limit");
            new Timer().schedule(new RetryTask(this, 1), 5000L);
            return;
        }
        // Resetting lets a later run of failures get the full set of retries again.
        this.retryCount = 0L;
        AdLog.debug("B", "onInterstitialFailed Retry count is over or equal to the limit");
        AdLog.logToSdk("B", "onInterstitialFailed Retry count is over or equal to the limit");
        long seconds = this.refreshSeconds;
        if (seconds != 0) {
            fallbackSeconds = seconds;
        }
        // Uses refreshSeconds when it is set, otherwise 5 seconds.
        startRefreshTimer(fallbackSeconds);
    }

    @Override
    public final void onInterstitialShown() {
        AdLog.debug("B", "onInterstitialShown");
        AdLog.logToSdk("B", "onInterstitialShown");
        this.interstitialShown = true;
    }

    public final void showCampaignNow() {
        AdLog.debug("B", "showCampaignNow");
        AdLog.logToSdk("B", "showCampaignNow");
        // While the app is in the background, the request is only logged and dropped, and nothing
        // is rescheduled here.
        if (AdSessionState.getInstance().inBackground) {
            AdLog.logToSdk("B", "showCampaignNow in background");
            AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Background_Req");
            return;
        }
        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Req");
        Reference reference = this.activityRef;
        if (reference == null || reference.get() == null) {
            return;
        }
        AdLog.logToSdk("B", "showCampaignNow in foreground");
        // Lazily creates the shared CampaignManager on first use, without locking.
        if (CampaignManager.instance == null) {
            CampaignManager.instance = new CampaignManager();
        }
        CampaignManager.instance.showCampaign((FragmentActivity) this.activityRef.get(), this, "Refresh");
    }

    /**
     * Writes the count with apply(), so the write is asynchronous and is not confirmed before this
     * method returns.
     */
    public static void saveAdsThisPeriod(Context context, long count) {
        AdLog.logToSdk("B", "setNumberOfAdsThisPeriod [" + count + "]");
        context.getSharedPreferences("AdvertisingPreferences", 0).edit().putLong("NumberOfAdsForInterstitialPeriod", count).apply();
    }

    // Names HomeActivity uses: the permission check is the campaign, the countdown the refresh timer.

    public AdPermission getCallback() {
        return campaign;
    }

    /**
     * Setting null makes startRefreshTimer, onInterstitialFailed and the timer's onFinish abort
     * their work.
     */
    public void setCallback(AdPermission permission) {
        campaign = permission;
    }

    public CountDownTimer getCountdown() {
        return refreshTimer;
    }
}
