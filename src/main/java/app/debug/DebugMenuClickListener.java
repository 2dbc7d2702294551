/*
 * Dispatches each debug-menu button by the integer id fixed at construction: ids 0 to 23 have
 * their own cases, and every other id falls to the default branch. The actions close named
 * purchases in the subscription manager, flip static logging and config flags, force analytics,
 * remote-config and healthcheck calls, enable StrictMode, crash on purpose, and open or unlock the
 * navigation drawers. Most branches act on process-wide singletons or static fields, so their
 * effects are not tied to this listener or its view.
 */
package app.debug;

import android.os.StrictMode;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.messaging.FirebaseMessaging;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.MainNavigator;

import java.util.Locale;

import app.support.MultiRoleHandler;
import navigation.AppHolder;
import interstitial.AdLog;
import remoteconfig.RemoteConfig;
import push.LaunchAdController;
import logging.AppLog;
import app.health.HealthcheckManager;
import app.billing2.SubscriptionManager;

public final class DebugMenuClickListener implements View.OnClickListener {
    public final int id;

    public DebugMenuClickListener(int id) {
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                // Ids 0, 1, 17, 20, 21 and 22 each pass one product id to closeSubscription; only
                // the id string differs between them.
                SubscriptionManager.getInstance().closeSubscription("discount_lifetime_saver");
                return;
            case 1:
                SubscriptionManager.getInstance().closeSubscription("lifetime_subscription");
                return;
            case 2:
                // Ids 2 and 3 both clear AdLog.logcatSilent, but only id 2 writes a debug line
                // first.
                AdLog.debug("A", "setTestMode [null]");
                AdLog.logcatSilent = false;
                return;
            case 3:
                AdLog.logcatSilent = false;
                return;
            case 4:
                // Logs two fixed warning events unconditionally.
                AnalyticsManager.getInstance().logEvent("WARNING_mopub_interstitial_id_null");
                AnalyticsManager.getInstance().logEvent("WARNING_mopub_banner_id_null");
                return;
            case 5:
                // This is a toggle, so a second tap restores the previous value.
                RemoteConfig.debugOverride = !RemoteConfig.debugOverride;
                return;
            case 6:
                // Ids 6 and 7 set the feature_test user property to "true" or "false" and then
                // trigger a remote-config fetch.
                AnalyticsManager.getInstance().updateUserProperty("feature_test", "true");
                RemoteConfig.getInstance().fetch();
                return;
            case 7:
                AnalyticsManager.getInstance().updateUserProperty("feature_test", "false");
                RemoteConfig.getInstance().fetch();
                return;
            case 8:
                AppLog.enabled = true;
                return;
            case 9:
                AnalyticsManager.getInstance().enableDebug();
                return;
            case 10:
                AppLog.log("f", "sendForcedHealthcheckRequest");
                HealthcheckManager.getInstance().sendForcedHealthcheck();
                return;
            case 11:
                LaunchAdController controller = LaunchAdController.getInstance();
                controller.getClass();
                // Logs under the controller's own tag, then sets its static logging flag.
                AppLog.log(LaunchAdController.TAG, "enableLogging");
                LaunchAdController.loggingEnabled = true;
                return;
            case 12:
                // The returned task is discarded; nothing waits for the token to be deleted.
                FirebaseMessaging.getInstance().deleteToken();
                return;
            case 13:
                AppLog.verbose = true;
                return;
            case 14:
                // The thread policy flags disk reads, disk writes and network access, and the VM
                // policy flags leaked SQLite and closeable objects. Both policies only log
                // violations.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().build());
                return;
            case 15:
                // Throws from the click handler, so the app crashes on the main thread; no other
                // case is affected because each one returns or throws.
                throw new RuntimeException("Test Crash");
            case 16:
                // Passing false unlocks the left drawer.
                AppHolder.instance.navigator.setLeftDrawerClosedLocked(false);
                return;
            case 17:
                SubscriptionManager.getInstance().closeSubscription("remove_ads");
                return;
            case 18:
                MultiRoleHandler typeTwoInstance = MultiRoleHandler.getTypeTwoInstance();
                typeTwoInstance.getClass();
                // Uses the three-letter ISO 639-2 code of the default locale's language, for
                // example "eng" for English, and stores the same value as the payload.
                AppLog.log("l", "setFakeLocale " + Locale.getDefault().getISO3Language());
                typeTwoInstance.payload = Locale.getDefault().getISO3Language();
                return;
            case 19:
                AppHolder.instance.navigator.popBackStackSafely();
                return;
            case 20:
                SubscriptionManager.getInstance().closeSubscription("first_last");
                return;
            case 21:
                SubscriptionManager.getInstance().closeSubscription("tube_exits");
                return;
            case 22:
                SubscriptionManager.getInstance().closeSubscription("lifetime_saver");
                return;
            case 23:
                AnalyticsManager.getInstance().logEvent("MapView_Main_AboutButton");
                MainNavigator mainNavigator = AppHolder.instance.navigator;
                DrawerLayout drawerLayout = mainNavigator.drawerLayout;
                // The right drawer opens only if the layout exists, the right drawer's lock mode
                // is not 1 (DrawerLayout.LOCK_MODE_LOCKED_CLOSED) and the left drawer is not open.
                // The left drawer is then locked closed so the two cannot be open together.
                if (drawerLayout != null && drawerLayout.getDrawerLockMode(mainNavigator.rightNavigationView) != 1 && !mainNavigator.drawerLayout.isDrawerOpen(mainNavigator.leftNavigationView)) {
                    mainNavigator.drawerLayout.openDrawer(mainNavigator.rightNavigationView);
                    mainNavigator.setLeftDrawerClosedLocked(true);
                    return;
                }
                return;
            default:
                // Any id outside 0 to 23 lands here and mirrors id 23 with the drawers swapped: it
                // opens the left drawer and locks the right one closed.
                AnalyticsManager.getInstance().logEvent("MapView_Main_ShortcutsButton");
                MainNavigator mainNavigator2 = AppHolder.instance.navigator;
                DrawerLayout drawerLayout2 = mainNavigator2.drawerLayout;
                if (drawerLayout2 != null && drawerLayout2.getDrawerLockMode(mainNavigator2.leftNavigationView) != 1 && !mainNavigator2.drawerLayout.isDrawerOpen(mainNavigator2.rightNavigationView)) {
                    mainNavigator2.drawerLayout.openDrawer(mainNavigator2.leftNavigationView);
                    mainNavigator2.setRightDrawerClosedLocked(true);
                    return;
                }
                return;
        }
    }
}
