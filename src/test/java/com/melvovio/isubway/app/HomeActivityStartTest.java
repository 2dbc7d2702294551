package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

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

        // A returning user: onboarding was seen on an earlier start (a first start shows it instead).
        context.getSharedPreferences("OnboardingPrefs", Context.MODE_PRIVATE).edit().putBoolean("seen_with_gdpr", true).commit();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The host's part: the window manager tells the app its window is shown.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        for (int i = 0; i < 100 && activity.splashController.isSplashVisible(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertEquals(View.VISIBLE, activity.searchCard.getVisibility());
        assertTrue(activity.searchCard.isShown());
        DrawerLayout drawers = activity.mainNavigator.drawerLayout;
        assertNotNull(activity.mainNavigator.leftNavigationView);
        assertNotNull(activity.mainNavigator.rightNavigationView);
        assertTrue(!drawers.isDrawerOpen(activity.mainNavigator.leftNavigationView));
        assertNotNull(BottomSheetBehavior.from(activity.stationContainer));
        assertNotNull(BottomSheetBehavior.from(activity.routeContainer));
        assertNotNull(BottomSheetBehavior.from(activity.cardContainer));
        assertNotNull(BottomSheetBehavior.from(activity.searchContainer));
        assertTrue(!activity.splashController.isSplashVisible());
    }
}
