/*
 * Checks over two app starts that a map tooltip, once shown and counted, is not shown again. The
 * stored count is read from the private tooltipPrefs preferences, and visible balloons are counted
 * among the window manager's root views, so the test sees both the record and the screen. The
 * first start must reach a count of 1 with one popup, and closing it must remove that popup. The
 * second start waits for map_viewed_count to reach 2, then expects the count still at 1 and no
 * popup.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.melvovio.isubway.app.HomeActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import testsupport.AppStarter;
import testsupport.RemoteValues;

/** J18 tooltips: the map tap tooltip shown at one start is not shown at the next. */
@RunWith(RobolectricTestRunner.class)
public class MapTooltipTest {

    /**
     * A missing tooltip_1 key reads as 0, so the count is 0 before any showing and 1 after the
     * first.
     */
    private static int tooltipCount() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tooltipPrefs", Context.MODE_PRIVATE).getInt("tooltip_1", 0);
    }

    /** Popup windows (the tooltip balloons) now added to the window manager. */
    private static long popups() {
        // mViews is read by reflection and holds every root view added to the window manager,
        // activity windows as well as popups.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        // A popup window wraps its content in a decor view whose class name contains
        // PopupDecorView, so activity windows are left out of the count.
        return views.stream().filter(v -> v.getClass().getName().contains("PopupDecorView")).count();
    }

    @Test
    public void aTooltipShownOnceIsNotShownAgain() {
        // the handler keeps the preferences of the app it first served, the config the readiness
        // of the app that made it (the post-splash step waits for a ready config)
        MultiRoleHandler.typeTwelveInstance = null;
        RemoteValues.fresh();
        ActivityController<HomeActivity> first = AppStarter.startHome();
        assertTrue(AppStarter.idleUntil(() -> tooltipCount() == 1));
        assertEquals(1, popups());
        first.pause().stop().destroy();
        assertEquals(0, popups());

        // the next start counts a second map view and checks the tooltips again a second later
        AppStarter.startHome();
        assertTrue(AppStarter.idleUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("tooltipPrefs", Context.MODE_PRIVATE).getInt("map_viewed_count", 0) == 2));
        // Advancing the main looper's clock by two seconds lets the delayed recheck run, so any
        // second showing would already have changed the count or the popups.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, tooltipCount());
        assertEquals(0, popups());
    }
}
