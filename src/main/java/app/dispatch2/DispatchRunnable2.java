/*
 * Defers one of a few unrelated calls, chosen by kind, until the runnable is run. target and the
 * three args are untyped and cast per kind. Kinds other than 4 and 6 do nothing.
 */
package app.dispatch2;

import androidx.fragment.app.FragmentActivity;

import interstitial.BlendedInterstitialManager;
import interstitial.InterstitialManager;
import interstitial.RefreshCallback;

/**
 * A queued call picked by kind: 4 shows a blended interstitial now (BlendedInterstitialManager
 * .showCampaignNow, once remote config is ready), through the manager's current InterstitialManager
 * or a new one. The other kinds (SubscriptionManager's 6, StateViewModel's) are their callers'.
 */
public final class DispatchRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final boolean flag;

    public DispatchRunnable2(Object target, Object arg0, Object arg1, Object arg2, int kind, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.flag = flag;
    }

    public DispatchRunnable2(Object target, Object arg0, Object arg1, Object arg2, int kind) {
        this(target, arg0, arg1, arg2, kind, false);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6: {
                // SubscriptionManager.queryAvailableSubscriptions: the subscriptions' (arg0) product
                // details, gathered in arg1, go to the CallbackAdapter arg2.
                app.dispatch.CallbackAdapter.query((app.billing.BillingManager) target, "subs",
                        (java.util.List<?>) arg0, (java.util.List<Object>) arg1, (app.dispatch.CallbackAdapter) arg2);
                return;
            }
            case 4: {
                BlendedInterstitialManager manager = (BlendedInterstitialManager) target;
                // arg1 must be a FragmentActivity; this kind does not read arg0.
                FragmentActivity activity = (FragmentActivity) arg1;
                // The show runs on the activity's UI thread whatever thread run is called from.
                // The InterstitialManager is created there the first time and reused from
                // blendedAd for later shows.
                activity.runOnUiThread(() -> {
                    if (manager.blendedAd == null) manager.blendedAd = new InterstitialManager(manager);
                    manager.blendedAd.show(activity, (RefreshCallback) arg2);
                });
                return;
            }
        }
    }
}
