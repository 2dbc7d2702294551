/*
 * Hosts the onboarding flow. onCreate hands its fragment manager to the OnboardingManager
 * singleton, picks the first step fragment and registers the manager as a lifecycle observer.
 * onDismiss runs when a dialog using this activity as its dismiss listener closes. It completes
 * onboarding and closes the activity only when the user has subscribed or chosen the free tier
 * with ads. The back callback is created enabled, so back presses go to it instead of the default
 * back handling.
 */
package com.melvovio.isubway.onboarding;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import app.async.ActivityInsetsListener;
import app.billing2.SubscriptionManager;
import app.debug.LiveDataObserver;
import permissions.PermissionHelper;
import singleton.ProviderKey;
import app.onboarding.IgnoreBackCallback;
import app.onboarding.OnboardingStepObserver;
import app.onboarding.OnboardingStateObserver;
import app.onboarding.OnboardingViewModel;
import app.util2.DeviceUtils;

import com.melvovio.analytics.AnalyticsManager;
import logging.AppLog;

public class OnboardingActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, DialogInterface.OnDismissListener {

    public static final int NO_FLAGS = 0;

    /** The onboarding step on screen, as LiveDataObserver kind 1 reads it (0 until a step sets it). */
    public static int currentStep;

    public final IgnoreBackCallback backCallback = new IgnoreBackCallback(true);

    public OnboardingViewModel viewModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView((int) 2131558601);
        // This must happen before any showFragment call, because OnboardingManager commits
        // fragment transactions through this manager.
        OnboardingManager.getInstance().fragmentManager = this.getSupportFragmentManager();
        this.viewModel = (OnboardingViewModel) new ViewModelProvider(this).get(OnboardingViewModel.class);
        OnboardingActivity context = this;
        this.getOnBackPressedDispatcher().addCallback(context, context.backCallback);

        // The first step is picked only on a fresh start; after recreation the fragment manager
        // restores the step already on screen.
        if (savedInstanceState == null) {
            // Emulators skip the permission step. On a device, a missing location permission shows
            // the location step (OnboardingStepObserver) first.
            boolean fromEmulator = DeviceUtils.isEmulator();
            if (fromEmulator) {
                OnboardingManager.getInstance().showFragment(new OnboardingStateObserver());
            } else {
                ProviderKey key = PermissionHelper.PermissionHelperFactory;
                PermissionHelper helper = (PermissionHelper) key.get(context);

                boolean hasLocationPermission = helper.hasLocationPermission(context);
                if (hasLocationPermission) {
                    // With location granted, the next step depends on notification permission, as
                    // decided in showOnboardingFor.
                    OnboardingManager.showOnboardingFor(context);
                } else {
                    OnboardingManager.getInstance().showFragment(new OnboardingStepObserver());
                }
            }
        }

        if (Build.VERSION.SDK_INT < 30) {
            this.getWindow().setFlags(512, 512);
        }

        DeviceUtils.useDarkNavigationIcons(this.getWindow());
        DeviceUtils.lockOrientation(context);

        this.viewModel.getContentInset().observe(this, new LiveDataObserver(this, 1));

        int viewId = 2131362086;
        View view = this.findViewById(viewId);
        // The insets listener sits on the same container view that showFragment replaces.
        ViewCompat.setOnApplyWindowInsetsListener(view, new ActivityInsetsListener(this, 5));

        Lifecycle lifecycle = this.getLifecycle();
        // The manager's resumed flag, which isShowing returns, follows this activity's pause and
        // resume.
        lifecycle.addObserver(OnboardingManager.getInstance());
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        AppLog.log("OnboardingActivity", "onDismiss, check purchase state and close if needed");

        OnboardingActivity context = this;
        boolean isSubscribed = SubscriptionManager.getInstance().hasPurchases();

        // A subscription completes onboarding with premium. Both completing paths opt the user in,
        // log the acceptance event and then finish the activity.
        if (isSubscribed) {
            AppLog.log("OnboardingActivity", "dismissal, user purchased subscription");
            AnalyticsManager.getInstance().optUserIn(context);
            OnboardingManager.getInstance().completeOnboarding(context, true);
            AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Accepted");
            this.finish();
        } else {
            AppLog.log("OnboardingActivity", "dismissal, but not purchased");
            boolean optFree = OnboardingManager.getInstance().chooseFreeWithAds;
            if (optFree) {
                AppLog.log("OnboardingActivity", "dismissal, and user has decided to skip free trial");
                AnalyticsManager.getInstance().optUserIn(context);
                OnboardingManager.getInstance().completeOnboarding(context, false);
                AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Accepted");
                this.finish();
            } else {
                // Neither subscribed nor free with ads, so the activity stays open on its current
                // step.
                AppLog.log("OnboardingActivity", "dismissal, but not purchased and not selected free with ads");
            }
        }
    }
}
