/*
 * Gates the normal interstitial by a time stamp kept in the private preferences file z under
 * LAST_CAMPAIGN_TIME. showCampaign creates a fresh InterstitialManager with this object as its
 * callback; when that reports ready, the ad is shown only if shouldShow is true and the session
 * allows ads. Showing or dismissing an ad rewrites the stored time, and isInterstitialJustShown
 * measures a 30 second window from it.
 */
package interstitial;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Owner of the normal (not blended) interstitial: ShowCampaignTask decides on the executor whether
 * the interval since the last campaign, kept as LAST_CAMPAIGN_TIME in preferences "z", has passed,
 * then showCampaign requests and shows one through an InterstitialManager.
 */
public final class CampaignManager implements InterstitialCallback
{
    public static CampaignManager instance;
    /**
     * A cached pool creates threads as needed and reuses idle ones; the cast exposes
     * ThreadPoolExecutor methods such as pool statistics.
     */
    public static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    /** Records now as the last campaign time; a first launch starts its interval this way. */
    public static void markFirstLaunch(Context context)
    {
        context.getSharedPreferences("z", Context.MODE_PRIVATE).edit().putLong("LAST_CAMPAIGN_TIME", new Date().getTime()).apply();
    }

    /** True when the last campaign time is under 30 s old. */
    public static boolean isInterstitialJustShown(Context context)
    {
        long last = context.getSharedPreferences("z", Context.MODE_PRIVATE).getLong("LAST_CAMPAIGN_TIME", 0);
        // A stored 0, meaning no time was ever recorded, counts as not just shown; otherwise a
        // time 12 s old returns true and one 31 s old returns false.
        return last > 0 && new Date().getTime() - last < 30000;
    }

    public void showCampaign(FragmentActivity activity, RefreshCallback callback, String tag)
    {
        AdLog.debug("z", "showCampaign [" + tag + "]");
        new InterstitialManager(this).show(activity, callback);
    }

    @Override
    public void onInterstitialReady(FragmentActivity activity, InterstitialManager adInstance, boolean shouldShow)
    {
        // Both conditions must hold; a loaded ad that fails either one is left unshown.
        if (shouldShow && canShowInterstitial()) adInstance.showLoadedAd(activity);
    }

    @Override
    public void onInterstitialFailed()
    {
        AdLog.debug("z", "onInterstitialFailed");
    }

    @Override
    public void onInterstitialShown(Context context)
    {
        // Both shown and dismissed refresh the stored time, so the 30 s window counts from
        // whichever happened last.
        markFirstLaunch(context);
    }

    @Override
    public void onInterstitialDismissed(Context context)
    {
        markFirstLaunch(context);
    }

    @Override
    public boolean canShowInterstitial()
    {
        return AdSessionState.getInstance().canShowAds();
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }
}
