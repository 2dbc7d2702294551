/*
 * Runnable that asks the manager whether the activity may show a blended-mode interstitial now,
 * logs the answer, and shows the campaign only on a yes.
 */
package tasks;

import com.melvovio.isubway.app.HomeActivity;

import interstitial.AdLog;
import interstitial.BlendedInterstitialManager;

/**
 * The blended-mode campaign check HomeActivity runs on BlendedInterstitialManager's executor (kind
 * 12): the campaign is shown only when blended mode allows an interstitial now.
 */
public final class CampaignTask implements Runnable {
    public final int kind;
    public final BlendedInterstitialManager manager;
    public final HomeActivity activity;

    public CampaignTask(int kind, BlendedInterstitialManager manager, HomeActivity activity) {
        this.kind = kind;
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The check runs first on whatever thread executes the task, and its answer alone decides
        // whether the show call below happens.
        boolean allowed = manager.canShowBlendedModeInterstitial(activity);
        AdLog.debug("h", "showCampaignIfAllowed " + allowed);
        if (allowed) {
            // Shows with null as the second argument and "launch" as the trigger name.
            manager.showCampaignNow(activity, null, "launch");
        }
    }
}
