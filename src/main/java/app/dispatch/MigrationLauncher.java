/*
 * Singleton that records when the upsell was viewed and opens either the purchase screen or the
 * migration dialog. getInstance creates the instance on first use and registers it in Registry at
 * that moment. prepare must run before store is read, since store stays null until then.
 */
package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import app.billing2.SubscriptionManager;
import app.migration.AdManagerHolder;
import logging.AppLog;
import registry.Registry;

/**
 * The subscription / migration upsell entry (HomeStepRunner step 11, the About menu, the
 * migration dialog, the debug menu). store is the preferences holding the app session count
 * ("RatingPrefs", appSessionCount); the upsell view time is kept as last_view in "subprefs".
 * The subscription upsell is the purchase screen (PurchaseDialogFragment), its source kept as
 * SubscriptionManager.pendingSku; startMigration is the migration dialog (AdManagerHolder.showUpsell).
 */
public final class MigrationLauncher {
    private static MigrationLauncher instance;

    public SharedPreferences store;

    public static synchronized MigrationLauncher getInstance() {
        if (instance == null) {
            instance = new MigrationLauncher();
            Registry.instance.upsell = instance;
        }
        return instance;
    }

    public static void prepare(Context context) {
        getInstance().store = context.getSharedPreferences("RatingPrefs", Context.MODE_PRIVATE);
    }

    public static void markViewed(Context context) {
        // apply writes in the background; the value stored is the wall-clock milliseconds at the
        // moment of the call.
        context.getSharedPreferences("subprefs", Context.MODE_PRIVATE).edit().putLong("last_view", System.currentTimeMillis()).apply();
    }

    /** The free path was chosen after the trial offer: the offer counts as just viewed. */
    public static void launch(Context context) {
        AppLog.log("G", "free path chosen, upsell viewed");
        markViewed(context);
    }

    /**
     * fromId and toId pass straight through as the purchase screen's status bar and navigation bar
     * heights.
     */
    public static void launch(FragmentActivity activity, int fromId, int toId, String source) {
        getInstance().showSubscriptionUpsell(activity, fromId, toId, source);
    }

    public void startMigration(FragmentActivity activity, Integer first, Integer second, String source) {
        AppLog.log("G", "startMigration [" + source + "]");
        // A null position becomes 0 before it reaches the upsell.
        AdManagerHolder.getLazyInstance().showUpsell(activity, first == null ? 0 : first, second == null ? 0 : second, source);
    }

    public void showSubscriptionUpsell(FragmentActivity activity, int statusBarHeight, int navigationBarHeight, String source) {
        // The view time and the source are both recorded before the screen opens, so they are in
        // place when it is created.
        markViewed(activity);
        SubscriptionManager.pendingSku = source;
        PurchaseDialogFragment.show(activity, statusBarHeight, navigationBarHeight);
    }
}
