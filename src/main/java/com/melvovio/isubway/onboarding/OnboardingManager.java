/*
 * Keeps process-wide onboarding state in a lazily created singleton and decides whether and how
 * onboarding runs. hasUserSeenOnboarding and launchOnboardingActivity read the OnboardingPrefs
 * preferences and raise pendingSkip. completeOnboarding passes pendingSkip to the consent task,
 * records the outcome in the same preferences and then clears it. showFragment needs the
 * FragmentManager that OnboardingActivity stores. splashController, set by
 * HomeSplashController.showOnboarding, is called back at completion.
 */
package com.melvovio.isubway.onboarding;

import app.billing2.SubscriptionManager;
import consent.ConsentGrantTask;
import consent.GdprConsent;
import app.map.ClusterCallback;
import remoteconfig.RemoteConfig;
import app.transform.AdvertisingSettings;
import app.util2.DeviceUtils;
import app.viewmodel.StateViewModel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import logging.AppLog;

import com.applovin.impl.sdk.ad.h_2;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeSplashController;

import app.onboarding.OnboardingProgressObserver;
import app.onboarding.OnboardingStateObserver;

public class OnboardingManager implements DefaultLifecycleObserver {

    public static OnboardingManager instance;

    public FragmentManager fragmentManager;

    public HomeSplashController splashController;

    /**
     * Raised when onboarding must run again or was never completed. It is passed to
     * ConsentGrantTask and cleared at the end of completeOnboarding.
     */
    public boolean pendingSkip = false;

    /**
     * OnboardingActivity.onDismiss reads this; when true, an unsubscribed user still completes
     * onboarding.
     */
    public boolean chooseFreeWithAds = false;

    public boolean resumed = false;

    private OnboardingManager() {
    }

    public static void showOnboardingFor(FragmentActivity activity) {

        // On API 33 and later, a missing POST_NOTIFICATIONS grant shows the progress step first.
        // Otherwise, and on older versions, the state step is shown.
        if (Build.VERSION.SDK_INT >= 33) {
            boolean hasNotificationPermission = activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == 0;
            if (hasNotificationPermission) {
                OnboardingManager.getInstance().showFragment(new OnboardingStateObserver());
            } else {
                OnboardingManager.getInstance().showFragment(new OnboardingProgressObserver());
            }

        } else {
            OnboardingManager.getInstance().showFragment(new OnboardingStateObserver());
        }
    }

    public static OnboardingManager getInstance() {
        OnboardingManager existing = instance;
        if (existing == null) {
            existing = new OnboardingManager();
            instance = existing;
            // Creating the instance also installs a ClusterCallback built around it, so this
            // happens only on the call that creates the instance.
            ClusterCallback.Companion.setInstance(new ClusterCallback(existing, 15));
        }

        return existing;
    }

    public final boolean hasUserSeenOnboarding(Context context) {
        AppLog.log("OnboardingManager", "hasUserSeenOnboarding");
        SharedPreferences preferences = context.getSharedPreferences("OnboardingPrefs", 0);
        boolean result = preferences.getBoolean("seen_with_gdpr", false);

        // seen_with_gdpr false gives false. seen_with_gdpr and seen_as_sub both true with no
        // current purchase gives false and sets pendingSkip, so a former subscriber goes through
        // onboarding again. Every other case gives true.
        if (!result) {
            AppLog.log("OnboardingManager", "hasUserSeenOnboarding false, prefs_seen was false");
            return false;
        } else {
            boolean seenAsSub = preferences.getBoolean("seen_as_sub", false);
            SubscriptionManager subscriptionManager = SubscriptionManager.getInstance();
            boolean hasPurchases = subscriptionManager.hasPurchases();
            AppLog.log("OnboardingManager", "hasUserSeenOnboarding hasDoneOnboardingAlreadyButSubscribed["
                    + seenAsSub + "][" + hasPurchases + "]");
            if (seenAsSub && !hasPurchases) {
                AppLog.log("OnboardingManager", "hasUserSeenOnboarding false, hasDoneOnboardingAlreadyButSubscribed && !isSubscribed");
                this.pendingSkip = true;
                return false;
            } else {
                AppLog.log("OnboardingManager", "hasUserSeenOnboarding true");
                return true;
            }
        }

    }

    public final void launchOnboardingActivity(FragmentActivity activity, boolean forcePremium) {
        // pendingSkip is only raised here, never lowered. A skip already pending stays,
        // forcePremium can raise it, and a user who never completed onboarding always gets it.
        if (!this.pendingSkip) {
            this.pendingSkip = forcePremium;
        }
        SharedPreferences preferences = activity.getSharedPreferences("OnboardingPrefs", 0);
        boolean seen = preferences.getBoolean("seen_with_gdpr", false);
        if (!seen) {
            this.pendingSkip = true;
        }

        activity.startActivity(new Intent(activity, OnboardingActivity.class));
    }

    /**
     * The fragment replaces the content of the container view that OnboardingActivity insets. Any
     * exception, such as a missing fragment manager or a commit after state is saved, is printed,
     * and the previous fragment stays.
     */
    public final void showFragment(Fragment frag) {
        try {
            FragmentManager fm = this.fragmentManager;
            FragmentTransaction transaction = fm.beginTransaction();
            int viewId = 2131362086;
            transaction.replace(viewId, frag);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void completeOnboarding(FragmentActivity activity, boolean withPremium) {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        manager.optUserIn(activity);
        // Without premium, the consent task runs only when tracking is not allowed or pendingSkip
        // is set; with premium it always runs. Each run first enables Crashlytics collection, and
        // a null activity skips it.
        if (!withPremium) {
            GdprConsent.getInstance();
            boolean allowTracking;
            if (activity == null) {
                allowTracking = false;
            } else {
                AdvertisingSettings.getInstance();
                allowTracking = AdvertisingSettings.isTrackingAllowed(activity);
            }
            if (!allowTracking || this.pendingSkip) {
                GdprConsent.getInstance();
                boolean skip = this.pendingSkip;
                if (activity != null) {
                    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                    RemoteConfig.getInstance().execute(new ConsentGrantTask(activity, skip, 1));
                }
            }
        } else {
            GdprConsent.getInstance();
            boolean skip = this.pendingSkip;
            if (activity != null) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                RemoteConfig.getInstance().execute(new ConsentGrantTask(activity, skip, 0));
            }
        }

        // Unlike the consent branches, this step reads preferences from activity, so callers pass
        // a non-null one. seen_as_sub records this completion's premium choice, while has_been_sub
        // is only ever set to true.
        SharedPreferences preferences = activity.getSharedPreferences("OnboardingPrefs", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("seen_with_gdpr", true);
        edit.putLong("date", System.currentTimeMillis());
        String versionName = DeviceUtils.getVersionName(activity);
        edit.putString("versionName", versionName);
        long versionCode = DeviceUtils.getVersionCode(activity);
        edit.putLong("versionNo", versionCode);
        edit.putBoolean("seen_as_sub", withPremium);
        if (withPremium) {
            edit.putBoolean("has_been_sub", true);
        }

        edit.apply();

        // Cleared after the consent task has captured it, so a later completion starts without a
        // pending skip.
        if (this.pendingSkip) {
            this.pendingSkip = false;
        }

        SubscriptionManager manager2 = SubscriptionManager.getInstance();
        manager2.applyPurchaseToAds(new h_2(15));
        HomeSplashController controller = this.splashController;
        // A registered controller rechecks location permission, clears the show-onboarding flag
        // and starts the splash fade.
        if (controller != null) {
            AppLog.log("t", "onOnboardingDismissed");

            controller.checkLocationPermission();

            StateViewModel viewModel = controller.viewModel;
            if (viewModel != null) {
                viewModel.getShowOnboarding().setValue(Boolean.FALSE);
            }

            controller.startBackgroundFadeAnimation();
        }

    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        this.resumed = false;
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        this.resumed = true;
    }

    /** HomeActivity's names: onboarding done, onboarding on screen, and show it. */
    public final boolean isCompleted(Context context) {
        return hasUserSeenOnboarding(context);
    }

    /**
     * True between onResume and onPause of the owner it observes; OnboardingActivity adds the
     * manager as an observer in onCreate.
     */
    public final boolean isShowing() {
        return this.resumed;
    }

    public final void show(FragmentActivity activity, boolean forcePremium) {
        launchOnboardingActivity(activity, forcePremium);
    }
}
