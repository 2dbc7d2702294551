/*
 * Drives the home screen splash: it gates the icon animation on five conditions, checks location
 * permission, shows onboarding or an upsell, and fades the splash away. When all conditions hold,
 * checkAnimationCanContinue posts a kind 3 DelayedAction. That action resumes the icon and, unless
 * onboarding is showing, calls startBackgroundFadeAnimation, whose BackgroundFadeListener hides
 * the splash at the end. sceneReady and iconReady are public fields that this class never writes.
 * setStateViewModel must run before checkLocationPermission or showOnboarding, since both read
 * viewModel.
 */
package com.melvovio.isubway.app;

import com.melvovio.isubway.R;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.airbnb.lottie.LottieAnimationView;
import com.melvovio.isubway.onboarding.OnboardingManager;

import logging.AppLog;
import app.migration.AdManagerHolder;
import app.migration.MigrationPhase;
import permissions.PermissionHelper;
import singleton.ProviderKey;
import app.transit.ClusterPair;
import app.viewmodel.ClusterState;
import app.viewmodel.ConnectionType;
import app.viewmodel.StateViewModel;

public final class HomeSplashController {

    public static final int FLAG_NONE = 0;

    public final RelativeLayout splashLayout;

    /**
     * Both activities are passed in. Views are looked up through homeActivity, while the fade and
     * its listener use mainActivity.
     */
    public final HomeActivity mainActivity;

    public final HomeActivity homeActivity;

    public final LottieAnimationView iconAnimation;

    public StateViewModel viewModel;

    /**
     * Set by showOnboarding; it stops prepare from checking permission and stops the kind 3 action
     * from starting the fade.
     */
    public boolean showingOnboarding = false;

    /**
     * checkLocationPermission sets this only when location permission is missing.
     */
    public boolean permissionChecked = false;

    public boolean sceneReady = false;

    public boolean iconReady = false;

    public boolean animationPlayed = false;

    public boolean unused = false;

    /** The names HomeActivity uses for the splash layout, its host and the icon animation. */
    public final RelativeLayout splashView;
    public final HomeActivity activity;
    public final LottieAnimationView lottieView;


    public HomeSplashController(HomeActivity homeActivity, HomeActivity mainActivity) {
        this.homeActivity = homeActivity;
        this.mainActivity = mainActivity;
        // Views are looked up by resource id; the version text is hidden and the icon is given its
        // animation resource.
        this.splashLayout = (RelativeLayout) homeActivity.findViewById(2131362321);
        this.iconAnimation = (LottieAnimationView) homeActivity.findViewById(2131361959);
        TextView versionText = (TextView) homeActivity.findViewById(2131362188);
        this.iconAnimation.setAnimation((int) 2131886097);
        versionText.setVisibility(8);
        this.splashView = this.splashLayout;
        this.activity = homeActivity;
        this.lottieView = this.iconAnimation;
    }

    /**
     * The gate opens only when the splash is visible, permission is checked, the scene and icon
     * are ready and the animation has not played. Otherwise it logs the five values in that order,
     * so "no [true][false][true][false][true]" means permission is still unchecked.
     */
    public final void checkAnimationCanContinue() {
        AppLog.log("t", "checkAnimationCanContinue");
        if (this.isSplashVisible()
                && this.permissionChecked
                && this.sceneReady
                && !this.animationPlayed
                && this.iconReady) {
            AppLog.log("t", "checkAnimationCanContinue yes!");
            // The handler uses the main looper, so the delayed action touches views on the UI
            // thread.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(this, 3), 300L);
        } else {
            AppLog.log(
                    "t",
                    "checkAnimationCanContinue no ["
                            + this.isSplashVisible()
                            + "]["
                            + this.permissionChecked
                            + "]["
                            + this.sceneReady
                            + "]["
                            + this.animationPlayed
                            + "]["
                            + this.iconReady
                            + "]");
        }
    }

    public final void checkLocationPermission() {
        ProviderKey key = PermissionHelper.PermissionHelperFactory;
        HomeActivity activity = this.homeActivity;
        PermissionHelper helper = (PermissionHelper) key.get(activity);

        boolean hasLocationPermission = helper.hasLocationPermission(activity);
        // With permission missing there is nothing to wait for, so the check counts as done and
        // the gate is retried at once. With permission granted, FIND_USER is set and
        // permissionChecked is left untouched.
        if (!hasLocationPermission) {
            AppLog.log("t", "user location permission set to disabled");
            this.viewModel.getConnectionType().setValue(ConnectionType.DISABLED);
            this.permissionChecked = true;
            this.checkAnimationCanContinue();
        } else {
            AppLog.log("t", "user location permission set to enabled");
            this.viewModel.getConnectionType().setValue(ConnectionType.FIND_USER);
        }
    }

    public final boolean isSplashVisible() {
        return this.splashLayout.getVisibility() == View.VISIBLE;
    }

    public final void showOnboarding() {
        AppLog.log("t", "showOnboarding");
        this.showingOnboarding = true;
        MigrationPhase phase = AdManagerHolder.getLazyInstance().getPhase();
        boolean isPhase5 = phase == MigrationPhase.PHASE_5;
        HomeActivity activity = this.homeActivity;

        // In migration phase 5, an upsell tagged Onboarding replaces the onboarding activity.
        // Otherwise the controller registers itself, so OnboardingManager.completeOnboarding can
        // call back when onboarding finishes.
        if (isPhase5) {
            AdManagerHolder.getLazyInstance().showUpsell(activity, (Integer) this.viewModel.getSelectedTab().getValue(),
                            (Integer) this.viewModel.getSliderValue().getValue(), "Onboarding");
        } else {
            OnboardingManager.getInstance().splashController = this;
            OnboardingManager.getInstance().launchOnboardingActivity(activity, false);
        }
    }

    public final void startBackgroundFadeAnimation() {
        AppLog.log("t", "startBackgroundFadeAnimation");

        View layout = this.splashLayout;
        // The listener hides the splash when this fade ends. The rest of this method runs
        // immediately, without waiting for the fade.
        Animation fade = AnimationUtils.loadAnimation(layout.getContext(), R.anim.anim_7f010049);
        fade.setAnimationListener(new BackgroundFadeListener(this));
        layout.startAnimation(fade);

        HomeActivity activity = this.mainActivity;
        AppLog.log("HomeActivity", "onSplashReveal");
        MigrationPhase phase = AdManagerHolder.getLazyInstance().getPhase();
        boolean isPhase5 = phase == MigrationPhase.PHASE_5;

        // Phase 5 shows the upsell tagged sunset and skips the keyboard and cluster setup below.
        if (isPhase5) {
            StateViewModel state = activity.stateViewModel;
            AdManagerHolder.getLazyInstance().showUpsell(activity, (Integer) state.getSelectedTab().getValue(),
                    (Integer) state.getSelectedIndex().getValue(), "sunset");
        } else {
            // Below API 30 the legacy keyboard observer is attached, but only while the activity
            // is at least RESUMED, by posting DelayedAction kind 0 to the observer's handler.
            if (Build.VERSION.SDK_INT < 30) {
                Lifecycle.State currentState =
                        activity.getLifecycle()
                                .getCurrentState();
                if (currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    KeyboardObserverLegacy keyboard = activity.getKeyboardObserver();
                    if (keyboard != null) {
                        AppLog.log("KeyboardObserverLegacy", "setKeyboardObserver");
                        keyboard.handler.post(new DelayedAction(keyboard, 0));
                    }
                }
            }

            // The current cluster state must be non-null. Only one side is carried into a fresh
            // state, tried in the order from, to, then the saved last cluster code. With from A
            // and to B, only A is copied; with neither but a saved code, a ClusterPair built from
            // the code becomes the destination; with nothing, the state is not replaced.
            ClusterState currentLeft =
                    (ClusterState) activity.clusterViewModel.getClusterState().getValue();
            ClusterState newState = activity.clusterViewModel.newClusterState();

            if (currentLeft.from != null) {
                newState.from = currentLeft.from;
                activity.clusterViewModel.getClusterState().setValue(newState);
            } else if (currentLeft.to != null) {
                newState.to = currentLeft.to;
                activity.clusterViewModel.getClusterState().setValue(newState);
            } else if (activity.stateViewModel.getLastClusterCode().getValue() != null) {
                ClusterPair cp = new ClusterPair((String) activity.stateViewModel.getLastClusterCode().getValue());
                newState.to = cp;
                activity.clusterViewModel.getClusterState().setValue(newState);
            }
        }
    }

    /**
     * The observer's names for this controller (it reads it as the splash policy): the view model
     * under HomeActivity's name, prepare (the location check unless onboarding is queued), refresh
     * (the animation gate) and isEnabled (splash showing).
     */
    public StateViewModel getStateViewModel() {
        return this.viewModel;
    }

    public void setStateViewModel(StateViewModel stateViewModel) {
        this.viewModel = stateViewModel;
    }

    /**
     * The location check runs only while permission is not yet recorded as checked and onboarding
     * is not in progress.
     */
    public final void prepare() {
        if (!this.permissionChecked && !this.showingOnboarding) {
            checkLocationPermission();
        }
    }

    public final void refresh() {
        checkAnimationCanContinue();
    }

    public final boolean isEnabled() {
        return isSplashVisible();
    }
}
