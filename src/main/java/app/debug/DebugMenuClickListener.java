package app.debug;

import android.os.StrictMode;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.MainNavigator;

import java.util.Locale;
import java.util.concurrent.Executors;

import app.support.MultiRoleHandler;
import navigation.AppHolder;
import app.messaging.MessagingRunnable;
import interstitial.AdLog;
import remoteconfig.RemoteConfig;
import push.LaunchAdController;
import app.ui.CallbackHolder;
import logging.AppLog;
import app.util.EventCounter;
import app.health.HealthcheckManager;
import app.billing2.SubscriptionManager;

/**
 * The id picks one debug action per button. Any id above 23 opens the left shortcuts drawer.
 */
public final class DebugMenuClickListener implements View.OnClickListener {
    public final int id;

    public DebugMenuClickListener(int id) {
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                SubscriptionManager.getInstance().purchaseProduct("discount_lifetime_saver");
                return;
            case 1:
                SubscriptionManager.getInstance().purchaseProduct("lifetime_subscription");
                return;
            case 2:
                AdLog.log("A", "setTestMode [null]");
                AdLog.testMode = false;
                return;
            case 3:
                AdLog.testMode = false;
                return;
            case 4:
                AnalyticsManager.getInstance().logEvent("WARNING_mopub_interstitial_id_null");
                AnalyticsManager.getInstance().logEvent("WARNING_mopub_banner_id_null");
                return;
            case 5:
                // Each tap flips the override, so two taps restore the original value.
                RemoteConfig.debugOverride = !RemoteConfig.debugOverride;
                return;
            case 6:
                AnalyticsManager.getInstance().updateUserProperty("feature_test", "true");
                // The user property is set before the fetch so that the fetch can see it.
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
                EventCounter.getInstance().getClass();
                AppLog.log("f", "sendForcedHealthcheckRequest");
                HealthcheckManager.getInstance().sendForcedHealthcheck();
                return;
            case 11:
                LaunchAdController controller = LaunchAdController.getInstance();
                controller.getClass();
                AppLog.log(LaunchAdController.TAG, "enableLogging");
                controller.callbackHolder.getClass();
                CallbackHolder.loggingEnabled = true;
                return;
            case 12:
                FirebaseMessaging firebaseMessaging = null;
                // The instance is obtained inside a lock on the FirebaseMessaging class.
                synchronized (FirebaseMessaging.class) {
                    firebaseMessaging = FirebaseMessaging.getInstance(s1.g_2.c());
                }
                // If e() returns null, nothing is sent to the network.
                if (firebaseMessaging.e() == null) {
                    Tasks.forResult(null);
                    return;
                }
                TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
                Executors.newSingleThreadExecutor(new NamedThreadFactory("Firebase-Messaging-Network-Io")).execute(new MessagingRunnable(firebaseMessaging, taskCompletionSource, 1));
                // The returned task is discarded; nothing waits for the background work to finish.
                taskCompletionSource.getTask();
                return;
            case 13:
                AppLog.verbose = true;
                return;
            case 14:
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().build());
                return;
            case 15:
                // Throws on purpose to crash the app from the menu.
                throw new RuntimeException("Test Crash");
            case 16:
                AppHolder.instance.navigator.setStatusVisible(false);
                return;
            case 17:
                SubscriptionManager.getInstance().purchaseProduct("remove_ads");
                return;
            case 18:
                MultiRoleHandler typeTwoInstance = MultiRoleHandler.getTypeTwoInstance();
                typeTwoInstance.getClass();
                AppLog.log("l", "setFakeLocale " + Locale.getDefault().getISO3Language());
                // The fake locale is the current default language as a three-letter ISO code.
                typeTwoInstance.payload = Locale.getDefault().getISO3Language();
                return;
            case 19:
                AppHolder.instance.navigator.showStatus();
                return;
            case 20:
                SubscriptionManager.getInstance().purchaseProduct("first_last");
                return;
            case 21:
                SubscriptionManager.getInstance().purchaseProduct("tube_exits");
                return;
            case 22:
                SubscriptionManager.getInstance().purchaseProduct("lifetime_saver");
                return;
            case 23:
                AnalyticsManager.getInstance().logEvent("MapView_Main_AboutButton");
                MainNavigator mainNavigator = AppHolder.instance.navigator;
                DrawerLayout drawerLayout = mainNavigator.drawerLayout;
                // The right drawer opens only if it is not locked closed (lock mode 1) and the
                // left drawer is not open; the left drawer is then locked closed.
                if (drawerLayout != null && drawerLayout.getDrawerLockMode(mainNavigator.rightNavigationView) != 1 && !mainNavigator.drawerLayout.isDrawerOpen(mainNavigator.leftNavigationView)) {
                    mainNavigator.drawerLayout.openDrawer(mainNavigator.rightNavigationView);
                    mainNavigator.setLeftDrawerClosedLocked(true);
                    return;
                }
                return;
            default:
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
