/*
 * Lazily creates one shared launcher, under a class lock, that forwards to MigrationLauncher's
 * subscription upsell with the caller's source.
 */
package iam;

import androidx.fragment.app.FragmentActivity;

import app.dispatch.MigrationLauncher;

/** Opens what an in-app message's action asks for (AdLaunchTask): the subscription upsell, source "IAM". */
public final class InAppMessageLauncher {
    private static InAppMessageLauncher instance;

    public static synchronized InAppMessageLauncher getInstance() {
        if (instance == null) {
            instance = new InAppMessageLauncher();
        }
        return instance;
    }

    public void show(FragmentActivity activity, Integer statusBarHeight, Integer navigationBarHeight, String source) {
        // A null bar height is passed as 0, so callers may leave either one out.
        MigrationLauncher.getInstance().showSubscriptionUpsell(activity, statusBarHeight == null ? 0 : statusBarHeight,
                navigationBarHeight == null ? 0 : navigationBarHeight, source);
    }
}
