/*
 * Billing listener whose behaviour depends on a mode and an untyped target given at construction.
 * Mode 0 treats the target as an AboutFragment, mode 1 as a HomeActivity, and any other mode as an
 * OnboardingStateObserver. In mode 0, billing setup and purchase updates refresh the fragment's
 * purchases. In mode 1, a purchase update pushes the subscription state to ad state, the
 * healthcheck, analytics user properties, a background map load and the upgrade content provider,
 * then queries one product. In the remaining mode, a purchase update shows the privacy card and
 * unregisters the listener; if mode and target disagree, the casts throw ClassCastException.
 */
package app.debug;

import app.dispatch.BillingListener;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.AdState;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeQueryCallback;
import com.melvovio.isubway.onboarding.OnboardingManager;

import app.viewmodel.StateViewModel;
import logging.AppLog;
import app.health.HealthcheckManager;
import app.billing2.SubscriptionManager;
import app.onboarding.OnboardingStateObserver;
import app.provider.ContentProviderInfo;
import app.map.load.MapLoadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class HomeBillingCallback implements BillingListener {
    /**
     * Selects the branch in every callback: 0 and 1 have their own cases, and all other values
     * share the default branch.
     */
    public final int mode;
    /**
     * Each callback casts this to a concrete type according to mode.
     */
    public final Object target;

    public HomeBillingCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onPurchaseError(int responseCode) {
        // Only mode 1 logs purchase errors, and the response code is never read.
        switch (this.mode) {
            case 0:
                return;
            case 1:
                AppLog.log("HomeActivity", "onPurchaseError");
                return;
            default:
                return;
        }
    }

    @Override
    public final void onUserCancelled() {
        switch (this.mode) {
            case 0:
                return;
            case 1:
                AppLog.log("HomeActivity", "onUserCancelled");
                return;
            default:
                return;
        }
    }

    @Override
    public final void onBillingSetup() {
        switch (this.mode) {
            case 0:
                ((AboutFragment) this.target).refreshPurchases();
                return;
            case 1:
                AppLog.log("HomeActivity", "onBillingSetup");
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPurchasesUpdated() {
        switch (this.mode) {
            case 0:
                ((AboutFragment) this.target).refreshPurchases();
                return;
            case 1:
                AppLog.log("HomeActivity", "onPurchasesUpdated");
                HomeActivity activity = (HomeActivity) this.target;
                // runOnUiThread posts the task when called off the UI thread, so the ad-state
                // change may happen after the rest of this method has run.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An active subscription removes the ads (banners and the home screen's ad space).
                        if (SubscriptionManager.getInstance().hasActiveSubscription() && !AdState.isAdFree()) {
                            // The isAdFree check means markAdsRemoved is skipped while the ads are
                            // already marked off.
                            AdState.markAdsRemoved();
                        }
                    }
                });
                AppLog.log("f", "setIapStatus");
                HealthcheckManager healthcheck = HealthcheckManager.getInstance();
                boolean subscribed = SubscriptionManager.getInstance().hasActiveSubscription();
                healthcheck.getClass();
                // Copies the current subscription state into the healthcheck's iapActive field.
                healthcheck.iapActive = subscribed;
                Context applicationContext = activity.getApplicationContext();
                AppLog.log("j", "updateFirebaseUserProperties");
                if (applicationContext != null) {
                    boolean isSubscriber = SubscriptionManager.getInstance().hasActiveSubscription();
                    boolean hasSubscribedBefore = applicationContext.getSharedPreferences("subprefs", 0)
                            .getBoolean("has_subscribed_before", false);
                    String status;
                    // Precedence is: an active subscription gives "subscriber", otherwise the
                    // stored has_subscribed_before flag gives "lapsed", otherwise
                    // "non_subscriber". For example, a user with no active plan but the flag set
                    // is reported as "lapsed".
                    if (isSubscriber) {
                        status = "subscriber";
                    } else if (hasSubscribedBefore) {
                        status = "lapsed";
                    } else {
                        status = "non_subscriber";
                    }
                    AppLog.log("j", "updateFirebaseUserProperties sub status [" + status + "]");
                    AnalyticsManager.getInstance().updateUserProperty("mxd_subscriber_status", status);
                    if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                        String subscriptionType = SubscriptionManager.getInstance().getPlanName();
                        AppLog.log("j", "updateFirebaseUserProperties sub type [" + subscriptionType + "]");
                        // The subscriber type property is sent only for an active subscription,
                        // and only when getPlanName is not null.
                        if (subscriptionType != null) {
                            AnalyticsManager.getInstance().updateUserProperty("mxd_subscriber_type", subscriptionType);
                        }
                    }
                    SharedPreferences counters = applicationContext.getSharedPreferences("firebasecounters", 0);
                    // The session count is read from the firebasecounters preferences and sent as
                    // a string, which is "0" when nothing has been stored.
                    AnalyticsManager.getInstance().updateUserProperty("Sessions_since_install",
                            "" + counters.getLong("numberOfSessions", 0L));
                    AppLog.log("j", "updateFirebaseUserProperties done");
                }
                // Both blocks below are skipped once the activity is destroyed, so neither the map
                // load nor the provider write runs for a finished screen.
                if (!activity.isDestroyed()) {
                    StateViewModel stateViewModel = activity.stateViewModel;
                    OnboardingManager manager = OnboardingManager.getInstance();
                    stateViewModel.getClass();
                    // The map load runs on a new plain thread rather than on the caller's thread.
                    new Thread(new MapLoadTask(stateViewModel, manager, activity, 4)).start();
                }
                if (!activity.isDestroyed()) {
                    // Share the subscription state with other apps through the upgrade content provider.
                    boolean lapsed = activity.getSharedPreferences("subprefs", 0)
                            .getBoolean("has_subscriber_lapsed", false);
                    // had_trial is stored as 1 or 0 instead of a boolean.
                    int hadTrial = activity.getSharedPreferences("subprefs", 0).getBoolean("known_free_trial", false) ? 1
                            : 0;
                    boolean isSubscribed = SubscriptionManager.getInstance().hasActiveSubscription();
                    String type = SubscriptionManager.getInstance().getPlanName();
                    // Takes the product name, start time and end time from the first purchase that
                    // has at least one product id.
                    Iterator iterator = SubscriptionManager.getInstance().getPurchases().iterator();
                    String productName = null;
                    long endTime = 0L;
                    long startTime = 0L;
                    while (iterator.hasNext()) {
                        Purchase purchase = (Purchase) iterator.next();
                        // Once a purchase sets a nonzero endTime, the loop skips all later
                        // purchases.
                        if (endTime == 0L && purchase.getSkus().size() > 0) {
                            productName = (String) purchase.getSkus().get(0);
                            startTime = purchase.getPurchaseTime();
                            ArrayList products = purchase.getSkus();
                            long duration;
                            if (products.size() > 0) {
                                String productId = (String) products.get(0);
                                // Maps each known product id to its term in milliseconds; the map
                                // is rebuilt for each purchase the loop takes.
                                HashMap<String, Long> durations = new HashMap<>();
                                TimeUnit unit = TimeUnit.DAYS;
                                durations.put("standard_weekly", unit.toMillis(7L));
                                durations.put("standard_monthly", unit.toMillis(30L));
                                durations.put("v2_monthly", unit.toMillis(30L));
                                durations.put("standard_quarterly", unit.toMillis(90L));
                                // For example, "standard_annually" bought at time T ends at T +
                                // 365 × 86,400,000 = T + 31,536,000,000 ms.
                                durations.put("standard_annually", unit.toMillis(365L));
                                durations.put("v2_annual", unit.toMillis(365L));
                                durations.put("melvovio_annual", unit.toMillis(365L));
                                durations.put("ads_only_yearly", unit.toMillis(365L));
                                durations.put("melvovio_annual", unit.toMillis(365L));
                                durations.put("melvovio_monthly", unit.toMillis(30L));
                                durations.put("melvovio", unit.toMillis(365L));
                                // Lifetime products never expire.
                                Long forever = Long.MAX_VALUE;
                                durations.put("lifetime_subscription", forever);
                                durations.put("remove_ads", forever);
                                durations.put("first_last", forever);
                                durations.put("tube_exits", forever);
                                durations.put("lifetime_saver", forever);
                                durations.put("discount_lifetime_saver", forever);
                                durations.put("lifetime_migrated", forever);
                                Long found = durations.get(productId);
                                // An id that is not in the map gets a duration of 0, so its end
                                // time equals its purchase time.
                                if (found != null) {
                                    duration = found;
                                } else {
                                    duration = 0L;
                                }
                            } else {
                                duration = 0L;
                            }
                            // Long.MAX_VALUE is kept unchanged because adding the purchase time to
                            // it would overflow to a negative number.
                            endTime = duration == Long.MAX_VALUE ? Long.MAX_VALUE
                                    : purchase.getPurchaseTime() + duration;
                        }
                    }
                    AppLog.log("UpgradeProvider", "Save to content provider");
                    ContentValues values = new ContentValues();
                    values.put("package_name", activity.getPackageName());
                    values.put("app_name", activity.getString(2131951723));
                    values.put("sps_city", activity.getString(2131952200));
                    // The status code is 1 for an active subscription, otherwise 2 when the stored
                    // lapsed flag is set, otherwise 0.
                    values.put("status", Integer.valueOf(isSubscribed ? 1 : lapsed ? 2 : 0));
                    values.put("name", productName);
                    values.put("had_trial", Integer.valueOf(hadTrial));
                    values.put("type", type);
                    values.put("endtime", Long.valueOf(endTime));
                    values.put("starttime", Long.valueOf(startTime));
                    Uri uri = ContentProviderInfo.getUpgradeUri(activity);
                    try {
                        // When getUpgradeUri returns null no insert is made, but the log line
                        // after it runs either way.
                        if (uri != null) {
                            activity.getContentResolver().insert(uri, values);
                        }
                        AppLog.log("UpgradeProvider", "Save to content provider success");
                    } catch (SecurityException e) {
                        AppLog.error("UpgradeProvider", "Permission denied. You cannot insert into this database", e);
                    } catch (IllegalArgumentException e) {
                        AppLog.error("UpgradeProvider", "Unknown URI: " + uri, e);
                    }
                }
                ArrayList productIds = new ArrayList<>();
                productIds.add("v2_monthly");
                // Requests details for the single product "v2_monthly", passing an empty second
                // list; the results go to a new HomeQueryCallback.
                SubscriptionManager.getInstance().queryAvailableSubscriptions(new HomeQueryCallback(), productIds, new ArrayList<>());
                return;
            default:
                AppLog.log("e", "onPurchasesUpdated in Privacy fragment, we're ready");
                OnboardingStateObserver onboardingStateObserver = (OnboardingStateObserver) this.target;
                // The card is touched only while the fragment still has a context, but the timer
                // is cancelled and the listener removed either way.
                if (onboardingStateObserver.getContext() != null) {
                    onboardingStateObserver.privacyCard.setVisibility(0);
                }
                onboardingStateObserver.timeoutCounter.cancel();
                // Removing itself from the subscription manager stops further updates from
                // reaching this listener.
                SubscriptionManager.getInstance().removeListener(this);
                return;
        }
    }

    private final void setAttemptCount(int count) {
    }

    private final void clearState() {
    }

    private final void setActive(boolean z) {
    }

    private final void setPending(boolean z) {
    }

    private final void release() {
    }

    @Override
    public final void onConnectionChanged(final boolean connected) {
        switch (this.mode) {
            case 0:
                return;
            case 1:
                // Reports a finished consumption (the debug menu's consume buttons).
                final HomeActivity home = (HomeActivity) this.target;
                // The toast is created on the UI thread, and connected chooses which message it
                // shows.
                home.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(home, connected ? "Purchase consumed" : "Consume failed", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            default:
                return;
        }
    }

    private final void setRetryCount(int count) {
    }

    private final void reset() {
    }
}
