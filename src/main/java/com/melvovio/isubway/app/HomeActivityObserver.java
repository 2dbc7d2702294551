/*
 * Reacts to LiveData changes for the home map screen through one Observer class, whose kind number
 * picks the handler that onChanged runs. Kinds 0 to 20 act on the HomeActivity passed in. They
 * update route endpoints, bottom-sheet offsets and states, the top bar, the navigation-bar fade,
 * map gesture locks and ad slots. The default kind instead treats its target as a
 * HomeSplashController and reacts to user-location states. Kind 1 runs when a routing graph
 * arrives and attaches a kind 17 observer to the POI-loaded flag; kind 17 then migrates stored
 * favourites into shortcuts once per process and prunes the remote map cache. Shared state lives
 * in the view models, in MultiRoleHandler's payload and extra fields, and in the static
 * favouritesMigrated flag.
 */
package com.melvovio.isubway.app;

import com.melvovio.isubway.R;

import app.dispatch.MapDownloadManager;

import app.galsatro.AppUsage;

import app.theme.ThemeColors;

import app.dispatch2.ViewAnimatorListener;

import app.viewmodel.ClusterState;
import app.viewmodel.ConnectionType;
import app.viewmodel.Direction;
import app.viewmodel.MapAction;
import app.viewmodel.RouteViewModel;
import app.viewmodel.StateViewModel;

import app.support.MultiRoleHandler;

import app.transit.ClusterPair;
import app.transit.Poi;
import app.transit.Route;

import app.shortcuts.Shortcut;
import app.shortcuts.ShortcutsViewModel;

import routing.Cluster;
import routing.RoutingGraph;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.AppLog;
import app.util.EventCounter;
import remoteconfig.RemoteConfig;
import app.billing2.SubscriptionManager;
import app.adsdk.AdSdkInitializer;
import app.util.ConnectionFlags;
import app.util2.DeviceUtils;
import app.util.LocationSettingsListener;
import app.callbacks.CallbackHolder;
import app.timers.StepCountdown;
import com.melvovio.isubway.advertising.AdLauncher;
import app.migration.AdManagerHolder;

/**
 * One Observer whose kind field selects one of twenty-two handlers in onChanged. Each case casts
 * the incoming value to the type it expects, so a kind must only be attached to LiveData carrying
 * that type.
 */
public final class HomeActivityObserver implements Observer {
    /**
     * Values 0 to 20 each have their own case; any other value falls to the location-state handler
     * that treats activity as a HomeSplashController.
     */
    public final int kind;
    /**
     * Holds a HomeActivity for kinds 0 to 20 and a HomeSplashController for the default kind. It
     * is typed as Object and cast on each change, so a mismatched pairing throws
     * ClassCastException at the first update.
     */
    public final Object activity;

    /**
     * Instances are also created inside onChanged itself: case 1 builds a kind 17 observer, so one
     * observer can install another.
     */
    public HomeActivityObserver(Object activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    /**
     * Restarts the step-through countdown kept in MultiRoleHandler.payload. Any running countdown
     * is cancelled first, so the payload never has two live countdowns. A new one starts only when
     * the config JSON has no "action" key, tooltip 5 has not been seen and the current route has
     * at least one leg.
     */
    private void showStepThruTooltip(Object value) {
        JSONObject jSONObject = (JSONObject) value;
        HomeActivity homeActivity = (HomeActivity) this.activity;
        homeActivity.getClass();
        String msg = "showStepThruTooltip";
        MultiRoleHandler multiRoleHandler = MultiRoleHandler.getTypeTwelveInstance();
        View view = homeActivity.stepThroughTitle;
        Button button = homeActivity.stepThroughButton;
        StateViewModel stateViewModel = homeActivity.stateViewModel;
        RouteViewModel routeViewModel = homeActivity.routeViewModel;
        multiRoleHandler.getClass();
        AppLog.log("l", msg);
        multiRoleHandler.initPrefs(view.getContext());
        JSONObject jSONObject2 = (JSONObject) stateViewModel.getConfigJsonValue().getValue();
        // payload holds the previous StepCountdown, if any. It is cancelled before the checks, so
        // an update that fails them still stops the old countdown.
        CountDownTimer countdownTimer = (StepCountdown) multiRoleHandler.payload;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Without a current route, with a zero-leg route, with an "action" key, or once tooltip 5
        // has been seen, no new countdown starts and the one cancelled above stays stopped.
        if ((!jSONObject2.has("action")) && !multiRoleHandler.hasUserSeenTooltip(5) && routeViewModel.getActionState().getValue() != null) {
            if (((Route) routeViewModel.getActionState().getValue()).getLegCount() != 0) {
                int value2;
                // A final leg gets a 3000 countdown, one tenth of the 30000 used for every other
                // leg. optBoolean already returns false for a missing key, so the has check only
                // guards that same default.
                if (jSONObject2.has("is_final_leg") && jSONObject2.optBoolean("is_final_leg")) {
                    AppLog.log("l", "is showing last leg");
                    value2 = 3000;
                } else {
                    value2 = 30000;
                }
                // The new countdown is stored in payload before it starts, so the next update can
                // find and cancel it.
                StepCountdown countdownTimer2 = new StepCountdown(multiRoleHandler, value2, view, homeActivity, button);
                multiRoleHandler.payload = countdownTimer2;

                com.applovin.impl.mediation.ads.e_2.q("stepThruCountdownTimer start with timer [", value2, "]", "l");

                ((StepCountdown) multiRoleHandler.payload).start();
            }
        }
    }

    /**
     * Shrinks the top UI while the user selects or scrolls the map and restores it for any other
     * action. The view model's getIsOffline flag marks the shrunk state, so each transition
     * animates only once. For a selection it also counts taps in preferences and then asks
     * MultiRoleHandler whether a map-based tooltip should show.
     */
    private void onMapActionChanged(Object value) {
        MapAction mapAction = (MapAction) value;
        final HomeActivity homeActivity = (HomeActivity) this.activity;
        homeActivity.getClass();
        // The shrink path runs only while the flag is false and sets it to true before animating,
        // so a burst of scroll events starts a single animation.
        if (mapAction.equals(MapAction.ACTION_SELECT) || mapAction.equals(MapAction.ACTION_SCROLL)) {
            if (!(Boolean) homeActivity.stateViewModel.getIsOffline().getValue()) {
                AppLog.log("HomeActivity", "shrinkTopUi");
                homeActivity.stateViewModel.getIsOffline().setValue(Boolean.TRUE);
                final View view = homeActivity.topUi;
                // The background goes from the themed surface colour to R.color.ios__1 over 200 ms
                // while the view scales to 70% in 100 ms. The reset branch below runs the same
                // animations the other way.
                int[] iArr = new int[]{ThemeColors.resolveViewColor(view, R.attr.colorBg1_surface2), homeActivity.getColor(R.color.ios__1)};
                int i2 = view.getSolidColor();
                final ValueAnimator ofArgb = ValueAnimator.ofArgb(iArr);
                ofArgb.setDuration(200);
                ofArgb.addUpdateListener(new app.dispatch2.ViewAnimatorListener(2, view, ofArgb));
                ofArgb.start();
                homeActivity.topUi.animate().scaleX(0.7f).scaleY(0.7f).setDuration(100).start();
            }
        } else if ((Boolean) homeActivity.stateViewModel.getIsOffline().getValue()) {
            AppLog.log("HomeActivity", "resetTopUi");
            homeActivity.stateViewModel.getIsOffline().setValue(Boolean.FALSE);
            final View view2 = homeActivity.topUi;
            int[] iArr = new int[]{homeActivity.getColor(R.color.ios__1), ThemeColors.resolveViewColor(view2, R.attr.colorBg1_surface2)};
            final int i2 = view2.getSolidColor();
            final ValueAnimator ofArgb = ValueAnimator.ofArgb(iArr);
            ofArgb.setDuration(200);
            ofArgb.addUpdateListener(new app.dispatch2.ViewAnimatorListener(2, view2, ofArgb));
            ofArgb.start();
            homeActivity.topUi.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
        }
        if (mapAction.equals(MapAction.ACTION_SELECT)) {
            MultiRoleHandler multiRoleHandler =  MultiRoleHandler.getTypeTwelveInstance();
            // The from and to names are read only to decide whether both stations are chosen at
            // the moment of this tap.
            boolean z = homeActivity.routeViewModel.getFromName() != null;
            boolean z2 = homeActivity.routeViewModel.getToName() != null;
            SharedPreferences sharedPreferences = (SharedPreferences) multiRoleHandler.extra;
            // extra holds the handler's SharedPreferences. When it is null the counting is
            // skipped, but the tooltip check below still runs. A missing map_tapped_count reads as
            // 0, so the first tap stores 1.
            if (sharedPreferences != null) {
                sharedPreferences.edit().putInt("map_tapped_count", ((SharedPreferences) multiRoleHandler.extra).getInt("map_tapped_count", 0) + 1).apply();
                if (z && z2) {
                    ((SharedPreferences) multiRoleHandler.extra).edit().putBoolean("two_stations_selected", true).apply();
                }
            }
            // Runs on every selection, whether or not preferences were available for counting.
            MultiRoleHandler.getTypeTwelveInstance().checkToShowMapBasedTooltip(homeActivity, homeActivity.findViewById(R.id.map_container), homeActivity.topUi, homeActivity.stateViewModel, homeActivity.routeViewModel);
        }
    }


    /**
     * Dispatches on kind. Each case casts o to the type that kind's LiveData carries and acts on
     * the cast target.
     */
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object o) {
        HomeActivity home;
        switch (kind) {
            case 0:
            {
                // When endpoints change, the old route and cluster items are cleared unless from
                // is set and equal to to. Both clusters and any POI endpoints are then loaded
                // against the current graph, and the shortcut bar visibility is recomputed.
                ClusterState state2 = (ClusterState) o;
                HomeActivity homeActivity = (HomeActivity) this.activity;
                homeActivity.getClass();
                AppLog.log("HomeActivity", "from/to Updated");
                ClusterPair f2 = state2.from;
                ClusterPair pT = state2.to;
                // Only a non-null from that equals to is skipped. Two null endpoints still pass,
                // so the route is cleared.
                if (f2 == null || !f2.equals(pT)) {
                    AppLog.log("HomeActivity", "from/to Updated [" + f2 + "][" + pT + "]");
                    homeActivity.routeViewModel.getActionState().setValue(null);
                    homeActivity.routeViewModel.getClusterItems().setValue(new ArrayList<>());
                    homeActivity.stateViewModel.loadRoute(homeActivity, (RoutingGraph) homeActivity.routeViewModel.getRouteConfig().getValue(), state2.getFromCluster(), "cluster");
                    homeActivity.stateViewModel.loadRoute(homeActivity, (RoutingGraph) homeActivity.routeViewModel.getRouteConfig().getValue(), state2.getToCluster(), "cluster");
                    // POI endpoints are loaded a second time, by their own id with type "poi", on
                    // top of the cluster load above. state2.from here is the same object as f2.
                    if (f2 != null && f2.extra != null) {
                        homeActivity.stateViewModel.loadRoute(homeActivity, (RoutingGraph) homeActivity.routeViewModel.getRouteConfig().getValue(), state2.from.extra.getId(), "poi");
                    }
                    if (pT != null && pT.extra != null) {
                        homeActivity.stateViewModel.loadRoute(homeActivity, (RoutingGraph) homeActivity.routeViewModel.getRouteConfig().getValue(), state2.to.extra.getId(), "poi");
                    }
                    homeActivity.refreshFromToUi();
                    // Visibility is decided from the view model's current route selection after
                    // refreshFromToUi has run, not from the value passed in.
                    state2 = (ClusterState) homeActivity.routeViewModel.getRouteSelection().getValue();
                    // Shortcuts are hidden (8, View.GONE) when both endpoints are set or exactly
                    // one is set. Only when neither is set are they shown (0, View.VISIBLE).
                    if (state2.getFromCluster() != null && state2.getToCluster() != null) {
                        homeActivity.setShortcutsVisibility(8);
                        return;
                    } else if (state2.getFromCluster() == null && state2.getToCluster() == null) {
                        homeActivity.setShortcutsVisibility(0);
                        return;
                    } else if (state2.getFromCluster() == null || state2.getToCluster() == null) {
                        homeActivity.setShortcutsVisibility(8);
                        return;
                    } else {
                        return;
                    }
                }
                AppLog.log("HomeActivity", "from and to same, skip");
                return;
            }
            case 1:
            {
                // A new routing graph has arrived. The splash controller is prepared, marked
                // sceneReady and then refreshed, so refresh runs with the flag already set. Next,
                // the POI-loaded flag gets a kind 17 observer, and a RemoteConfig listener is
                // added.
                RoutingGraph obje = (RoutingGraph) o;
                HomeActivity homeActivity2 = (HomeActivity) this.activity;
                homeActivity2.getClass();
                AppLog.log("HomeActivity", "Network has changed");
                HomeSplashController adPolicy = homeActivity2.adPolicy;
                adPolicy.getClass();
                AppLog.log("t", "onMapHasBeenLoaded");
                adPolicy.prepare();
                adPolicy.sceneReady = true;
                adPolicy.refresh();

                // The flag is created lazily, so the kind 17 observer always has a LiveData to
                // attach to. Starting it at FALSE means the immediate delivery on attach does
                // nothing, and the migration waits until the POI load sets it to true.
                if (homeActivity2.routeViewModel.poiLoaded == null) {
                    homeActivity2.routeViewModel.poiLoaded = new MutableLiveData<>(Boolean.FALSE);
                }
                homeActivity2.routeViewModel.poiLoaded.observe(homeActivity2, new HomeActivityObserver(homeActivity2, 17));
                RemoteConfig.getInstance().addListener(new HomeStepRunner(homeActivity2, 0));
                return;
            }
            case 2:
                float f = (Float) o;
                HomeActivity homeActivity4 = (HomeActivity) this.activity;
                homeActivity4.applySheetOffset(f);
                return;
            case 3:
                // For any value except 5, the stored distance value is re-applied as the sheet
                // offset; a value of 5 leaves the layout as it is.
                Integer num = (Integer) o;
                HomeActivity homeActivity5 = (HomeActivity) this.activity;
                homeActivity5.getClass();
                if (num != 5) {
                    homeActivity5.applySheetOffset((Float) homeActivity5.stateViewModel.getDistance().getValue());
                    return;
                }
                return;
            case 4:
            {
                // Lays out the collapsing header, banner and floating controls for sheet offset
                // f2. Negative offsets skip the header and banner but still move the controls.
                float f2 = (Float) o;
                HomeActivity homeActivity6 = (HomeActivity) this.activity;
                homeActivity6.getClass();
                AppLog.log("HomeActivity", "offset = " + f2);
                if (f2 >= 0.0f) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) homeActivity6.collapsingHeader.getLayoutParams();
                    // The header's top margin is the selected tab value scaled by the offset. For
                    // example, a value of 200 at offset 0.5 gives a 100 px margin.
                    layoutParams.topMargin = (int) (((Integer) homeActivity6.stateViewModel.getSelectedTab().getValue()).intValue() * f2);
                    homeActivity6.collapsingHeader.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) homeActivity6.bannerContainer.getLayoutParams();
                    // Above 0.8 the banner rises by up to 4 dp. The factor 1 - (1 - f2) * 5 is 0
                    // at 0.8 and 1 at 1.0, so f2 = 0.9 gives the banner height minus 2 dp.
                    if (f2 > 0.8) {
                        layoutParams2.topMargin = (int) (homeActivity6.getResources().getDimension(R.dimen.ics_banner_height) - DeviceUtils.dpToPx(4.0f) * (1.0f - ((1.0f - f2) * 5.0f)));
                    } else {
                        layoutParams2.topMargin = (int) homeActivity6.getResources().getDimension(R.dimen.ics_banner_height);
                    }
                    homeActivity6.bannerContainer.setLayoutParams(layoutParams2);
                    // The header fades as the offset grows past 0.85. Alpha (0.95 - f2) * 10 is 1
                    // at 0.85 and 0.5 at 0.9; at or below 0.85 the header stays opaque.
                    if (f2 > 0.85) {
                        homeActivity6.collapsingHeader.setAlpha((0.95f - f2) * 10.0f);
                    } else if (f2 > 0.95) {
                        homeActivity6.collapsingHeader.setAlpha(0.0f);
                    } else {
                        homeActivity6.collapsingHeader.setAlpha(1.0f);
                    }
                }
                // The controls follow the larger of the walking-speed and distance values, not f2
                // itself.
                float maxi = Math.max(((Float) homeActivity6.stateViewModel.getWalkingSpeed().getValue()).floatValue(), ((Float) homeActivity6.stateViewModel.getDistance().getValue()).floatValue());
                // Below 0.8 the controls stay in place. Above it, the same 0 to 1 ramp lifts them
                // by up to the selected tab value plus their height; at 0.9 they move up by half
                // that sum.
                if (maxi < 0.8f) {
                    homeActivity6.floatingControls.setTranslationY(0.0f);
                    return;
                } else {
                    homeActivity6.floatingControls.setTranslationY(-(((Integer) homeActivity6.stateViewModel.getSelectedTab().getValue()).intValue() + homeActivity6.floatingControls.getHeight()) * (1.0f - ((1.0f - maxi) * 5.0f)));
                    return;
                }
            }
            case 5:
            {
                // The peek height is the part of the sheet container left above the offset, minus
                // a fixed dimension resource. For example, a 2000 px container at offset 0.25
                // gives 1500 px minus that dimension. Results that are not positive are ignored,
                // so high offsets keep the last peek height.
                Float f3 = (Float) o;
                HomeActivity homeActivity7 = (HomeActivity) this.activity;
                homeActivity7.primarySheet.setSlideOffset(f3);
                RoutingGraph graph = (RoutingGraph) homeActivity7.routeViewModel.getRouteConfig().getValue();
                float height = homeActivity7.sheetContainer.getHeight();
                int peekHeight = (int) ((1.0f - f3) * height) - homeActivity7.getResources().getDimensionPixelSize(2131166078);
                if (peekHeight > 0) {
                    homeActivity7.primarySheet.setPeekHeight(peekHeight);
                }
                return;
            }
            case 6:
                float f4 = (Float) o;
                HomeActivity homeActivity8 = (HomeActivity) this.activity;
                homeActivity8.secondarySheet.setSlideOffset(f4);
                return;
            case 7:
                // Sizes the fade image over the device navigation bar to the received height. A
                // manufacturer match by name takes the first branch. Otherwise, with purchases on
                // SDK 29 or later, the image gets the black-to-white fade drawable. Everything
                // else, including a height of 0 or less, hides it (8, View.GONE). Any exception is
                // printed and swallowed.
                Integer num2 = (Integer) o;
                HomeActivity homeActivity9 = (HomeActivity) this.activity;
                homeActivity9.getClass();
                try {
                    if (homeActivity9.navBarFade != null) {
                        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && num2 > 0) {
                            AppLog.log("HomeActivity", "set device nav bar to faded black - miui device");
                            homeActivity9.navBarFade.setVisibility(0);
                            RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) homeActivity9.navBarFade.getLayoutParams();
                            layoutParams4.height = num2;
                            homeActivity9.navBarFade.setLayoutParams(layoutParams4);
                            return;
                        } else if (SubscriptionManager.getInstance().hasPurchases() && Build.VERSION.SDK_INT >= 29 && num2 > 0) {
                            AppLog.log("HomeActivity", "set device nav bar to faded white - android 10 device in purchase mode");
                            homeActivity9.navBarFade.setVisibility(0);
                            homeActivity9.navBarFade.setImageDrawable(homeActivity9.getDrawable(R.drawable.fade_black_white));
                            RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) homeActivity9.navBarFade.getLayoutParams();
                            layoutParams5.height = num2;
                            homeActivity9.navBarFade.setLayoutParams(layoutParams5);
                            return;
                        } else {
                            AppLog.log("HomeActivity", "set device nav bar to hidden - no fade needed");
                            homeActivity9.navBarFade.setVisibility(8);
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 8:
                Direction direction = (Direction) o;
                HomeActivity homeActivity10 = (HomeActivity) this.activity;
                homeActivity10.getClass();
                AppLog.log("HomeActivity", "to from state changed to [" + direction + "]");
                homeActivity10.onDirectionChanged();
                return;
            case 9:
                // Cases 9 to 11 forward a state to the primary, secondary and tertiary sheets in
                // turn. A null value leaves that sheet unchanged.
                Integer num3 = (Integer) o;
                home = (HomeActivity) this.activity;
                if (num3 != null) {
                    home.primarySheet.setState(num3);
                    return;
                }
                home.getClass();
                return;
            case 10:
            {
                Integer i11 = (Integer) o;
                home = (HomeActivity) this.activity;
                if (i11 != null) {
                    home.secondarySheet.setState(i11);
                    return;
                }
                home.getClass();
                return;
            }
            case 11:
            {
                Integer i13 = (Integer) o;
                home = (HomeActivity) this.activity;
                if (i13 != null) {
                    home.tertiarySheet.setState(i13);
                    return;
                }
                home.getClass();
                return;
            }
            case 12:
                // The value is unused; any change triggers refreshSheetLayout.
                Integer num4 = (Integer) o;
                HomeActivity homeActivity13 = (HomeActivity) this.activity;
                homeActivity13.refreshSheetLayout();
                return;
            case 13:
                // The active fragment name has changed. "stepthrough" swaps the top bars for the
                // step-through title and panel. Any other name restores the top bars when either
                // top view is not visible. Then the gesture locks, top bar, map padding and
                // floating controls are updated and, when ads are allowed, an ad slot is picked by
                // name.
                String str = (String) o;
                final HomeActivity homeActivity14 = (HomeActivity) this.activity;
                homeActivity14.getClass();
                AppLog.log("HomeActivity", "getActiveFragment = " + str);
                if ("stepthrough".equals(str)) {
                    // The swap starts only from a visible top UI (0, View.VISIBLE). Each fade-out
                    // hands its view to a HomeStepRunner end action that runs once the fade
                    // completes.
                    if (homeActivity14.topUi.getVisibility() == 0) {
                        homeActivity14.topUi.animate().alpha(0.0f).setDuration(homeActivity14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HomeStepRunner(homeActivity14, 12)).start();
                        homeActivity14.topBarPrimary.animate().alpha(0.0f).setDuration(homeActivity14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HomeStepRunner(homeActivity14, 13)).start();
                        homeActivity14.topBarSecondary.animate().alpha(0.0f).setDuration(homeActivity14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HomeStepRunner(homeActivity14, 14)).start();
                        homeActivity14.stepThroughTitle.setVisibility(0);
                        homeActivity14.stepThroughTitle.animate().alpha(1.0f).setDuration(homeActivity14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
                        homeActivity14.stepThroughPanel.setVisibility(0);
                        homeActivity14.stepThroughPanel.animate().alpha(1.0f).setDuration(homeActivity14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
                        // The step-through button is made invisible (4) and so still takes up
                        // space, unlike the gone (8) it gets on the restore path.
                        homeActivity14.stepThroughButton.setVisibility(4);
                    }
                } else if (!(homeActivity14.topUi.getVisibility() == 0 && homeActivity14.topBarPrimary.getVisibility() == 0)) {
                    homeActivity14.topUi.setVisibility(0);
                    homeActivity14.topBarPrimary.setVisibility(0);
                    homeActivity14.topBarSecondary.setVisibility(0);
                    // In a right-to-left locale (layout direction 1), the step-through title gets
                    // ics_settings_dark as its left drawable.
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
                        homeActivity14.stepThroughTitle.setCompoundDrawables(homeActivity14.getDrawable(R.drawable.ics_settings_dark), null, null, null);
                    }
                    homeActivity14.topUi.animate().alpha(1.0f).setDuration(homeActivity14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
                    homeActivity14.topBarPrimary.animate().alpha(1.0f).setDuration(homeActivity14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
                    homeActivity14.topBarSecondary.animate().alpha(1.0f).setDuration(homeActivity14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
                    homeActivity14.stepThroughTitle.animate().alpha(0.0f).setDuration(homeActivity14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HomeStepRunner(homeActivity14, 6)).start();
                    homeActivity14.stepThroughButton.setVisibility(8);
                    homeActivity14.stepThroughPanel.animate().alpha(0.0f).setDuration(homeActivity14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HomeStepRunner(homeActivity14, 7)).start();
                }
                // Scrolling and zooming are locked on the search and step-through fragments and
                // unlocked on every other name.
                if ("search".equals(str) || "stepthrough".equals(str)) {
                    homeActivity14.mapGestures.setScrollLocked(true);
                    homeActivity14.mapGestures.setZoomLocked(true);
                } else {
                    homeActivity14.mapGestures.setScrollLocked(false);
                    homeActivity14.mapGestures.setZoomLocked(false);
                }
                homeActivity14.updateTopBar();
                homeActivity14.updateMapPadding();
                RemoteConfig.getInstance().addListener(new HomeStepRunner(homeActivity14, 0));
                homeActivity14.updateFloatingControls();
                // Ads are chosen only when the splash controller is not enabled and
                // AdManagerHolder reports no popup. Station, route and step-through use slot 1,
                // map uses slot 2, and search and shortcutSearch use slot 3 and also mark an
                // interstitial as ready. Any other name shows the interstitial only if that mark
                // is set, and the mark is not cleared here.
                if (!homeActivity14.adPolicy.isEnabled() && !AdManagerHolder.getLazyInstance().shouldShowPopup(homeActivity14)) {
                    AdLauncher.getInstance().getClass();
                    if ("station".equals(str) || "route".equals(str) || "stepthrough".equals(str)) {
                        AdLauncher.show(homeActivity14, 1, AdLauncher.getInstance());
                    } else if ("map".equals(str)) {
                        AdLauncher.show(homeActivity14, 2, AdLauncher.getInstance());
                    } else if ("search".equals(str) || "shortcutSearch".equals(str)) {
                        AdLauncher.show(homeActivity14, 3, AdLauncher.getInstance());
                        AdLauncher.getInstance().interstitialReady = true;
                    } else if (AdLauncher.getInstance().interstitialReady) {
                        AdLauncher.getInstance().getClass();
                        AdLauncher.showInterstitial(homeActivity14);
                    }
                }
                return;
            case 14:
                Boolean bool = (Boolean) o;
                HomeActivity homeActivity15 = (HomeActivity) this.activity;
                homeActivity15.onLoadingChanged(bool.booleanValue());
                return;
            case 15:
                // The value is unused; any change refreshes the shortcuts.
                Integer num5 = (Integer) o;
                HomeActivity homeActivity16 = (HomeActivity) this.activity;
                homeActivity16.refreshShortcuts();
                return;
            case 16:
                // When the ad setup flag turns true and the splash controller is not enabled,
                // HomeStepRunner kind 10 is posted to the UI thread. A false value does nothing.
                Boolean bool2 = (Boolean) o;
                HomeActivity homeActivity17 = (HomeActivity) this.activity;
                homeActivity17.getClass();
                AppLog.log("HomeActivity", "ad setup complete, can show a banner or interstitial");
                if (bool2 && !homeActivity17.adPolicy.isEnabled()) {
                    homeActivity17.runOnUiThread(new HomeStepRunner(homeActivity17, 10));
                    return;
                }
                return;
            case 17:
            {
                // Only a true POI-loaded value does any work. The FALSE delivered when case 1
                // attaches this observer is ignored.
                Boolean bool3 = (Boolean) o;
                HomeActivity homeActivity18 = (HomeActivity) this.activity;
                homeActivity18.getClass();
                if (bool3) {
                    Context applicationContext = homeActivity18.getApplicationContext();
                    // favouritesMigrated works as a once-per-process guard. It is set before
                    // the migration runs, so a throw part way through still leaves it set and the
                    // work is not retried until the process restarts.
                    int i21 = favouritesMigrated ? 0 : 1;
                    // runs once: moves the old favourites files into shortcuts, then prunes the remote map cache
                    if (i21 != 0) {
                        // A fresh EventCounter(21) replaces the shared instance each time this
                        // block runs; the connected branch at the end reads it back.
                        EventCounter.instance = new EventCounter(21);
                        favouritesMigrated = true;
                        // With no application context the favourites files are left alone, while
                        // the code after this block still runs.
                        if (applicationContext != null) {
                            int i30;
                            // Both view models come from the activity-scoped provider, so
                            // shortcuts added here reach the same ShortcutsViewModel the screen
                            // uses.
                            ShortcutsViewModel shortcutsViewModel = (ShortcutsViewModel) new ViewModelProvider(homeActivity18).get(ShortcutsViewModel.class);
                            RouteViewModel routeViewModel = (RouteViewModel) new ViewModelProvider(homeActivity18).get(RouteViewModel.class);
                            File fileStreamPath = applicationContext.getFileStreamPath("favourites.json");
                            if (fileStreamPath != null && fileStreamPath.exists()) {
                                i30 = 1;
                            } else {
                                i30 = 0;
                            }
                            // The whole file is handled inside one try. A read failure leaves str2
                            // empty, the JSONObject constructor then throws, and the catch skips
                            // both the entries and the delete, so the file is kept.
                            if (i30 != 0) {
                                try {
                                    String str2 = "";
                                    try {
                                        str2 = DeviceUtils.readStreamFully(applicationContext.openFileInput("favourites.json"));
                                    } catch (Exception unused) {
                                        unused.printStackTrace();
                                    }
                                    JSONObject jSONObject3 = new JSONObject(str2);
                                    JSONArray optJSONArray = jSONObject3.optJSONArray("favourite_list");
                                    if (optJSONArray != null) {
                                        // Each favourite may carry a from and a to endpoint. Each
                                        // endpoint present becomes its own shortcut, so one
                                        // favourite can add two.
                                        for (int i31 = 0; i31 < optJSONArray.length(); i31++) {
                                            JSONObject optJSONObject = optJSONArray.optJSONObject(i31);
                                            {
                                                JSONObject optJSONObject2 = optJSONObject.optJSONObject("from");
                                                if (optJSONObject2 != null) {
                                                    // Ids pass through Integer.parseInt and back, so
                                                    // "007" is looked up as "7". A non-numeric id throws
                                                    // NumberFormatException, which ends this loop at the
                                                    // outer catch and leaves the file undeleted.
                                                    int parseInt = Integer.parseInt(optJSONObject2.optString("id"));
                                                    // A type of POI, in any letter case, becomes a POI
                                                    // shortcut keyed to its nearest cluster. Any other
                                                    // type is treated as a station and added only when
                                                    // getStationKey finds it in the loaded graph.
                                                    if (optJSONObject2.optString("type").equalsIgnoreCase("POI")) {
                                                        Poi poi = findPoi(routeViewModel, String.valueOf(parseInt), applicationContext);
                                                        if (poi != null) {
                                                            shortcutsViewModel.addShortcut(applicationContext, new Shortcut(poi.getId(), poi.getName(), poi.getNearestCluster()));
                                                        }
                                                    } else {
                                                        String stationKey = getStationKey(routeViewModel, String.valueOf(parseInt));
                                                        if (!stationKey.equals("") && routeViewModel.getRouteConfig().getValue() != null) {
                                                            // getStationKey returns a non-empty key only after
                                                            // this same findCluster lookup has succeeded, so the
                                                            // cluster found here is present.
                                                            Cluster cluster = ((RoutingGraph) routeViewModel.getRouteConfig().getValue()).findCluster(stationKey);
                                                            shortcutsViewModel.addShortcut(applicationContext, new Shortcut(cluster.id, cluster.getDisplayName(), cluster.id));
                                                        }
                                                    }
                                                }
                                                // The to endpoint is handled exactly like from
                                                // above.
                                                JSONObject optJSONObject3 = optJSONObject.optJSONObject("to");
                                                if (optJSONObject3 != null) {
                                                    int parseInt2 = Integer.parseInt(optJSONObject3.optString("id"));
                                                    if (optJSONObject3.optString("type").equalsIgnoreCase("POI")) {
                                                        Poi poi2 = findPoi(routeViewModel, String.valueOf(parseInt2), applicationContext);
                                                        if (poi2 != null) {
                                                            shortcutsViewModel.addShortcut(applicationContext, new Shortcut(poi2.getId(), poi2.getName(), poi2.getNearestCluster()));
                                                        }
                                                    } else {
                                                        String stationKey2 = getStationKey(routeViewModel, String.valueOf(parseInt2));
                                                        if (!stationKey2.equals("") && routeViewModel.getRouteConfig().getValue() != null) {
                                                            Cluster cluster2 = ((RoutingGraph) routeViewModel.getRouteConfig().getValue()).findCluster(stationKey2);
                                                            shortcutsViewModel.addShortcut(applicationContext, new Shortcut(cluster2.id, cluster2.getDisplayName(), cluster2.id));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The delete runs only after every entry was processed without
                                    // an exception. Shortcuts added before an exception stay, and
                                    // the file is kept.
                                    if (applicationContext.getFileStreamPath("favourites.json").delete()) {
                                        AppLog.log("ShortcutsUpgradeManager", "Old favourites file deleted successfully");
                                    } else {
                                        AppLog.log("ShortcutsUpgradeManager", "ld favourites file failed to delete");
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                            File fileStreamPath2 = applicationContext.getFileStreamPath("favouriteLocations.json");
                            int i33;
                            if (fileStreamPath2 != null && fileStreamPath2.exists()) {
                                i33 = 1;
                            } else {
                                i33 = 0;
                            }
                            if (i33 != 0) {
                                try {
                                    String str3 = "";
                                    try {
                                        str3 = DeviceUtils.readStreamFully(applicationContext.openFileInput("favouriteLocations.json"));
                                    } catch (Exception unused2) {
                                        unused2.printStackTrace();
                                    }
                                    JSONObject jSONObject4 = new JSONObject(str3);
                                    JSONArray optJSONArray2 = jSONObject4.optJSONArray("favourite_location_list");
                                    if (optJSONArray2 != null) {
                                        for (int i34 = 0; i34 < optJSONArray2.length(); i34++) {
                                            // Location entries hold a tagged_place whose
                                            // location_tag picks the home or work slot; other tags
                                            // are dropped. An array entry that is not an object
                                            // throws here and ends this file's migration at the
                                            // outer catch.
                                            JSONObject optJSONObject4 = optJSONArray2.optJSONObject(i34).optJSONObject("tagged_place");
                                            if (optJSONObject4 != null) {
                                                int parseInt3 = Integer.parseInt(optJSONObject4.optString("id"));
                                                String stationKey3 = getStationKey(routeViewModel, String.valueOf(parseInt3));
                                                String locationTag = optJSONObject4.optString("location_tag");
                                                // Here the POI match is case-sensitive, unlike the
                                                // favourite list above.
                                                boolean equals = optJSONObject4.optString("type").equals("POI");
                                                Shortcut portlatTo2 = null;
                                                if (equals) {
                                                    Poi poi3 = findPoi(routeViewModel, String.valueOf(parseInt3), applicationContext);
                                                    if (poi3 != null) {
                                                        portlatTo2 = new Shortcut(poi3.getId(), poi3.getName(), poi3.getNearestCluster());
                                                    }
                                                } else if (!stationKey3.equals("") && routeViewModel.getRouteConfig().getValue() != null) {
                                                    Cluster cluster3 = ((RoutingGraph) routeViewModel.getRouteConfig().getValue()).findCluster(stationKey3);
                                                    if (cluster3 != null) {
                                                        portlatTo2 = new Shortcut(cluster3.id, cluster3.getDisplayName(), cluster3.id);
                                                    }
                                                }
                                                if (portlatTo2 != null) {
                                                    if (locationTag.equals("home")) {
                                                        shortcutsViewModel.setHomeShortcut(applicationContext, portlatTo2);
                                                    } else if (locationTag.equals("work")) {
                                                        shortcutsViewModel.setWorkShortcut(applicationContext, portlatTo2);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (applicationContext.getFileStreamPath("favouriteLocations.json").delete()) {
                                        AppLog.log("ShortcutsUpgradeManager", "Old favourites file deleted successfully");
                                    } else {
                                        AppLog.log("ShortcutsUpgradeManager", "ld favourites file failed to delete");
                                    }
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            }
                        }
                        // arrayList collects the download_url of every active city map listed in
                        // remote config; cached maps are checked against it below.
                        ArrayList arrayList = new ArrayList();
                        JSONArray loadExtraMaps = EventCounter.findActiveCityMaps(applicationContext, RemoteConfig.getInstance().getString("extra_maps_info"));
                        if (loadExtraMaps != null) {
                            for (int i35 = 0; i35 < loadExtraMaps.length(); i35++) {
                                arrayList.add(loadExtraMaps.optJSONObject(i35).optString("download_url"));
                            }
                        }
                        // With no URLs listed, the cache is left untouched, so an empty or missing
                        // remote list never wipes cached maps. Otherwise, each URL in the
                        // remote_maps map_array set that is no longer listed loses its cache file
                        // and prefs entry. For example, cached {A, B} against listed [A] drops B.
                        // An entry whose file is missing also has the cache file removal run.
                        if (arrayList.size() > 0) {
                            MapDownloadManager.Companion.getInstance().getClass();
                            AppLog.log("B", "checkCacheForFreshness");
                            Iterator<String> it = applicationContext.getSharedPreferences("remote_maps", 0).getStringSet("map_array", new HashSet()).iterator();
                            while (it.hasNext()) {
                                String str5 = it.next();
                                if (!arrayList.contains(str5)) {
                                    AppLog.log("B", "checkCacheForFreshness - cached entry [" + str5 + "] isn't in latest json, delete");
                                    MapDownloadManager.Companion.removeFileFromCache(applicationContext, str5);
                                    MapDownloadManager.Companion.removeFromPrefsCache(applicationContext, str5);
                                }
                                if (!MapDownloadManager.Companion.cachedFileExists(applicationContext, str5)) {
                                    AppLog.log("B", "checkCacheForFreshness - cached entry [" + str5 + "] doesn't have a corresponding file, delete");
                                    MapDownloadManager.Companion.removeFileFromCache(applicationContext, str5);
                                }
                            }
                        }
                        // When connected, the shortcut map filled by CallbackHolder.populate is
                        // posted to the ShortcutsViewModel's LiveData. postValue delivers it to
                        // observers on the main thread.
                        if (ConnectionFlags.connected.get()) {
                            EventCounter eventCounter = EventCounter.instance;
                            eventCounter.getClass();
                            ShortcutsViewModel shortcutsViewModel3 = (ShortcutsViewModel) new ViewModelProvider(homeActivity18).get(ShortcutsViewModel.class);
                            shortcutsViewModel3.getClass();
                            HashMap hashMap = new HashMap();
                            CallbackHolder.populate(homeActivity18, hashMap);
                            shortcutsViewModel3.getLiveData(homeActivity18).postValue(hashMap);
                        }
                    }
                }
                return;
            }
            case 18:
                // The Boolean value is ignored. The ad SDK is initialised only while getIsFavorite
                // holds true, and the flag is reset to FALSE, so later changes do not initialise
                // it again until something sets it true.
                Boolean bool4 = (Boolean) o;
                HomeActivity homeActivity19 = (HomeActivity) this.activity;
                if (((Boolean) homeActivity19.stateViewModel.getIsFavorite().getValue()).booleanValue()) {
                    AdSdkInitializer.initialize(homeActivity19);
                    homeActivity19.stateViewModel.getIsFavorite().setValue(Boolean.FALSE);
                    return;
                }
                return;
            case 19:
                showStepThruTooltip(o);
                return;
            case 20:
                onMapActionChanged(o);
                return;
            default:
                // Here activity is a HomeSplashController, and nothing happens while it is
                // disabled. FOUND or FAILED mark the permission check done and refresh. FIND_USER,
                // when a view model is present, starts a location settings check whose result goes
                // to LocationSettingsListener kind 8.
                ConnectionType connectionType = (ConnectionType) o;
                HomeSplashController adPolicy = (HomeSplashController) this.activity;
                adPolicy.getClass();
                String str6 = "onUserLocationStateChange";
                AppLog.log("t", str6);
                if (adPolicy.isEnabled()) {
                    if (connectionType == ConnectionType.FOUND || connectionType == ConnectionType.FAILED) {
                        AppLog.log("t", str6 + " [" + connectionType + "]");
                        adPolicy.permissionChecked = true;
                        adPolicy.refresh();
                    }
                    if (connectionType == ConnectionType.FIND_USER && adPolicy.viewModel != null) {
                        HomeActivity homeActivity30 = adPolicy.activity;
                        RoutingGraph graph = (RoutingGraph) new ViewModelProvider(homeActivity30).get(RouteViewModel.class).getRouteConfig().getValue();
                        // The settings request is built with no location requests added. The
                        // routing graph is read at call time and handed to the listener along with
                        // the view model.
                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                        LocationServices.getSettingsClient(homeActivity30).checkLocationSettings(builder.build()).addOnCompleteListener(new LocationSettingsListener(adPolicy.viewModel, homeActivity30, graph, 8));
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Set once the old favourites have been moved into shortcuts in this process (kind 17).
     * (EventCounter.instance, which the migration also sets, is set earlier by the POI load.)
     */
    static boolean favouritesMigrated = false;

    /** The POI with this id in the loaded POI data, or null. */
    static Poi findPoi(RouteViewModel routeViewModel, String id, Context context) {
        // The lookup goes through the view model's POI store, so its result depends on the POI
        // data having loaded, which kind 17 waits for.
        return routeViewModel.getPoiStore().findPoi(id);
    }

    /** The old favourites' station id as a station of the current network, or "" when it has none. */
    static String getStationKey(RouteViewModel routeViewModel, String id) {
        RoutingGraph graph = (RoutingGraph) routeViewModel.getRouteConfig().getValue();
        // A null graph and an unknown id both yield "", which callers test before looking the
        // cluster up again. A found id is returned unchanged.
        return graph != null && graph.findCluster(id) != null ? id : "";
    }
}
