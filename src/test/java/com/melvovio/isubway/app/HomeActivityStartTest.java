/*
 * Checks that the manifest's launcher entry resolves to HomeActivity in an app running as
 * SubwayApplication, and that the started home screen is fully in place. The launch intent comes
 * from the package manager, so the manifest decides which activity is checked. After the start the
 * search card must be shown, the left drawer closed, each of the four containers fitted with a
 * bottom sheet behaviour, and the splash hidden.
 */
package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.AppStarter;


/** The launcher activity of the manifest starts and shows the home screen once the splash is over. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityStartTest {

    @Test
    public void launcherStartsAndShowsTheHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof SubwayApplication);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(intent);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());

        // A returning user (a first start shows onboarding instead).
        HomeActivity activity = AppStarter.startHome().get();

        assertEquals(View.VISIBLE, activity.searchCard.getVisibility());
        // isShown also requires every ancestor to be visible and the view to be attached to a
        // window, so it catches a hidden parent that getVisibility alone misses.
        assertTrue(activity.searchCard.isShown());
        DrawerLayout drawers = activity.mainNavigator.drawerLayout;
        assertNotNull(activity.mainNavigator.leftNavigationView);
        assertNotNull(activity.mainNavigator.rightNavigationView);
        assertTrue(!drawers.isDrawerOpen(activity.mainNavigator.leftNavigationView));
        // BottomSheetBehavior.from throws IllegalArgumentException when the view's layout params
        // carry no BottomSheetBehavior, so a missing sheet fails here rather than returning null.
        assertNotNull(BottomSheetBehavior.from(activity.stationContainer));
        assertNotNull(BottomSheetBehavior.from(activity.routeContainer));
        assertNotNull(BottomSheetBehavior.from(activity.cardContainer));
        assertNotNull(BottomSheetBehavior.from(activity.searchContainer));
        assertTrue(!activity.splashController.isSplashVisible());
    }
}
