/*
 * Runs the home screen's fragment navigation. It swaps fragments into container views, keeps a
 * back stack of named entries, and shows, hides and locks the bottom sheets and drawers. The name
 * of each back stack entry is mirrored as the map title in the StateViewModel held weakly in
 * viewModelRef, which isShowing compares against; showFragment and the pop methods keep the two in
 * step, and an empty stack reads as "map". The two map fragments share one container and are
 * cached in fields, and switchMap shows one while hiding the other. The manager, drawer layout,
 * navigation views, sheets and handler are public fields that must be assigned before the methods
 * that use them run.
 */
package com.melvovio.isubway.app;

import com.melvovio.isubway.R;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.AutoTransition;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import mapdownload.MapDownloadListener;
import logging.AppLog;
import app.map2.GeoMapFragment;
import app.map2.MapFragment;
import app.async.IntUtils;
import app.journey.StepByStepFragment;
import app.shortcuts.BackPressFragment;
import app.transit.RouteLeg;
import app.viewmodel.RouteViewModel;
import app.viewmodel.StateViewModel;
import search.SearchFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class MainNavigator implements MapDownloadListener {


    /**
     * Zero in an animation argument of showFragment means no animation; openSearch and
     * openRouteStepThrough pass it for all four.
     */
    public static final int DEFAULT_FLAG = 0;
    /**
     * Runs the delayed sheet runnables of showRouteSheet and showStationSheet, so it must be set
     * before either is called.
     */
    public Handler handler;
    /**
     * The drawer views that the four lock setters target inside drawerLayout.
     */
    public NavigationView leftNavigationView;
    public NavigationView rightNavigationView;
    /**
     * openRouteStepThrough reads this without a null check, so it must be set and its model still
     * alive.
     */
    public WeakReference<RouteViewModel> routeViewModelRef;

    public DrawerLayout drawerLayout;

    /**
     * The sheets are driven only through their states; hideAllSheets covers the route, station and
     * card sheets, and openSearch only collapses the search sheet.
     */
    public BottomSheetBehavior stationSheet;

    public BottomSheetBehavior routeSheet;

    public BottomSheetBehavior cardSheet;

    public BottomSheetBehavior searchSheet;

    /**
     * Cached map fragments; while null, switchMap first looks them up by the tags "googleMap" and
     * "melvovioMap", and adds a new one only if that fails.
     */
    public Fragment googleMapFragment;

    public Fragment melvovioMapFragment;

    /**
     * Holds the map title that mirrors the top back stack name; every use here checks both the
     * reference and its target for null.
     */
    public WeakReference<StateViewModel> viewModelRef;

    public FragmentManager fragmentManager;

    public boolean flag = false;

    /**
     * Raw list read only by setStatusVisible, which skips any element that is not a HomeActivity.
     */
    public final ArrayList entries = new ArrayList<>();

    /**
     * Dismisses only when the tag names the top back stack entry, so "search" is dismissed only
     * while "search" is on top. A fragment that is not a DialogFragment makes the cast throw, and
     * the exception is caught and printed.
     */
    public void dismissDialogByTag(final String tag) {
        if (tag.equals(getTopEntryName())) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                try {
                    ((DialogFragment) fragment).dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one line per entry from bottom to top, such as "[0] [search]" then "[1]
     * [stepthrough]"; an empty stack gives an empty string.
     */
    public String describeBackStack() {
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
            stringBuilder.append("[");
            stringBuilder.append(i);
            stringBuilder.append("] [");
            stringBuilder.append(fragmentManager.getBackStackEntryAt(i).getName());
            stringBuilder.append("]");
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Returns "map" for an empty stack, otherwise the name of the topmost entry.
     */
    public String getTopEntryName() {
        String name = "map";
        if (fragmentManager.getBackStackEntryCount() != 0) {
            name = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        }
        return name;
    }

    /**
     * Sets each of the three sheets to hidden only when it is not hidden already.
     */
    public void hideAllSheets() {
        AppLog.debug("e", "hideAllCards");

        if (routeSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            routeSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        if (stationSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            stationSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        if (cardSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            cardSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * True only when the view model is reachable and its map title equals fragTag exactly; a
     * cleared reference reads as not showing.
     */
    public boolean isShowing(final String fragTag) {
        return viewModelRef != null && viewModelRef.get() != null && fragTag.equals(viewModelRef.get().getMapTitle().getValue());
    }

    /**
     * Passing false sets the drawer to unlocked, which also clears a lock made by
     * setLeftDrawerOpenLocked; the right-drawer setters behave the same way.
     */
    public void setLeftDrawerClosedLocked(final boolean locked) {
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftNavigationView);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftNavigationView);
        }
    }

    public void setLeftDrawerOpenLocked(final boolean locked) {
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, leftNavigationView);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftNavigationView);
        }
    }

    public void setRightDrawerClosedLocked(final boolean locked) {
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightNavigationView);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightNavigationView);
        }
    }

    public void setRightDrawerOpenLocked(final boolean locked) {
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, rightNavigationView);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightNavigationView);
        }
    }

    /**
     * Replaces the contents of a container chosen from t, and in one case from backName, with
     * fragment under TAG. A non-null backName also pushes a back stack entry of that name and
     * makes it the map title. With no fragment manager, nothing happens.
     */
    public void showFragment(@NonNull final Fragment fragment, final int t,
                              @Nullable final String backName, @AnimRes @AnimatorRes final int enter,
                              @AnimRes @AnimatorRes final int exit,
                              @AnimRes @AnimatorRes final int enterPop,
                              @AnimRes @AnimatorRes final int exitPop, final String TAG) {
        if (fragmentManager != null) {
            // pick the container view for the requested tab
            int containerId = R.id.select_map_full_view;
            // The container is picked from the value IntUtils.minusOne returns for t; a result
            // with no case, such as 4, keeps select_map_full_view.
            final int caIncId = IntUtils.minusOne(t);
            switch (caIncId) {
                case 0:
                    containerId = R.id.nav_host_fragment;
                    break;
                case 1:
                    containerId = R.id.select_map_full_view;
                    break;
                case 2:
                    containerId = R.id.select_tranlink_view;
                    break;
                case 3:
                    // Sheet contents get their own containers by backName; any other name falls
                    // back to the full map view.
                    switch (backName) {
                        case "stepthrough":
                            containerId = R.id.bottom_sheet_card_contents;
                            break;
                        case "station":
                            containerId = R.id.bottom_sheet_station_contents;
                            break;
                        case "route":
                            containerId = R.id.bottom_sheet_route;
                            break;
                        default:
                            containerId = R.id.select_map_full_view;
                            break;
                    }
                    break;
                case 5:
                    containerId = R.id.search_sheet_frag;
                    break;
                default:
                    break;
            }

            final FragmentTransaction transaction = fragmentManager.beginTransaction();

            // When all four animations are nonzero, the four-argument form is used so that pops
            // animate too, as in openShortcutSearch. When only enter and exit are nonzero, pops
            // get no animation; otherwise no custom animation is set.
            if (enterPop != DEFAULT_FLAG && enter != DEFAULT_FLAG && exit != DEFAULT_FLAG && exitPop != DEFAULT_FLAG) {
                transaction.setCustomAnimations(enter, exit, enterPop, exitPop);
            } else if (enter != DEFAULT_FLAG && exit != DEFAULT_FLAG) {
                transaction.setCustomAnimations(enter, exit);
            }

            // replace removes the fragments already in the container before adding this one.
            transaction.replace(containerId, fragment, TAG);
            if (null != backName) {
                transaction.addToBackStack(backName);
                // The title is set before the transaction commits, so isShowing(backName) is
                // already true when this call returns.
                if (null != viewModelRef && null != viewModelRef.get()) {
                    viewModelRef.get().getMapTitle().setValue(backName);
                }
            }
            try {
                transaction.commit();
            } catch (IllegalStateException ie) {
                AppLog.warn("e", "Caught exception opening fragment with activity in background, ignore");
                ie.printStackTrace();
            }
        }
    }

    public void addGoogleMapFragment() {
        final Fragment mapFragment = new GeoMapFragment();
        mapFragment.setSharedElementEnterTransition(new AutoTransition());
        mapFragment.setSharedElementReturnTransition(new AutoTransition());

        if (fragmentManager != null) {
            // Uses add rather than replace, so both maps can sit in the same container and
            // switchMap can toggle them with show and hide.
            fragmentManager.beginTransaction()
                    .add(R.id.select_map_full_view, mapFragment, "googleMap")
                    .commit();
        }

        // Assigned even when no manager was present, so switchMap will not look this one up again.
        googleMapFragment = mapFragment;
    }

    public void addMelvovioMapFragment() {
        final Fragment mapFragment = new MapFragment();
        mapFragment.setSharedElementEnterTransition(new AutoTransition());
        mapFragment.setSharedElementReturnTransition(new AutoTransition());

        // Clears the whole back stack before the map is added.
        final int count = fragmentManager.getBackStackEntryCount();
        for (int x = 0; x < count; x++) {
            final int id = fragmentManager.getBackStackEntryAt(x).getId();
            // Each entry is popped by its id with the inclusive flag, which removes it and
            // everything above it.
            fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        if (null != viewModelRef && null != viewModelRef.get()) {
            // Resets the title from getTopEntryName, which reads "map" once no entries remain.
            viewModelRef.get().getMapTitle().setValue(this.getTopEntryName());
        }

        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .add(R.id.select_map_full_view, mapFragment, "melvovioMap")
                    .commit();
        }

        melvovioMapFragment = mapFragment;
    }

    public void openRouteStepThrough(final RouteLeg cache, final Boolean start) {
        AppLog.debug("e", "openRouteStepThrough");
        // The leg and flag are stored on the route view model before StepByStepFragment is shown.
        // The backName "stepthrough" then makes isShowing("stepthrough") true, which
        // HomeClickHandler checks to ignore search taps.
        routeViewModelRef.get().routeLeg = cache;
        routeViewModelRef.get().atDestination = start;
        showFragment(new StepByStepFragment(), 4, "stepthrough", DEFAULT_FLAG,
                DEFAULT_FLAG, DEFAULT_FLAG, DEFAULT_FLAG, null);
    }

    public void openSearch() {
        // Both drawers are locked closed and the search sheet collapsed before SearchFragment is
        // pushed as "search"; this method does not unlock the drawers again.
        setRightDrawerClosedLocked(true);
        setLeftDrawerClosedLocked(true);
        searchSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        final Fragment searchFragment = new SearchFragment();
        searchFragment.setSharedElementEnterTransition(new android.transition.AutoTransition());
        searchFragment.setSharedElementReturnTransition(new android.transition.AutoTransition());

        showFragment(searchFragment, 6, "search",
                DEFAULT_FLAG, DEFAULT_FLAG, DEFAULT_FLAG,
                DEFAULT_FLAG, null);
    }

    public void openShortcutSearch(final Bundle args) {
        final Fragment shortcutFragment = new BackPressFragment();
        shortcutFragment.setSharedElementEnterTransition(new android.transition.AutoTransition());
        shortcutFragment.setSharedElementReturnTransition(new android.transition.AutoTransition());

        // The fragment gets args, and all four animations are set: slide in from the bottom, fade
        // out the screen beneath, fade it back in, and slide out on pop.
        shortcutFragment.setArguments(args);

        showFragment(shortcutFragment, 1, "shortcutSearch",
                R.anim.slide_in_from_bottom, R.anim.fade_out_shortcut,
                R.anim.fade_in_shortcut, R.anim.slide_out_to_bottom, null);
    }

    public void popBackStackSafely() {
        try {
            // popBackStackImmediate runs synchronously, so getTopEntryName already sees the new
            // top when the title is updated. An IllegalStateException, as after state is saved, is
            // swallowed and leaves the title unchanged.
            fragmentManager.popBackStackImmediate();
            if (null != viewModelRef && null != viewModelRef.get()) {
                viewModelRef.get().getMapTitle().setValue(this.getTopEntryName());
            }
        } catch (IllegalStateException ise) {
        }
    }

    public void popToRoot() {
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            AppLog.debug("e", "popToRoot backstack [" + i + "] is [" + fragmentManager.getBackStackEntryAt(i).getName() + "]");
        }

        final int count = fragmentManager.getBackStackEntryCount();
        AppLog.debug("e", "popToRoot initial count [" + fragmentManager.getBackStackEntryCount() + "]");
        // Pops every entry from the top down by id; a failure on one entry is printed and the loop
        // goes on with the next.
        for (int i = (count - 1); i >= 0; i--) {
            try {
                final int id = fragmentManager.getBackStackEntryAt(i).getId();
                AppLog.debug("e", "popToRoot pop from back stack [" + fragmentManager.getBackStackEntryAt(i).getName() + "]");
                fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null != viewModelRef && null != viewModelRef.get()) {
            AppLog.debug("e", "update active fragment from popToRoot");
            // postValue applies "map" later on the main thread and may be called from any thread.
            viewModelRef.get().getMapTitle().postValue("map");
        }
        AppLog.debug("e", "popToRoot end count [" + fragmentManager.getBackStackEntryCount() + "]");
    }

    public void showRouteSheet() {
        AppLog.debug("e", "showRouteSheet");

        // Only the route and card sheets are hidden before the route sheet is shown.
        if (this.routeSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            this.routeSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        if (this.cardSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            this.cardSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        // After 800 ms, BottomSheetRunnable runs in mode 0 on handler.
        handler.postDelayed(new BottomSheetRunnable(this, 0), 800);
    }

    public void showStationSheet() {
        AppLog.debug("e", "showStationSheet");
        if (this.stationSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            this.stationSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        if (this.cardSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            this.cardSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        // Same pattern as showRouteSheet, but with mode 2.
        handler.postDelayed(new BottomSheetRunnable(this, 2), 800);
    }

    /**
     * Toggles which map is visible, or always shows our map when forceMelvovio is set. Fragments
     * missing from the fields are looked up again by tag. A map still missing after the lookup is
     * added fresh. Any failure is logged instead of thrown.
     */
    public void switchMap(final ImageButton button, final boolean forceMelvovio) {
        AppLog.debug("e", "switch map");

        try {
            if (null == melvovioMapFragment) {
                AppLog.debug("e", "switch map -  no melvovio map, reload");
                if (null != fragmentManager) {
                    AppLog.debug("e", "switch map -  no melvovio map, find tag");
                    melvovioMapFragment = fragmentManager.findFragmentByTag("melvovioMap");
                }
                if (null == melvovioMapFragment) {
                    AppLog.debug("e", "switch map -  no melvovio map, load from scratch");
                    addMelvovioMapFragment();
                }
            }

            if (null == googleMapFragment) {
                AppLog.debug("e", "switch map -  no google map, reload");
                if (null != fragmentManager) {
                    AppLog.debug("e", "switch map -  no google map, find tag");
                    googleMapFragment = fragmentManager.findFragmentByTag("googleMap");
                }
                if (null == googleMapFragment) {
                    AppLog.debug("e", "switch map -  no google map, load from scratch");
                    addGoogleMapFragment();
                }
            }

            // The toggle happens only when both maps exist after the lookups; otherwise a warning
            // is logged.
            if (null != melvovioMapFragment && null != googleMapFragment) {
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                // A non-null button joins the transition as a shared element under the
                // transition_name string.
                if (null != button) {
                    transaction.addSharedElement(button, button.getResources().getString(R.string.transition_name));
                }

                transaction.setReorderingAllowed(true);

                // If our map is hidden or forceMelvovio is true, our map is shown and Google's
                // hidden. If our map is visible and force is false, Google's is shown instead.
                if (melvovioMapFragment.isHidden() || forceMelvovio) {
                    AppLog.debug("e", "show our map");
                    // show our map
                    transaction.show(melvovioMapFragment)
                            .hide(googleMapFragment);
                } else {
                    AppLog.debug("e", "show google's map");
                    // show google's map.
                    transaction.show(googleMapFragment)
                            .hide(melvovioMapFragment);
                }
                transaction.commit();
            } else {
                AppLog.warn("e", "switch map failed due to null map(s)");
            }
        } catch (Exception e) {
            AppLog.warn("e", "switch map failed due to an exception :(");
            e.printStackTrace();
        }
    }

    /**
     * HomeActivity.loadMap calls this after popToRoot, before it shows a new map: the cached map
     * fragments belong to the map being replaced, so switchMap looks them up again.
     */
    public void prepareHolders() {
        melvovioMapFragment = null;
        googleMapFragment = null;
    }

    /** The fragments shown in the drawers (the about menu registers itself, ButtonVisibilityTask). */
    public final ArrayList<Fragment> drawerFragments = new ArrayList<>();

    /** Shows or hides the home screen's status (debug menu), on each home activity held in entries. */
    public void setStatusVisible(final boolean visible) {
        for (Object entry : entries) {
            if (entry instanceof HomeActivity) {
                ((HomeActivity) entry).statusView.setShown(visible);
            }
        }
    }

    public void showStatus() {
        setStatusVisible(true);
    }
}
