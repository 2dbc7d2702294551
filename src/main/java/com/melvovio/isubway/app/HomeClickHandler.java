/*
 * Handles clicks on home screen controls, with the mode fixed at construction choosing the action.
 * Modes 0 to 6 cast target to HomeActivity and act on its view models, sheets, search field and
 * MainNavigator, while any other mode treats target as an OtaUpdater. Several modes also send an
 * analytics event. The search-related modes label the event "where_to" or "where_from" according
 * to the route mode.
 */
package com.melvovio.isubway.app;

import app.galsatro.OtaUpdater;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.lifecycle.MutableLiveData;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.AdLauncher;

import app.migration.AdManagerHolder;
import navigation.AppHolder;
import logging.AppLog;
import app.support.MultiRoleHandler;
import app.viewmodel.Direction;
import app.viewmodel.MapAction;
import app.viewmodel.RouteViewModel;

public final class HomeClickHandler implements View.OnClickListener {
   /**
    * A HomeActivity for modes 0 to 6 and an OtaUpdater for any other mode; a target of the wrong
    * type makes the cast in onClick throw.
    */
   public final Object target;
   public final int mode;

    public HomeClickHandler(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The direction label defaults to "where_to"; modes 1 and 3 switch it to "where_from" when
        // the route mode equals FROM.
        String str = "where_to";
        Direction direction = Direction.FROM;

        switch (this.mode) {
            case 0:
                int i = HomeActivity.DEFAULT_VALUE;
                HomeActivity homeActivity = (HomeActivity) this.target;
                homeActivity.getClass();
                AppLog.debug("HomeActivity", "migration button tapped");
                AnalyticsManager.getInstance().logEvent("Sub_Upsell_Button");
                // Launches an ad through AdLauncher, then the upsell with source "banner". The two
                // Integer arguments are the selectedTab and zoomIndex values, which
                // HomeInsetsListener fills with the system bar top and bottom insets.
                AdLauncher.show(homeActivity, 3, null);
                AdManagerHolder.getLazyInstance().showUpsell(homeActivity, (Integer) homeActivity.stateViewModel.getSelectedTab().getValue(), (Integer) homeActivity.stateViewModel.getZoomIndex().getValue(), "banner");
                return;
            case 1:
                HomeActivity homeActivity2 = (HomeActivity) this.target;
                // The endpoints are swapped first, so the route mode read below is already the new
                // one, which is why it is logged as new_direction.
                homeActivity2.routeViewModel.swapEndpoints();
                // Alternates the icon between 0 and 360 degrees, a full turn each tap: at rotation
                // 0 it animates to 360, and a later tap at 360 animates back to 0.
                float f = homeActivity2.swapButton.getRotation() < 180.0f ? 360.0f : 0.0f;
                homeActivity2.swapButton.animate().rotation(f).setInterpolator(new AccelerateDecelerateInterpolator());
                Bundle bundle = new Bundle();
                if (homeActivity2.routeViewModel.getRouteMode().getValue() == direction) {
                    str = "where_from";
                }
                bundle.putString("new_direction", str);
                // The event name depends on whether "search" is the current map title.
                if (homeActivity2.mainNavigator.isShowing("search")) {
                    AnalyticsManager.getInstance().logEvent("Search_Stations_SwapDirections", bundle);
                    return;
                } else {
                    AnalyticsManager.getInstance().logEvent("MapView_Search_SwapDirection", bundle);
                    return;
                }
            case 2:
                int i2 = HomeActivity.DEFAULT_VALUE;
                HomeActivity homeActivity3 = (HomeActivity) this.target;
                homeActivity3.getClass();
                AnalyticsManager.getInstance().logEvent("Search_Stations_Clear");
                // Setting empty text is the whole action; focus and keyboard are left as they are.
                homeActivity3.searchInput.setText("");
                return;
            case 3:
                int i3 = HomeActivity.DEFAULT_VALUE;
                HomeActivity homeActivity4 = (HomeActivity) this.target;
                AppLog.debug("HomeActivity", "search click state is " + homeActivity4.stationSheet.getState());
                // The network status is reset to UNDEFINED on every tap, even one that the checks
                // below then ignore.
                homeActivity4.stateViewModel.getNetworkStatus().setValue(MapAction.UNDEFINED);
                // The tap does nothing while "search" or "stepthrough" is the current title, or
                // while the station or card sheet reports state 1 or 2.
                if (!homeActivity4.mainNavigator.isShowing("search") && !homeActivity4.mainNavigator.isShowing("stepthrough")) {
                    int i4 = homeActivity4.stationSheet.getState();
                    if (2 != i4 && 1 != i4) {
                        int i5 = homeActivity4.cardSheet.getState();
                        if (2 != i5 && 1 != i5) {
                            // initPrefs runs before extra is read as SharedPreferences; when extra
                            // is null the tap count is not updated.
                            MultiRoleHandler.getTypeTwelveInstance().initPrefs(homeActivity4);
                            MultiRoleHandler multiRoleHandler = MultiRoleHandler.getTypeTwelveInstance();
                            AppLog.debug("l", "search tap");
                            SharedPreferences prefs = (SharedPreferences) multiRoleHandler.extra;
                            if (prefs != null) {
                                // Read-modify-write of the tap count: a stored 4 becomes 5, and a
                                // missing value counts as 0 and becomes 1. apply writes in the
                                // background.
                                prefs.edit()
                                        .putInt("search_tapped_count",
                                                ((SharedPreferences) multiRoleHandler.extra).getInt("search_tapped_count", 0) + 1)
                                        .apply();
                            }
                            // The station sheet is shown and the field emptied before the
                            // navigator opens the search fragment.
                            homeActivity4.showStationSheet();
                            homeActivity4.searchInput.setText("");
                            Bundle bundle2 = new Bundle();
                            if (homeActivity4.routeViewModel.getRouteMode().getValue() == direction) {
                                str = "where_from";
                            }
                            bundle2.putString("direction", str);
                            AnalyticsManager.getInstance().logEvent("MapView_Search", bundle2);
                            // Uses the navigator held by AppHolder rather than
                            // homeActivity.mainNavigator.
                            AppHolder.instance.navigator.openSearch();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 4:
                HomeActivity homeActivity5 = (HomeActivity) this.target;
                // Resets route state in order: the activity is marked busy, the route model is
                // reset, and its action and load states are set to null. loadState is created
                // first when absent so it exists to hold null. Finally the navigator pops back to
                // the map.
                homeActivity5.busyController.setBusy(true);
                RouteViewModel routeViewModel = homeActivity5.routeViewModel;
                routeViewModel.reset();
                RouteViewModel routeViewModel2 = homeActivity5.routeViewModel;
                routeViewModel2.getActionState().setValue(null);
                if (routeViewModel2.loadState == null) {
                    routeViewModel2.loadState = new MutableLiveData();
                }
                routeViewModel2.loadState.setValue(null);
                MainNavigator mainNavigator = homeActivity5.mainNavigator;
                mainNavigator.popToRoot();
                return;
            case 5:
                int i6 = HomeActivity.DEFAULT_VALUE;
                HomeActivity homeActivity6 = (HomeActivity) this.target;
                homeActivity6.getClass();
                AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Exit");
                // The activity is marked busy before the back handling leaves step-by-step.
                homeActivity6.busyController.setBusy(true);
                homeActivity6.handleBackPressed();
                return;
            case 6:
                int i7 = HomeActivity.DEFAULT_VALUE;
                HomeActivity homeActivity7 = (HomeActivity) this.target;
                homeActivity7.getClass();
                // Same upsell call as mode 0 but with source "toast", and without the ad launch or
                // analytics event.
                AdManagerHolder.getLazyInstance().showUpsell(homeActivity7, (Integer) homeActivity7.stateViewModel.getSelectedTab().getValue(), (Integer) homeActivity7.stateViewModel.getZoomIndex().getValue(), "toast");
                return;
            default:
                // The object that OtaUpdater.getContext returns is cast to View. It is hidden with
                // GONE (8) only when it is VISIBLE (0); any other visibility is left alone.
                View view2 = (View) ((OtaUpdater) this.target).getContext();
                if (view2.getVisibility() == 0) {
                    view2.setVisibility(8);
                    return;
                }
                return;
        }
    }
}
