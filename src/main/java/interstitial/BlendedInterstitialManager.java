/*
 * Decides when a blended-mode interstitial may be loaded or shown, and reacts to that ad's load
 * and display events through the InterstitialCallback methods. User interactions and
 * RefreshManager's refresh path call canShowBlendedModeInterstitial and then showCampaignNow,
 * which hands the work to RemoteConfig's executor; preloads go through preLoadCampaign or
 * preloadAction. The current ad lives in blendedAd: preloadAction creates or replaces it,
 * onInterstitialReady stores it, and a failure or a show clears it. The blocked flag, set by
 * onUserInteraction, vetoes both show checks, and the last-show time under LAST_CAMPAIGN_TIME in
 * the "h" preferences drives the backoff and 30-second checks.
 */
package interstitial;

import app.dispatch2.DispatchRunnable2;
import app.dispatch2.SdkInitTask;
import app.galsatro.PreloadTask;
import app.marker.CallLimiter;
import com.melvovio.analytics.AnalyticsManager;
import remoteconfig.RemoteConfig;
import com.melvovio.isubway.advertising.AdLauncher;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class BlendedInterstitialManager implements InterstitialCallback
{
    public static BlendedInterstitialManager instance;
    /**
     * One cached pool shared by every instance; saveLastInterstitialTime runs its task here, so
     * the ad callbacks return without waiting for that task.
     */
    public static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    /**
     * Set by onUserInteraction with trigger 3 and cleared by any other trigger; while it is set,
     * both canShowInterstitial and canShowBlendedModeInterstitial return false.
     */
    public boolean blocked = false;
    /**
     * preLoadCampaign, preloadAction and showCampaignNow each pass their own name to it, and a
     * throttled call returns without doing anything.
     */
    public final CallLimiter callLimiter = new CallLimiter(1);
    /**
     * The current ad manager: created or replaced in preloadAction, set from onInterstitialReady,
     * and cleared after a failure or once shown, so the next preload starts with a new instance.
     */
    public InterstitialManager blendedAd;
    public AdLoader adLoader = null;
    /**
     * Assigned from outside; each use here and in RefreshManager checks it for null first.
     */
    public AdLauncher launcher;

    /**
     * Creates the single shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static BlendedInterstitialManager getInstance()
    {
        if (instance == null)
        {
            instance = new BlendedInterstitialManager();
        }

        return instance;
    }

    /**
     * Compares the milliseconds since LAST_CAMPAIGN_TIME in the "h" preferences with
     * InterstitialBackoff from the blended preferences. For example, a backoff of 600 gives 600000
     * ms, so an ad shown 300000 ms ago returns false and one shown 600001 ms ago returns true.
     */
    public static boolean isBackoffElapsed(Context context)
    {
        Date lastInterstitialDate = new Date(context.getSharedPreferences("h", Context.MODE_PRIVATE).getLong("LAST_CAMPAIGN_TIME", 0));
        Date currentDate = new Date();
        long timeDiff = currentDate.getTime() - lastInterstitialDate.getTime();
        AdLog.debug("h", "BACKOFF MILLI'S -------- " + timeDiff +  " vs " + context.getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE).getLong("InterstitialBackoff", 600L) * 1000L);
        // The stored backoff is in seconds (multiplied by 1000); with none stored it is 600 s. With
        // no stored time the last date is 0, so the difference is the whole epoch and the backoff
        // counts as elapsed.
        if (timeDiff > context.getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE).getLong("InterstitialBackoff", 600L) * 1000L)
        {
            AdLog.debug("h", "BACKOFF ----- back off has elapsed");
            return true;
        }
        else
        {
            AdLog.debug("h", "BACKOFF ----- back off has NOT elapsed");
            return false;
        }
    }

    /**
     * Returns true only when a last-show time is stored (above 0) and fewer than 30000 ms have
     * passed since then. For example, an ad 12000 ms ago gives true, an ad 45000 ms ago gives
     * false, and no stored time gives false.
     */
    public static boolean hasJustShownInterstitial(Context context)
    {
        AdLog.debug("h", "hasJustShownInterstitial check we've not just shown an interstitial");
        Date lastInterstitialDate = new Date(context.getSharedPreferences("h", Context.MODE_PRIVATE).getLong("LAST_CAMPAIGN_TIME", 0));
        if (lastInterstitialDate.getTime() > 0)
        {
            Date currentDate = new Date();
            long timediff = currentDate.getTime() - lastInterstitialDate.getTime();

            // true if less than 30 seconds since last ad
            if (timediff < 30000)
            {
                AdLog.debug("h", "hasJustShownInterstitial shown in last 30 seconds");
                return true;
            }

            AdLog.debug("h", "hasJustShownInterstitial not shown recently (diff " + timediff + "s)");
        }

        return false;
    }

    @Override
    public void onInterstitialReady(FragmentActivity activity, InterstitialManager adInstance, boolean show)
    {
        // Logs Ads_Interstitial_Ready and then keeps adInstance in blendedAd before any other
        // check, so an ad that is not shown now stays loaded and preloadAction skips reloading it
        // while it is fresh.
        Bundle bundle = new Bundle();
        bundle.putString("type", "blended");
        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Ready", bundle);

        AdLog.logToSdk("h", "onInterstitialReady");
        blendedAd = adInstance;

        // A dead activity is logged and the loaded ad is held in blendedAd without showing it.
        if (activity == null || activity.isDestroyed())
        {
            AdLog.error("h", "onInterstitialReady activity has died");
            return;
        }

        // Shows the ad only when the loader asked for it and canShowInterstitial passes; otherwise
        // the ad stays held and Ads_Interstitial_Hold is logged with the same bundle.
        if (show && canShowInterstitial())
        {
            AdLog.logToSdk("h", "onInterstitialReady - show");
            blendedAd.showLoadedAd(activity);
            return;
        }

        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Hold", bundle);
    }

    @Override
    public void onInterstitialFailed()
    {
        AdLog.debug("h", "onInterstitialFailed");
        // Dropping the manager makes the next preloadAction build a new one instead of reusing the
        // failed instance.
        blendedAd = null;

        Bundle bundle = new Bundle();
        bundle.putString("type", "blended");
        AdLog.logToSdk("h", "onInterstitialFailed");
        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Failed", bundle);
    }

    @Override
    public void onInterstitialShown(Context context)
    {
        AdLog.debug("h", "onInterstitialShown");
        AdLog.logToSdk("h", "onInterstitialShown");
        // Clearing the shown ad makes preloadAction request a fresh one, and the
        // saveLastInterstitialTime task is then queued on the executor.
        blendedAd = null;
        saveLastInterstitialTime(context);
        Bundle bundle = new Bundle();
        bundle.putString("type", "blended");
        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Impressed", bundle);
    }

    @Override
    public void onInterstitialDismissed(Context context)
    {
        AdLog.debug("h", "onInterstitialDismissed");
        AdLog.logToSdk("h", "onInterstitialDismissed");
        // Unlike onInterstitialShown, this leaves blendedAd as it is; the same
        // saveLastInterstitialTime task is queued again.
        saveLastInterstitialTime(context);
        Bundle bundle = new Bundle();
        bundle.putString("type", "blended");
        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Closed", bundle);
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    /**
     * Used by onInterstitialReady. It needs AdSessionState to report foreground and unblocked ads,
     * plus no interaction blocker; the backoff is not checked here.
     */
    @Override
    public boolean canShowInterstitial()
    {
        return AdSessionState.getInstance().canShowAds() && !blocked;
    }

    /**
     * Runs its checks in a fixed order and returns at the first one that fails: interaction
     * blocker, null context, backoff, then the 30-second guard. With any InterstitialBackoff of 30
     * or more, passing the backoff already means more than 30000 ms have gone by, so the guard
     * only decides for smaller values. For example, with 10 stored and 20 s since the last ad, the
     * backoff passes but the guard fails.
     */
    public boolean canShowBlendedModeInterstitial(Context context)
    {
        if (blocked)
        {
            AdLog.debug("h", "canShowBlendedModeInterstitial - blocker in place");
            AdLog.logToSdk("h", "canShowBlendedModeInterstitial - blocked");
            return false;
        }

        if (context == null)
        {
            AdLog.debug("h", "canShowBlendedModeInterstitial - context null");
            return false;
        }

        if (!isBackoffElapsed(context))
        {
            // backoff in place
            AdLog.debug("h", "canShowBlendedModeInterstitial - backoff not elapsed");
            AdLog.logToSdk("h", "canShowBlendedModeInterstitial - in backoff");
            return false;
        }

        if (hasJustShownInterstitial(context))
        {
            // recently shown to user, abort
            AdLog.debug("h", "canShowBlendedModeInterstitial - hasJustShownInterstitial");
            AdLog.logToSdk("h", "canShowBlendedModeInterstitial - too soon");
            return false;
        }

        AdLog.logToSdk("h", "canShowBlendedModeInterstitial - allowed");
        return true;
    }

    /**
     * Drops the request for a dead activity or a throttled call. Otherwise it passes a
     * PreloadTask, built from this manager, the activity, the callback and 12, to RemoteConfig's
     * execute.
     */
    public void preLoadCampaign(FragmentActivity activity, RefreshCallback callback)
    {
        AdLog.debug("h", "preLoadCampaign");

        if (activity == null || activity.isDestroyed())
        {
            AdLog.debug("h", "preLoadCampaign activity was dead, abort");
            return;
        }

        if (callLimiter.isThrottled("preLoadCampaign"))
        {
            AdLog.debug("h", "preLoadCampaign called too quickly, abort");
            return;
        }

        AdLog.logToSdk("h", "preLoadCampaign - preload interstitial blended");
        RemoteConfig.getInstance().execute(new PreloadTask(this, activity, callback, 12));
    }

    /**
     * Chooses what to do from blendedAd's state. With no manager, it creates one. If nothing is
     * loaded and nothing is loading, it starts a load. A loaded but expired ad is replaced by a
     * brand-new manager that loads. Anything else, meaning a load in progress or a fresh ad, is
     * skipped and logged. The bundle goes unchanged to the analytics events, and the activity is
     * not checked here.
     */
    public void preloadAction(FragmentActivity activity, RefreshCallback callback, Bundle bundle, boolean preloadFromInternetConnectedEvent)
    {
        AdLog.debug("h", "preloadAction, from connection online [" + preloadFromInternetConnectedEvent + "]");

        if (callLimiter.isThrottled("preloadAction"))
        {
            AdLog.debug("h", "preloadAction called too quickly, abort");
            return;
        }

        if (blendedAd == null)
        {
            AdLog.debug("h", "preloadAction create new interstitial");
            AdLog.logToSdk("h", "preloadAction - request new interstitial");
            blendedAd = new InterstitialManager(this);
        }

        // nothing loaded and no load in progress
        if (blendedAd.ad == null && !blendedAd.loading)
        {
            AdLog.debug("h", "preloadAction get new interstitial");
            AdLog.logToSdk("h", "preloadAction - request interstitial from existing");

            AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Request_New", bundle);
            blendedAd.load(activity, callback);
        }
        else
        {
            if (blendedAd.ad != null && blendedAd.isExpired())
            {
                AdLog.debug("h", "preloadAction old ad. get new interstitial");
                AdLog.logToSdk("h", "preloadAction - old ad. get new interstitial");
                // Builds a new manager rather than calling load on the old one while its expired
                // ad is still set.
                blendedAd = new InterstitialManager(this);
                blendedAd.load(activity, callback);
            }
            else
            {
                // Reached both while a load is in progress and when a loaded ad is still fresh.
                AdLog.debug("h", "preloadAction skip preload, already loading");
                AdLog.logToSdk("h", "preloadAction - skip, already loading");

                AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Preload_Skip", bundle);
            }
        }
    }

    /**
     * Guards only against a dead activity and throttling; onUserInteraction and
     * RefreshManager.showRefreshAd run canShowBlendedModeInterstitial before calling it. The tag
     * goes into the DispatchRunnable2 passed to RemoteConfig's execute, along with the arguments 4
     * and false.
     */
    public void showCampaignNow(final FragmentActivity activity, final RefreshCallback callback, final String tag)
    {
        AdLog.debug("h", "showCampaignNow source[" + tag + "]");

        if (activity == null || activity.isDestroyed())
        {
            AdLog.debug("h", "showCampaignNow activity was dead, abort");
            return;
        }

        if (callLimiter.isThrottled("showCampaignNow"))
        {
            AdLog.debug("h", "showCampaignNow called too quickly, abort");
            return;
        }

        AdLog.logToSdk("h", "showCampaignNow interstitial blended");
        RemoteConfig.getInstance().execute(new DispatchRunnable2(this, tag, activity, callback, 4, false));
    }

    /**
     * Trigger 3 sets the blocker and every other value clears it, so a later 1 or 2 re-enables
     * ads. Triggers 1 and 2 then log Blended_Ads_Trigger, pass the trigger to the launcher, and
     * show at once if canShowBlendedModeInterstitial allows; any other value does nothing more.
     * For example, 3 followed by 2 clears blocked and may show immediately.
     */
    public void onUserInteraction(FragmentActivity activity, int intTriggerType, RefreshCallback callback)
    {
        // 3 = suppress, 2 = minor, 1 = major
        if (intTriggerType == 3)
        {
            AdLog.debug("h", "userInteraction - blocker in place");
            AdLog.logToSdk("h", "userInteraction - block mode triggered");
            blocked = true;
        }
        else
        {
            AdLog.debug("h", "userInteraction - blocker removed");
            AdLog.logToSdk("h", "userInteraction - block mode removed");
            blocked = false;
        }

        if (intTriggerType == 2)
        {
            Bundle bundle = new Bundle();
            // Only the minor trigger tags its event with type blended; the major branch below
            // leaves it out.
            bundle.putString("type", "blended");
            bundle.putString("trigger", "interaction");
            AdLog.logToSdk("h", "userInteraction - minor interaction");
            AnalyticsManager.getInstance().logEvent("Blended_Ads_Trigger", bundle);

            if (launcher != null)
            {
                launcher.triggerInteraction(2);
            }

            // The activity serves as the context here, so a null activity fails the check before
            // showCampaignNow is reached.
            if (canShowBlendedModeInterstitial(activity))
            {
                AdLog.debug("h", "userInteraction - major - can show ad");
                showCampaignNow(activity, callback, "interaction");
            }
        }

        if (intTriggerType == 1)
        {
            Bundle bundle = new Bundle();
            bundle.putString("trigger", "interaction");
            AdLog.logToSdk("h", "userInteraction - major interaction");
            AnalyticsManager.getInstance().logEvent("Blended_Ads_Trigger", bundle);

            if (launcher != null)
            {
                launcher.triggerInteraction(1);
            }

            if (canShowBlendedModeInterstitial(activity))
            {
                AdLog.debug("h", "userInteraction - major - can show ad");
                showCampaignNow(activity, callback, "interaction");
            }
        }
    }

    /**
     * Queues a SdkInitTask, built from the context and 3, on the shared executor and returns at
     * once; onInterstitialShown and onInterstitialDismissed both call it.
     */
    private static void saveLastInterstitialTime(Context context)
    {
        AdLog.debug("h", "saveLastInterstitialTime");
        SdkInitTask runnableHandler = new SdkInitTask(context, 3);
        executor.execute(runnableHandler);
    }
}
