package com.melvovio.isubway.app;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * actionType 0 raises the route sheet and 2 raises the station sheet (MainNavigator.showRouteSheet,
 * showStationSheet), each only while its fragment is on top. 1 expands search. Any other
 * value hides the route and station sheets and collapses the card sheet.
 */
public final class BottomSheetRunnable implements Runnable {
    public final MainNavigator owner;
    public final int actionType;

    public BottomSheetRunnable(MainNavigator owner, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
    }

    public final void run() {
        switch (this.actionType) {
            case 0:
                MainNavigator navigator = this.owner;
                // Raised only when currently hidden and its fragment is showing, so a sheet
                // already open is left where it is.
                if(navigator.routeSheet.getState() == BottomSheetBehavior.STATE_HIDDEN
                        && navigator.isShowing("route")) {
                    navigator.routeSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                }
                return;
            case 1:
                this.owner.searchSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                return;
            case 2:
                navigator = this.owner;
                if(navigator.stationSheet.getState() == BottomSheetBehavior.STATE_HIDDEN
                        && navigator.isShowing("station")) {
                    navigator.stationSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                }
                return;
        }
        // Reached only for actionType values other than 0, 1 and 2.
        MainNavigator navigator = this.owner;
        // Each sheet is set only when its state differs from the target.
        if(navigator.routeSheet.getState()!= BottomSheetBehavior.STATE_HIDDEN) {
            navigator.routeSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        if(navigator.stationSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            navigator.stationSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        if(navigator.cardSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            navigator.cardSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
