/*
 * Mode 0 decides whether a campaign interstitial may show and, if it may, posts a copy of itself
 * with mode 1 to the activity's UI thread; any other mode calls owner.showCampaign with an empty
 * tag. The decision rejects a destroyed activity, a blocked or suppressed session, and missing
 * GDPR consent, and it treats a first launch as a marking-only run. Otherwise it compares the
 * seconds since LAST_CAMPAIGN_TIME in the "z" preferences with AdConfig2.interstitialBackOffDelay,
 * and CampaignManager's just-shown check can still veto the result.
 */
package interstitial;

import android.content.Context;

import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.advertising.AdLauncher;

import adconfig.AdConfig2;
import app.transform.AdvertisingSettings;

import java.util.Date;

public final class ShowCampaignTask implements Runnable
{
    public final AdLauncher placement;
    public final HomeActivity activity;
    public final CampaignManager owner;

    public final int mode;

    public ShowCampaignTask(CampaignManager owner, HomeActivity activity, AdLauncher placement, int mode)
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
                AdLog.debug("z", "shouldShowInterstitial");
                if (this.activity.isDestroyed())
                {
                    AdLog.debug("z", "shouldShowInterstitial activity destoryed, skip");
                }
                else
                {
                    // At this point shouldShow means a veto: it turns true when ads are blocked or
                    // suppressed, and the branch below then forces the final result to false.
                    if (!AdSessionState.getInstance().adsBlocked && !AdSessionState.getInstance().suppressed)
                    {
                        shouldShow = false;
                    }
                    else
                    {
                        shouldShow = true;
                    }
                    // Missing GDPR consent also vetoes. A set suppressed flag is cleared here, so
                    // suppression blocks only one decision, while adsBlocked is left unchanged.
                    if (shouldShow || !AdvertisingSettings.getInstance().hasGdprConsent(this.activity))
                    {
                        if (!AdvertisingSettings.getInstance().hasGdprConsent(this.activity))
                        {
                            AdLog.debug("z", "interstitial blocked because no GDPR consent granted");
                        }
                        if (AdSessionState.getInstance().suppressed)
                        {
                            AdLog.debug("z", "reset suppress flag");
                            AdSessionState.getInstance().suppressed = false;
                        }
                        shouldShow = false;
                        AdLog.debug("z", "shouldShowInterstitial, false");
                        AdLog.logToSdk("z", "shouldShowInterstitial, false");
                    }
                    else
                    {
                        // These are the "z" preferences, a separate file from the "h" one that
                        // BlendedInterstitialManager reads, so the two paths keep their own
                        // last-show times.
                        long lastCampaignTime = this.activity.getSharedPreferences("z", Context.MODE_PRIVATE).getLong("LAST_CAMPAIGN_TIME", 0);
                        int backoff = AdConfig2.interstitialBackOffDelay;
                        AdLog.debug("z", "getInterstitialBackOff [" + backoff + "]");
                        // No stored time counts as a first launch: markFirstLaunch is called and
                        // nothing is shown on this run.
                        if (lastCampaignTime == 0L)
                        {
                            AdLog.debug("z", "First launch, giving the user " + backoff + " minutes before showing campaign");
                            CampaignManager.markFirstLaunch(this.activity);
                            AdLog.debug("z", "shouldShowInterstitial, false");
                            AdLog.logToSdk("z", "shouldShowInterstitial, false");
                        }
                        else
                        {
                            // Elapsed time is in seconds and compared directly with
                            // AdConfig2.interstitialBackOffDelay, e.g. 700 s against 600 shows.
                            long calcTime = (new Date().getTime() - (new Date(lastCampaignTime)).getTime()) / 1000L;
                            AdLog.debug("z", Long.toString(calcTime) + " seconds since last campaign");
                            AdLog.debug("z", backoff + " second backoff is set");
                            if (calcTime >= backoff)
                            {
                                shouldShow = true;
                            }
                            else
                            {
                                shouldShow = false;
                            }

                            AdLog.debug("z", "shouldShowInterstitial, " + shouldShow);
                            // isInterstitialJustShown can still veto an ad that has already passed
                            // the backoff.
                            if (CampaignManager.isInterstitialJustShown(this.activity))
                            {
                                AdLog.debug("z", "interstitial has only just been shown");
                                shouldShow = false;
                                AdLog.debug("z", "shouldShowInterstitial, false");
                            }
                            AdLog.logToSdk("z", "shouldShowInterstitial, " + shouldShow);
                        }
                    }
                }
                if (shouldShow) // shouldShow is true if we are showing the interstitial
                {
                    AdLog.logToSdk("z", "showCampaignIfAllowed true");
                    // Showing is handed to a new task in mode 1 on the UI thread, which calls
                    // owner.showCampaign.
                    this.activity.runOnUiThread(new ShowCampaignTask(this.owner, this.activity, this.placement, 1));
                }
                else
                {
                    AdLog.logToSdk("z", "showCampaignIfAllowed false");
                }
                return;

            default:
                // Passes an empty string as the tag and repeats none of mode 0's checks, so mode 1
                // should only run after mode 0 has approved.
                this.owner.showCampaign(this.activity, this.placement, "");
        }
    }
}
