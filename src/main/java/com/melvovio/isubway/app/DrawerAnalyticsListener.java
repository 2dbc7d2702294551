/*
 * Keeps the back stack, drawer locks and subscribed listeners in step with the left and right
 * drawers, and logs navigation analytics. Closing a drawer pops the fragment entries that belong
 * to it, with SessionStore.inTransition raised while popping, then tells each entry in the owner's
 * list which side changed: 1 for left, 2 for right. Opening only forwards the side. State changes
 * track whether the user dragged, so an idle state can tell a swipe from an open or close made by
 * code.
 */
package com.melvovio.isubway.app;

import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.melvovio.analytics.AnalyticsManager;

import app.viewmodel.StateViewModel;

import java.util.ArrayList;

import session.SessionStore;
import mapdownload.MapDownloadListener;
import logging.AppLog;

public final class DrawerAnalyticsListener implements DrawerLayout.DrawerListener {
    /**
     * Set when a drag starts and cleared at the next idle state, after that idle state's events
     * have been logged.
     */
    public boolean userDragged;
    public final DrawerLayout drawer;
    public final MainNavigator owner;

    public DrawerAnalyticsListener(MainNavigator owner, DrawerLayout drawer) {
        this.owner = owner;
        this.drawer = drawer;
        this.userDragged = false;
    }

    public void onDrawerClosed(View drawerView) {
        NavigationView mNavigationView= owner.rightNavigationView;
        MainNavigator activity = owner;
        ArrayList callbacks= owner.entries;
        if(drawerView == mNavigationView) {
            AppLog.log("e","right drawer is closed");
            SessionStore.inTransition = true;
            // The checks run in sequence against the current top, so several right-drawer entries
            // stacked together are popped in one close; for example, debug above abouturl pops
            // both.
            if("debug".equals(activity.getTopEntryName())){
                activity.popBackStackSafely();
            }
            if("abouturl".equals(activity.getTopEntryName())){
                // The exit event name is the view model's pending-results value plus "_Exit", and
                // it is logged only while the weak reference still holds the view model.
                if(activity.viewModelRef.get()!=null) AnalyticsManager.getInstance().logEvent((String) ((StateViewModel) activity.viewModelRef.get()).getPendingResults().getValue()+ "_Exit", "interaction", "swipe");
                activity.popBackStackSafely();
            }
            if("subscription".equals(activity.getTopEntryName())){
                activity.popBackStackSafely();
            }

            // Checked again so that a debug entry exposed by the pops above is removed too.
            if("debug".equals(activity.getTopEntryName())) activity.popBackStackSafely();

            activity.setLeftDrawerClosedLocked(false);


            SessionStore.inTransition = false;
            for(Object mapDownloadListenera: callbacks){

                MapDownloadListener mapDownloadListener = (MapDownloadListener)mapDownloadListenera;
                // Null entries in the owner's list are skipped, and 2 marks the right drawer.
                if(mapDownloadListener!=null) mapDownloadListener.onDrawerClosed(2);
            }
        } else if(drawerView == activity.leftNavigationView) {
            AppLog.log("e","left drawer is closed");
            SessionStore.inTransition = true;
            if("shortcutSearch".equals(activity.getTopEntryName())){
                activity.popBackStackSafely();
            }
            if("remotePdf".equals(activity.getTopEntryName()) ){
                activity.popBackStackSafely();
            }

            activity.setRightDrawerClosedLocked(false);

            SessionStore.inTransition = false;

            for(Object callbacks1:callbacks){
                MapDownloadListener discordPresenter = (MapDownloadListener)callbacks1;
                if(discordPresenter!=null) discordPresenter.onDrawerClosed(1);
            }
        }
    }

    public void onDrawerOpened(View drawerView) {
        NavigationView mNavigationView= owner.rightNavigationView;
        ArrayList callbacks= owner.entries;

        if(drawerView == mNavigationView) {
            AppLog.log("e","right drawer is open");

            for(Object mapDownloadListener1:callbacks){
                MapDownloadListener mapDownloadListener = (MapDownloadListener)mapDownloadListener1;
                if(mapDownloadListener!=null) mapDownloadListener.onDrawerOpened(2);
            }
        } else if(drawerView == owner.leftNavigationView) {
            AppLog.log("e","left drawer is open");
            for(Object one:callbacks){
                MapDownloadListener mapDownloadListener = (MapDownloadListener)one;
                if(mapDownloadListener!=null) mapDownloadListener.onDrawerOpened(1);
            }
        }else{
            AppLog.log("e","left drawer is open");
        }
    }
    public void onDrawerSlide(View drawerView, float slideOffset) {
        AppLog.log("e","drawer slide");
    }
    public void onDrawerStateChanged(int newState) {
        AppLog.log("e","drawer state change [" + newState + "] left[" + drawer.isDrawerOpen(owner.leftNavigationView) + "] right["+
                drawer.isDrawerOpen(owner.rightNavigationView)+
                "]");
        // Both drawer checks read the open state at the moment of the change, so at idle they
        // report where the drawer came to rest.
        if(drawer.isDrawerOpen(owner.rightNavigationView)){
            if(newState == DrawerLayout.STATE_IDLE) AnalyticsManager.getInstance().logEvent("MapView_Main_SwipeForwards");
            // Only a drag that reaches idle with the right drawer open logs About_Main; an open
            // made by code logs just the swipe event.
            if(newState == DrawerLayout.STATE_IDLE && userDragged) {
                Bundle params = new Bundle();
                AnalyticsManager.getInstance().logEvent("About_Main",params);
            }
        }
        if(drawer.isDrawerOpen(owner.leftNavigationView)){
            if(newState == DrawerLayout.STATE_IDLE)  AnalyticsManager.getInstance().logEvent("MapView_Main_SwipeForwards");
            if(newState == DrawerLayout.STATE_IDLE && userDragged) {
                Bundle params = new Bundle();
                AnalyticsManager.getInstance().logEvent("Shortcuts_Main",params);
            }
        }
        // Runs for any dragged gesture that settles with the right drawer shut, including a drag
        // on the left drawer; for example, dragging the left drawer open logs Shortcuts_Main and
        // also these three events.
        if(newState == DrawerLayout.STATE_IDLE && !drawer.isDrawerOpen(owner.rightNavigationView) && userDragged){
            AnalyticsManager.getInstance().logEvent("About_Main_Exit");
            AnalyticsManager.getInstance().logEvent("Shortcuts_Exit");
            AnalyticsManager.getInstance().logEvent("MapView_Main");
        }
        if(newState==DrawerLayout.STATE_DRAGGING) userDragged = true;
        // Must come after the checks above, which read the flag for this same idle state.
        if(userDragged && newState == DrawerLayout.STATE_IDLE) userDragged = false;
    }
}
