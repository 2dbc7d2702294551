package interstitial;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.TimerTask;

import analytics.AnalyticsHelper;
import tasks.DelayedAction;

/**
 * Timer task for a delayed retry; mode 0 expects a RefreshManager listener and any other mode a
 * NormalInterstitial, so a mismatched listener throws ClassCastException.
 */
public final class RetryTask extends TimerTask
{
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
        switch (mode)
        {
            case 0:
                RefreshManager callback = (RefreshManager) listener;

                if (callback.activityRef != null && callback.activityRef.get() != null)
                {
                    // The retry is dropped silently when there is no permission object or it
                    // refuses.
                    if (callback.permission != null && callback.permission.isPermitted())
                    {
                        Logger2.debug("k", "onInterstitialFailed Timer Show ad");
                        Logger2.remoteLog("k", "onInterstitialFailed Timer Show ad");

                        if (!((FragmentActivity) callback.activityRef.get()).isDestroyed())
                        {
                            Bundle bundle = new Bundle();
                            bundle.putLong("count", callback.retryCount);
                            bundle.putString("type", "blended");
                            AnalyticsHelper.logEvent(bundle, "Ads_Interstitial_Refresh_Retry");
                            ((FragmentActivity) callback.activityRef.get()).runOnUiThread(new DelayedAction(this, 2));
                            return;
                        }
                    }
                }
                return;

            default:
                NormalInterstitial normalInstAd = (NormalInterstitial)listener;

                // Any missing activity, missing ad or failing SDK check ends the task with no
                // retry.
                if (normalInstAd.activityRef != null && normalInstAd.activityRef.get() != null && normalInstAd.ad != null && com.applovin.impl.sdk.ad.h_2.d())
                {
                    Logger2.debug("B", "onInterstitialFailed Timer Show ad");
                    Logger2.remoteLog("B", "onInterstitialFailed Timer Show ad");

                    if (!((FragmentActivity) normalInstAd.activityRef.get()).isDestroyed())
                    {
                        Bundle bundle = new Bundle();
                        bundle.putLong("count", normalInstAd.count);
                        bundle.putString("type", "normal");
                        AnalyticsHelper.logEvent(bundle, "Ads_Interstitial_Refresh_Retry");
                        ((FragmentActivity) normalInstAd.activityRef.get()).runOnUiThread(new DelayedAction(this, 4));
                        return;
                    }
                }
                return;
        }
    }
}
