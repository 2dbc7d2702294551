/*
 * Drives timed refresh interstitials for one weakly held activity and consults an AdPermission
 * before acting. checkRefreshState decides whether a refresh ad is due, using
 * BlendedInterstitialManager's backoff and 30-second checks plus a per-period ad count and start
 * date kept in the blended preferences. showRefreshAd then calls showCampaignNow with this object
 * as the RefreshCallback. Load failures come back to onInterstitialFailed, which schedules
 * RetryTask runs on a Timer up to a limit, and each dismissal raises the period count and posts a
 * delayed follow-up on the main thread. activityRef and permission are set from outside, and the
 * failure, check and show paths return early while either is missing.
 */
package interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;

import com.melvovio.analytics.AnalyticsManager;
import app.dispatch3.DelayedAction;

public final class RefreshManager implements RefreshCallback
{
    public static RefreshManager instance;
    /**
     * The pending retry; it is cancelled and replaced before each new schedule, so at most one
     * retry waits.
     */
    public RetryTask retryTask;
    /**
     * Created on the first retry and reused afterwards; each retry uses a new RetryTask, because a
     * TimerTask runs only once.
     */
    public Timer timer;
    /**
     * Counts load failures since the last reset; RetryTask reads it for its analytics event.
     */
    public long retryCount;
    /**
     * Set when an ad is shown and consumed by the next checkRefreshState, which then skips that
     * one check.
     */
    public boolean shownFlag;
    /**
     * Holds the activity without keeping it alive; the code casts it to Context and to
     * FragmentActivity, so it must hold a FragmentActivity.
     */
    public WeakReference activityRef;
    public AdPermission permission;

    /**
     * Creates the shared instance on first use with retryCount 0 and shownFlag false.
     */
    public static RefreshManager getInstance()
    {
        if (instance == null)
        {
            RefreshManager mgr = new RefreshManager();
            mgr.retryCount = 0;
            mgr.shownFlag = false;
            instance = mgr;
        }
        return instance;
    }

    @Override
    public void onInterstitialFailed()
    {
        AdLog.debug("k", "onInterstitialFailed");
        // A retry needs a live activity and a permission object; isPermitted itself is only asked
        // later, in RetryTask. Failures 1 to 4 each schedule a retry in 5000 ms. The fifth failure
        // resets retryCount to 0 and calls showRefreshAd directly, which may start a new load and
        // a new count.
        if (activityRef != null && activityRef.get() != null && permission != null)
        {
            AdLog.debug("k", "onInterstitialFailed interstitialAdRetryLimit = 5");
            retryCount += 1;
            AdLog.debug("k", "onInterstitialFailed retryCount [" + retryCount + "]");
            AdLog.logToSdk("k", "onInterstitialFailed retryCount [" + retryCount + "]");
            if (retryCount < 5)
            {
                AdLog.debug("k", "onInterstitialFailed - Retry count < retry limit");

                if (retryTask != null)
                {
                    // Cancelling first stops a second failure from leaving two retries queued.
                    retryTask.cancel();
                }

                retryTask = new RetryTask(this, 0);

                if (timer == null)
                {
                    timer = new Timer();
                }

                timer.schedule(retryTask, 5000);
                return;
            }
            retryCount = 0;
            AdLog.debug("k", "onInterstitialFailed Retry count is over or equal to the limit");
            AdLog.logToSdk("k", "onInterstitialFailed Retry count is over or equal to the limit");
            showRefreshAd();
            return;
        }
        AdLog.debug("k", "onInterstitialFailed null activity or listener");
    }

    @Override
    public void onInterstitialShown()
    {
        AdLog.debug("k", "onInterstitialShown");
        shownFlag = true;
    }

    @Override
    public void onInterstitialDismissed()
    {
        AdLog.debug("k", "onInterstitialDismissed");
        if (activityRef != null && activityRef.get() != null)
        {
            // Mode 0 here is the same value as the Context.MODE_PRIVATE used elsewhere, so this
            // reads the same preferences file.
            long numberOfAds = ((Context) activityRef.get()).getSharedPreferences("AdvertisingPreferencesBlended", 0).getLong("NumberOfAdsForInterstitialPeriod", 0);
            // Only the first ad of a period stamps DateOfPrimaryInterstitialForPeriod. For
            // example, a stored count of 1 records the current time and becomes 2, while a count
            // of 2 just becomes 3.
            if (numberOfAds == 1)
            {
                // got first add after period of backoff
                AdLog.debug("k", "onInterstitialDismissed Ad dismissed - First ad of backoff period seen, update the date of the primary ad");
                Context context = (Context) activityRef.get();
                long time = new Date().getTime();
                context.getSharedPreferences("AdvertisingPreferencesBlended", 0).edit().putLong("DateOfPrimaryInterstitialForPeriod", time).apply();
            }
            setNumberOfAdsThisPeriod((Context) activityRef.get(), numberOfAds + 1);
            // Four seconds after a dismissal, a DelayedAction built from this manager and 1 runs
            // on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(this, 1), 4000);
            return;
        }
        AdLog.debug("k", "onInterstitialDismissed null activity, abort");
    }

    /**
     * Returns at the first gate that fails: no live activity, no permission object, permission
     * declined, an ad within the last 30000 ms, or a pending shownFlag, which this clears.
     */
    public void checkRefreshState()
    {
        AdLog.debug("k", "checkRefreshState");

        if (activityRef == null || activityRef.get() == null)
        {
            AdLog.info("k", "checkRefreshState null activity, abort");
            return;
        }

        if (permission == null)
        {
            AdLog.info("k", "checkRefreshState null listener, abort");
            return;
        }

        if (!permission.isPermitted())
        {
            AdLog.info("k", "checkRefreshState permission to show declined, abort");
            return;
        }

        if (BlendedInterstitialManager.hasJustShownInterstitial((Context) activityRef.get()))
        {
            AdLog.info("k", "checkRefreshState have shown one too recently, skip");
            return;
        }

        if (shownFlag)
        {
            AdLog.debug("k", "checkRefreshState has see onResume interstitial, abort");
            shownFlag = false;
            return;
        }

        long currentDateMilliseconds = new Date().getTime();
        // A value of -1 marks a user with no period yet. Apart from that test the stored date is
        // only logged, because the backoff test reads LAST_CAMPAIGN_TIME through isBackoffElapsed.
        long dateFirstAdOfBackoffPeriodSeen = ((Context) activityRef.get()).getSharedPreferences("AdvertisingPreferencesBlended", 0).getLong("DateOfPrimaryInterstitialForPeriod", -1);
        AdLog.debug("k", "checkRefreshState adBackoff [" + ((Context) activityRef.get()).getSharedPreferences("AdvertisingPreferencesBlended", 0).getLong("InterstitialBackoff", 600L) + "]");

        // A first run only opens the period, storing the current time minus 5 ms and a count of 1,
        // and shows nothing; the next call goes on to the backoff test.
        if (dateFirstAdOfBackoffPeriodSeen == -1) // first time
        {
            // first time user
            AdLog.debug("k", "checkRefreshState First time user");
            AdLog.debug("k", "checkRefreshState Reset number of interstitials for backoff period");
            ((Context) activityRef.get()).getSharedPreferences("AdvertisingPreferencesBlended", 0).edit().putLong("DateOfPrimaryInterstitialForPeriod", currentDateMilliseconds - 5).apply();
            setNumberOfAdsThisPeriod((Context) activityRef.get(), 1);
            AdLog.debug("k", "checkRefreshState, abort");
            return;
        }

        AdLog.debug("k", "checkRefreshState timeSinceFirstAdInBackoffPeriodSeen [" + (new Date().getTime() - dateFirstAdOfBackoffPeriodSeen) + "]");

        // The backoff alone decides here: the ad count is reset to 1 but never compared with a
        // limit. An activity that is not resumed gets nothing, and no retry is scheduled from this
        // branch.
        if (BlendedInterstitialManager.isBackoffElapsed((Context) activityRef.get()))
        {
            if (((FragmentActivity)activityRef.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
            {
                AdLog.debug("k", "checkRefreshState Backoff has elapsed");
                AdLog.debug("k", "checkRefreshState Reset number of interstitials for backoff period");
                setNumberOfAdsThisPeriod((Context) activityRef.get(), 1);
                AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Req_Immediate");
                AdLog.debug("k", "checkRefreshState Show ad now");
                showRefreshAd();
            }
            else
            {
                AdLog.debug("k", "checkRefreshState Activity not in resumed state even though backoff met");
            }
        }
        else
        {
            AdLog.debug("k", "checkRefreshState User has seen max number of ads for this backoff period");
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right afterwards sees the new count.
     */
    public static void setNumberOfAdsThisPeriod(Context context, long number)
    {
        AdLog.logToSdk("k", "setNumberOfAdsThisPeriod [" + number + "]");
        SharedPreferences.Editor editor = context.getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE).edit();
        editor.putLong("NumberOfAdsForInterstitialPeriod", number);
        editor.apply();
    }

    /**
     * Requires a permission object but does not ask isPermitted, then runs
     * canShowBlendedModeInterstitial. When that allows, it notifies the launcher with 4 and logs
     * the trigger. Only in the foreground does it call showCampaignNow with this as the callback,
     * so failures and dismissals come back to this manager. In the background it logs only an
     * event and schedules nothing.
     */
    public void showRefreshAd()
    {
        if (activityRef == null || activityRef.get() == null || permission == null)
        {
            AdLog.debug("k", "interstitialCountDownTimer skipped ad, null activity or listener");
            return;
        }

        if (((FragmentActivity) activityRef.get()).isDestroyed())
        {
            AdLog.debug("k", "interstitialCountDownTimer skipped ad, destroyed activity");
            return;
        }

        if (BlendedInterstitialManager.getInstance().canShowBlendedModeInterstitial((Context) activityRef.get()))
        {
            AdLog.debug("k", "interstitialCountDownTimer Show ad");
            if (BlendedInterstitialManager.getInstance().launcher != null)
            {
                BlendedInterstitialManager.getInstance().launcher.triggerInteraction(4);
            }
            Bundle bundle = new Bundle();
            bundle.putString("trigger", "timer");
            bundle.putString("type", "blended");
            AnalyticsManager.getInstance().logEvent("Blended_Ads_Trigger", bundle);
            AdLog.logToSdk("k", "interstitialCountDownTimer showCampaignNow");
            AdLog.debug("k", "refreshmanager showCampaignNow");

            if (!AdSessionState.getInstance().inBackground)
            {
                AdLog.debug("k", "refreshmanager showCampaignNow - is in foreground");
                AdLog.logToSdk("k", "refreshmanager showCampaignNow - is in foreground");
                AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Req");
                AdLog.debug("k", "refreshmanager showCampaignNow - should trigger show campaign now");
                BlendedInterstitialManager.getInstance().showCampaignNow(((FragmentActivity)activityRef.get()), this, "Refresh");
            }
            else
            {
                AdLog.debug("k", "refreshmanager showCampaignNow - is not in foreground");
                AdLog.logToSdk("k", "refreshmanager showCampaignNow - is in background, skip");
                AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Background_Req");
            }
        }
    }

    // HomeActivity's name for the permission check.

    public AdPermission getCallback() {
        return permission;
    }

    /**
     * A new or cleared check takes effect at the next failure, check or show, and all three abort
     * while it is null.
     */
    public void setCallback(AdPermission check) {
        permission = check;
    }
}
