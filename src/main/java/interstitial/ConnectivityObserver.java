/*
 * Reacts to connectivity changes by asking a blended interstitial manager to preload again once
 * the connection comes back. The constructor captures the manager, activity, listener and extras,
 * and each onChanged call logs the new state. Only for CONNECTED does it forward those captured
 * values to preloadAction, with a final true flag.
 */
package interstitial;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

public final class ConnectivityObserver implements Observer<ConnectionState> {

    public final BlendedInterstitialManager manager;
    public final FragmentActivity activity;
    public final RefreshCallback listener;
    public final Bundle extras;

    public ConnectivityObserver(BlendedInterstitialManager manager, FragmentActivity activity, RefreshCallback listener, Bundle extras) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
        this.extras = extras;
    }

    @Override
    public final void onChanged(ConnectionState state) {
        BlendedInterstitialManager mgr = this.manager;
        // Throws NullPointerException here when no manager was given, before anything is logged.
        mgr.getClass();

        AdLog.info("h", "preLoadCampaign ConnectivityLiveData State Change");

        if (state == ConnectionState.CONNECTED) {
            AdLog.info("h", "preLoadCampaign ConnectivityLiveData Connected");
            FragmentActivity activity = this.activity;
            // A destroyed activity or an absent listener skips the preload; DISCONNECTED and any
            // other state only log.
            if (activity != null && !activity.isDestroyed() && this.listener != null) {
                mgr.preloadAction(activity, this.listener, extras, true);
            }
        } else if (state == ConnectionState.DISCONNECTED) {
            AdLog.info("h", "preLoadCampaign ConnectivityLiveData Disconnected");
        } else {
            AdLog.info("h", "preLoadCampaign ConnectivityLiveData Unknown");
        }
    }
}
