/*
 * A one-shot Timer task for a RefreshManager (mode 0) or a NormalInterstitial (any other mode). It
 * checks that the owner still has a live, undestroyed activity and a granting permission, logs a
 * retry event with the current count, and posts a DelayedAction to that activity's UI thread.
 */
package interstitial;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.TimerTask;

import com.melvovio.analytics.AnalyticsManager;
import app.dispatch3.DelayedAction;

public final class RetryTask extends TimerTask
{
    /**
     * Chooses how listener is cast in run; a mode that does not match the listener's class throws
     * ClassCastException.
     */
    public final int mode;
    public final RefreshCallback listener;

    public RetryTask(RefreshCallback callback, int mode)
    {
        this.mode = mode;
        listener = callback;
    }

    @Override
    public void run()
    {
        // run executes on the Timer's thread, so the follow-up goes through runOnUiThread; if any
        // check fails, the task ends with nothing posted.
        switch (mode)
        {
            case 0:
                RefreshManager callback = (RefreshManager) listener;

                if (callback.activityRef != null && callback.activityRef.get() != null)
                {
                    // Unlike onInterstitialFailed, this asks isPermitted when the task fires, so a
                    // permission withdrawn during the 5000 ms wait stops the retry.
                    if (callback.permission != null && callback.permission.isPermitted())
                    {
                        AdLog.debug("k", "onInterstitialFailed Timer Show ad");
                        AdLog.logToSdk("k", "onInterstitialFailed Timer Show ad");

                        if (!((FragmentActivity) callback.activityRef.get()).isDestroyed())
                        {
                            Bundle bundle = new Bundle();
                            // retryCount is read when the task fires, after the increment that
                            // scheduled it; for example, the second failure's retry reports 2.
                            bundle.putLong("count", callback.retryCount);
                            bundle.putString("type", "blended");
                            AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Retry", bundle);
                            ((FragmentActivity) callback.activityRef.get()).runOnUiThread(new DelayedAction(this, 2));
                            return;
                        }
                    }
                }
                return;

            default:
                NormalInterstitial normalInstAd = (NormalInterstitial)listener;

                // The normal path checks activity, campaign and permission in a single condition
                // and posts a DelayedAction with 4 instead of 2.
                if (normalInstAd.activityRef != null && normalInstAd.activityRef.get() != null && normalInstAd.campaign != null && normalInstAd.campaign.isPermitted())
                {
                    AdLog.debug("B", "onInterstitialFailed Timer Show ad");
                    AdLog.logToSdk("B", "onInterstitialFailed Timer Show ad");

                    if (!((FragmentActivity) normalInstAd.activityRef.get()).isDestroyed())
                    {
                        Bundle bundle = new Bundle();
                        bundle.putLong("count", normalInstAd.retryCount);
                        bundle.putString("type", "normal");
                        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Retry", bundle);
                        ((FragmentActivity) normalInstAd.activityRef.get()).runOnUiThread(new DelayedAction(this, 4));
                        return;
                    }
                }
                return;
        }
    }
}
