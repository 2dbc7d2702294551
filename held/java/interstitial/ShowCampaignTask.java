package interstitial;

import android.content.Context;

import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.advertising.AdLauncher;

import config.AdConfig;
import app.transform.AdvertisingSettings;

import java.util.Date;

/**
 * Mode 0 decides off the UI thread whether to show, then reposts itself in mode 1 on the UI thread
 * to show.
 */
public final class ShowCampaignTask implements Runnable
{
    public final AdLauncher placement;
    public final HomeActivity activity;
    public final SettingsFragment owner;

    public final int mode;

    public ShowCampaignTask(SettingsFragment owner, HomeActivity activity, AdLauncher placement, int mode)
    {
        this.mode = mode;
        this.owner = owner;
        this.activity = activity;
        this.placement = placement;
    }

    @Override
    public void run()
    {
        switch (mode)
        {
            case 0:
                boolean shouldShow = false;
                Logger2.debug("z", "shouldShowInterstitial");
                if (this.activity.isDestroyed())
                {
                    Logger2.debug("z", "shouldShowInterstitial activity destoryed, skip");
                }
                else
                {
                    // shouldShow is true here only when ads are blocked or suppressed, which then
                    // leads to a false result below.
                    if (!AdSessionState.getInstance().adsBlocked && !AdSessionState.getInstance().suppressed)
                    {
                        shouldShow = false;
                    }
                    else
                    {
                        shouldShow = true;
                    }
                    if (shouldShow || !AdvertisingSettings.getInstance().hasGdprConsent(this.activity))
                    {
                        if (!AdvertisingSettings.getInstance().hasGdprConsent(this.activity))
                        {
                            Logger2.debug("z", "interstitial blocked because no GDPR consent granted");
                        }
                        if (AdSessionState.getInstance().suppressed)
                        {
                            Logger2.debug("z", "reset suppress flag");
                            // A suppression lasts for one check only.
                            AdSessionState.getInstance().suppressed = false;
                        }
                        shouldShow = false;
                        Logger2.debug("z", "shouldShowInterstitial, false");
                        Logger2.remoteLog("z", "shouldShowInterstitial, false");
                    }
                    else
                    {
                        // Reads preferences "z", a different file from the one the blended manager
                        // uses for the same key.
                        long lastCampaignTime = this.activity.getSharedPreferences("z", Context.MODE_PRIVATE).getLong("LAST_CAMPAIGN_TIME", 0);
                        int backoff = AdConfig.interstitialBackOff;
                        Logger2.debug("z", "getInterstitialBackOff [" + backoff + "]");
                        // A first launch only records the launch and shows nothing.
                        if (lastCampaignTime == 0L)
                        {
                            Logger2.debug("z", "First launch, giving the user " + backoff + " minutes before showing campaign");
                            SettingsFragment.markFirstLaunch(this.activity);
                            Logger2.debug("z", "shouldShowInterstitial, false");
                            Logger2.remoteLog("z", "shouldShowInterstitial, false");
                        }
                        else
                        {
                            // Elapsed time is in seconds and compared directly with
                            // AdConfig.interstitialBackOff, e.g. 700 s against 600 shows.
                            long calcTime = (new Date().getTime() - (new Date(lastCampaignTime)).getTime()) / 1000L;
                            Logger2.debug("z", Long.toString(calcTime) + " seconds since last campaign");
                            Logger2.debug("z", backoff + " second backoff is set");
                            if (calcTime >= backoff)
                            {
                                shouldShow = true;
                            }
                            else
                            {
                                shouldShow = false;
                            }

                            Logger2.debug("z", "shouldShowInterstitial, " + shouldShow);
                            if (SettingsFragment.isInterstitialJustShown(this.activity))
                            {
                                Logger2.debug("z", "interstitial has only just been shown");
                                shouldShow = false;
                                Logger2.debug("z", "shouldShowInterstitial, false");
                            }
                            Logger2.remoteLog("z", "shouldShowInterstitial, " + shouldShow);
                        }
                    }
                }
                if (shouldShow) // shouldShow is true if we are showing the interstitial
                {
                    Logger2.remoteLog("z", "showCampaignIfAllowed true");
                    this.activity.runOnUiThread(new ShowCampaignTask(this.owner, this.activity, this.placement, 1));
                }
                else
                {
                    Logger2.remoteLog("z", "showCampaignIfAllowed false");
                }
                return;

            default:
                this.owner.showCampaign(this.activity, this.placement, "");
        }
    }
}
