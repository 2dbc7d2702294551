/*
 * One click listener serves several StationCardFragment buttons, and action chooses the response.
 * Action 0 logs an analytics event and expands the station sheet, 1 refreshes departures, 2
 * refreshes with the arrow icon spinning, and any other value adds the selected station or POI as
 * a shortcut. Action 1 and the default case first ask mapViewModel.canClick() and call
 * registerClick() before acting, and they read the selection from the fragment's
 * StationCardViewModel.
 */
package app.stationcard;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import app.transit.Poi;

import app.util2.DeviceUtils;

import app.shortcuts.Shortcut;

import logging.AppLog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.analytics.AnalyticsManager;

import navigation.AppHolder;

import routing.Cluster;
import routing.RoutingGraph;

public final class StationClickListener implements View.OnClickListener {
    public final StationCardFragment fragment;
    public final int action;

    public StationClickListener(StationCardFragment stationCardFragment, int action) {
        this.action = action;
        this.fragment = stationCardFragment;
    }

    @Override
    public final void onClick(View view) {
        StationCardFragment station = this.fragment;
        int action = this.action;
        switch (action) {
            case 0: {
                station.getClass();
                Bundle subwayBundle = new Bundle();
                subwayBundle.putString("interaction", "button");
                StationCardViewModel vm = station.selectionViewModel;
                // The event carries an identifier only when a station is selected, and the event
                // is logged either way.
                if (vm != null) {
                    Cluster selected = vm.selectedStation;
                    if (selected != null) {
                        subwayBundle.putString("identifier", selected.id);
                    }
                }
                AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Boards", subwayBundle);
                BottomSheetBehavior sheet = AppHolder.instance.navigator.stationSheet;
                // BottomSheetBehavior state 5 is STATE_HIDDEN and 3 is STATE_EXPANDED: a hidden
                // sheet stays hidden, and a sheet in any other state is expanded.
                if (sheet.getState() != 5) {
                    sheet.setState(3);
                }
                return;
            }

            case 1: {
                if (station.mapViewModel.canClick()) {
                    station.mapViewModel.registerClick();
                    System.currentTimeMillis();
                    // The icon starts spinning before the network check, so both branches begin
                    // with it animating.
                    StationCardFragment.startSpinning(station.iconView);
                    if (DeviceUtils.isNetworkAvailable(station.getContext())) {
                        StationCardViewModel vm = station.selectionViewModel;
                        Context context = station.getContext();

                        RoutingGraph graph = (RoutingGraph) station.stationViewModel.getRouteConfig().getValue();

                        // Assumes a station is selected; a null selectedStation throws
                        // NullPointerException here.
                        String id = station.selectionViewModel.selectedStation.id;

                        vm.getClass();
                        AppLog.log("j", "getDepartures");
                        AppLog.log("j", "Departures disabled");
                    } else {
                        // Without a network connection, refreshStatus is called instead.
                        station.refreshStatus();
                    }

                }
                return;
            }

            case 2: {
                Animation animation;
                StationCardFragment.startSpinning(station.arrowIcon);
                Context context = station.getContext();
                // With a network, the arrow keeps spinning and the method returns; offline, the
                // running animations of both icons get a repeat count of 1 so they stop repeating.
                if (DeviceUtils.isNetworkAvailable(context)) {
                    RoutingGraph graph = (RoutingGraph) station.stationViewModel.getRouteConfig().getValue();
                    return;
                }
                View view1 = station.iconView;
                if (view1 != null) {
                    animation = view1.getAnimation();
                    if (animation != null) {
                        animation = station.iconView.getAnimation();
                        animation.setRepeatCount(1);
                    }
                }
                View view2 = station.arrowIcon;
                if (view2 == null) {
                    return;
                }
                animation = view2.getAnimation();
                if (animation == null) {
                    return;
                }
                view2 = station.arrowIcon;
                animation = view2.getAnimation();
                animation.setRepeatCount(1);
                return;
            }

            default: {
                if (!station.mapViewModel.canClick()) {
                    return;
                }
                // registerClick runs before the context check, so the click is counted even if no
                // shortcut is added.
                station.mapViewModel.registerClick();
                // Title and id default to the selected station; a selected POI overrides both,
                // while stationId stays the station's, so a POI shortcut still carries the station
                // id.
                String title = station.selectionViewModel.selectedStation.getDisplayName();

                StationCardViewModel vm = station.selectionViewModel;
                String stationId = vm.selectedStation.id;
                String id = stationId;

                Poi poi = station.selectionViewModel.selectedPoi;
                if (poi != null) {
                    title = station.selectionViewModel.selectedPoi.getName();
                    id = station.selectionViewModel.selectedPoi.getId();
                }

                Context context = station.getContext();
                if (context != null) {
                    Shortcut shortcut = new Shortcut(id, title, stationId);
                    // After saving, the name icon and shortcut button are refreshed to reflect the
                    // new shortcut.
                    station.shortcutViewModel.addShortcut(station.getContext(), shortcut);
                    station.updateNameIcon();
                    station.showShortcutButton();
                    Bundle bundle = new Bundle();
                    StationCardViewModel vm2 = station.selectionViewModel;
                    Cluster selected = vm2.selectedStation;
                    // The analytics identifier is always the station id, even for a POI shortcut.
                    bundle.putString("identifier", selected.id);
                    AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Boards_AddShortcut", bundle);
                }
                return;
            }
        }
    }
}
