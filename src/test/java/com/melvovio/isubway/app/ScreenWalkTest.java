/*
 * Walks a new user's first session by simulated finger touches: onboarding with both permissions
 * denied, then station and route search, step-by-step directions, both drawers, the remove-ads
 * dialog and the map switch. Every move goes through tap, which settles the window, asserts the
 * target is shown, sized and on screen, and sends a down/up pair to its centre. until and settle
 * advance the main looper and draw frames so sheets and drawers finish moving before anything is
 * measured. checkControls walks the view tree and lets off-screen controls pass when a scrolling
 * ancestor or bottom sheet can bring them in.
 */
package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.R;
import com.melvovio.isubway.onboarding.OnboardingActivity;
import com.melvovio.isubway.onboarding.OnboardingTest;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.journey.JourneyResultFragment;
import app.map2.GeoMapFragment;
import app.journey.StepByStepFragment;
import app.onboarding.OnboardingStateObserver;
import app.shortcuts.BackPressFragment;
import app.shortcuts.ShortcutsFragment;
import app.stationcard.StationCardFragment;
import search.SearchFragment;
import testsupport.AppStarter;

/**
 * A new user on a phone of 360 by 740 dp: each screen within three touches of the start is reached
 * by a touch on the screen, and each control it shows has a size and lies on the screen (or in a
 * sheet or list that moves it there).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void eachScreenIsReachedByTouchWithItsControlsOnTheScreen() {
        // Clears singletons an earlier test left behind, so the app sees a first start and
        // redirects to onboarding.
        AppStarter.newProcess();
        HomeActivity home = AppStarter.launch().get();
        // Answers the purchase query with an empty list, so the app goes on as a user without a
        // subscription.
        OnboardingTest.storeAnswersNoPurchase();
        // The intent is only peeked here, so the next statement can take it and build onboarding
        // from it.
        assertTrue(AppStarter.idleUntil(() -> shadowOf(home.getApplication()).peekNextStartedActivity() != null));

        // Onboarding: two permission steps (the system answers "denied"), then the privacy step.
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class,
                shadowOf(home.getApplication()).getNextStartedActivity()).setup().get();
        // deny must follow tap, because it takes the permission-request intent that the tap
        // started; a missing request makes deny throw.
        for (int i = 0; i < 2; i++) {
            View button = OnboardingTest.step(onboarding).requireView().findViewById(R.id.button);
            checkControls(onboarding.getWindow().getDecorView());
            tap(button);
            OnboardingTest.deny(onboarding);
        }
        checkControls(onboarding.getWindow().getDecorView());
        // The privacy step's card accepts and finishes onboarding.
        tap(((OnboardingStateObserver) OnboardingTest.step(onboarding)).privacyCard);
        assertTrue(onboarding.isFinishing());

        // Home, then the search card: a station picked opens its card.
        assertTrue(AppStarter.idleUntil(() -> home.routeViewModel.getRouteConfig().getValue() != null));
        // Sheets and drawers live in home's window, so its decor view is the root for every later
        // check.
        View screen = home.getWindow().getDecorView();
        checkControls(screen);
        pick(home, "Harbour");
        assertTrue(until(home, () -> fragment(home, R.id.bottom_sheet_station_contents) instanceof StationCardFragment));
        checkControls(screen);

        // A second pick gives the result card; its first row opens step-by-step.
        pick(home, "North Gate");
        // Waits for at least one result as well as the fragment, because the first row is tapped
        // next and an empty list has no child 0.
        assertTrue(until(home, () -> fragment(home, R.id.bottom_sheet_route) instanceof JourneyResultFragment
                && ((JourneyResultFragment) fragment(home, R.id.bottom_sheet_route)).resultsAdapter.getItemCount() > 0));
        checkControls(screen);
        // Child 0 is the first row laid out, which with a non-empty adapter is the first result.
        tap(((JourneyResultFragment) fragment(home, R.id.bottom_sheet_route)).resultsList.getChildAt(0));
        assertTrue(until(home, () -> fragment(home, R.id.bottom_sheet_card_contents) instanceof StepByStepFragment));
        StepByStepFragment steps = (StepByStepFragment) fragment(home, R.id.bottom_sheet_card_contents);
        checkControls(screen);
        // Paging starts at 0, so one tap on next moves it to 1.
        tap(steps.nextButton);
        assertEquals(1, steps.viewPager.getCurrentItem());
        // Tapping button1 leaves step-by-step, and the wait checks that the navigator no longer
        // shows stepthrough.
        tap(home.button1);
        assertTrue(until(home, () -> !home.mainNavigator.isShowing("stepthrough")));

        // The About menu and the shortcuts drawer, each closed by its own button.
        tap(home.fab1);
        // Opening waits for isDrawerOpen, a drawer at rest; closing below waits for
        // isDrawerVisible to turn false, a drawer fully off screen.
        assertTrue(until(home, () -> home.mainNavigator.drawerLayout.isDrawerOpen(home.mainNavigator.rightNavigationView)));
        checkControls(screen);
        tap(home.findViewById(R.id.about_close));
        assertTrue(until(home, () -> !home.mainNavigator.drawerLayout.isDrawerVisible(home.mainNavigator.rightNavigationView)));
        tap(home.fab2);
        assertTrue(until(home, () -> home.mainNavigator.drawerLayout.isDrawerOpen(home.mainNavigator.leftNavigationView)));
        checkControls(screen);
        // Its last row opens the shortcut search; the back key returns to the list.
        RecyclerView rows = ((ShortcutsFragment) fragment(home, R.id.nav_host_fragment)).recyclerView;
        // The last attached child is the list's last row only when every row fits; otherwise it is
        // the last one on screen.
        tap(rows.getChildAt(rows.getChildCount() - 1));
        assertTrue(until(home, () -> fragment(home, R.id.nav_host_fragment) instanceof BackPressFragment));
        checkControls(screen);
        // Back goes through the dispatcher, as the system back key would, not through a tap.
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(until(home, () -> fragment(home, R.id.nav_host_fragment) instanceof ShortcutsFragment));
        tap(home.findViewById(R.id.shortcuts_exit));
        assertTrue(until(home, () -> !home.mainNavigator.drawerLayout.isDrawerVisible(home.mainNavigator.leftNavigationView)));

        // Remove ads: the move-to-the-new-app dialog, closed by "Remind me later".
        Dialog before = ShadowDialog.getLatestDialog();
        tap(home.removeAdsButton);
        // Comparing with the dialog held before the tap keeps an older dialog on record from
        // satisfying the wait.
        assertTrue(until(home, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog has its own window, so its own decor view is checked.
        checkControls(dialog.getWindow().getDecorView());
        tap(dialog.findViewById(R.id.primary_button));
        assertTrue(until(home, () -> !dialog.isShowing()));

        // The map switch: the geographic map, and back.
        tap(home.findViewById(R.id.target));
        // The wait passes once the geographic map has replaced whatever filled the full-view
        // container.
        assertTrue(until(home, () -> fragment(home, R.id.select_map_full_view) instanceof GeoMapFragment));
        checkControls(screen);
        tap(home.findViewById(R.id.location_button));
        // The map switch target being shown again marks the way back.
        assertTrue(until(home, () -> home.findViewById(R.id.target).isShown()));
    }

    /**
     * Returns null when nothing fills the container; callers test with instanceof, so null simply
     * fails the check.
     */
    static Fragment fragment(HomeActivity home, int id) {
        return home.getSupportFragmentManager().findFragmentById(id);
    }

    /** Taps the search card, types the name and taps the result. */
    static void pick(HomeActivity home, String name) {
        // Search is ready only when its fragment is resumed, not merely added, before anything is
        // typed into home's shared input.
        tap(home.searchCard);
        assertTrue(until(home, () -> fragment(home, R.id.search_sheet_frag) instanceof SearchFragment
                && fragment(home, R.id.search_sheet_frag).isResumed()));
        SearchFragment search = (SearchFragment) fragment(home, R.id.search_sheet_frag);
        // The name is set as text on home's input rather than typed key by key; the result rows
        // come from this text.
        home.searchInput.setText(name);
        assertTrue(until(home, () -> row(search.resultsList, name) != null));
        checkControls(home.getWindow().getDecorView());
        // row is looked up again, because tap settles and draws first and the list may lay out
        // anew.
        tap(row(search.resultsList, name));
        // A pick is complete once the navigator has closed the search screen.
        assertTrue(until(home, () -> !home.mainNavigator.isShowing("search")));
    }

    /** The first result row, if it is the one with the name (a title row has no name). */
    static View row(RecyclerView list, String name) {
        // Stops at the first child with a TextView named name: it returns that child if the text
        // matches, otherwise null, so a match lower down is never returned. Children without one,
        // such as titles, are skipped. Example: rows [title, Harbour East, Harbour] searched for
        // Harbour give null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(R.id.name);
            if (text instanceof TextView) return name.equals(((TextView) text).getText().toString()) ? list.getChildAt(i) : null;
        }
        return null;
    }

    /** Runs the clock and draws frames (which move drawers and sheets) until the condition holds. */
    static boolean until(Activity activity, BooleanSupplier condition) {
        return until(activity.getWindow().getDecorView(), condition);
    }

    static boolean until(View root, BooleanSupplier condition) {
        // Each poll draws a frame first, because drawers and sheets move as frames are drawn; the
        // result is idleUntil's, which callers assert.
        return AppStarter.idleUntil(() -> {
            draw(root);
            return condition.getAsBoolean();
        });
    }

    /** Lets moving sheets and drawers come to rest: two seconds of clock, a frame drawn each tenth. */
    static void settle(View root) {
        // 20 steps of 100 ms make the two seconds.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            draw(root);
        }
    }

    static void draw(View root) {
        // A new full-size bitmap for each frame; Bitmap.createBitmap throws if the root has zero
        // width or height, so root must be laid out.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger's tap at the view's centre: the view must be shown, have a size and lie on the screen. */
    static void tap(View view) {
        View root = view.getRootView();
        // Settling first lets a moving sheet or drawer come to rest, so the position read below is
        // where the finger lands.
        settle(root);
        assertTrue(name(view) + " is shown", view.isShown());
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Example: a view at (20, 600) on screen, 100 by 48, is tapped at (70, 624).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(name(view) + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
        // Bounds are strict: a centre at x = 0 or at x equal to the root width fails.
        assertTrue(name(view) + " lies on the screen", x > 0 && y > 0 && x < root.getWidth() && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and point, 50 ms apart, short enough to be a click rather
        // than a long press or a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second of clock lets work posted by the click begin before the caller starts
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Every shown view with a click listener has a size, and lies on the screen unless a sheet or a list can move it there. */
    static void checkControls(View root) {
        settle(root);
        check(root, root.getWidth(), root.getHeight());
    }

    static void check(View view, int width, int height) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.hasOnClickListeners()) {
            assertTrue(name(view) + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // Overlap, not containment: any part within the width and height counts. Example: at
            // width 360, a view 40 wide at x = 350 overlaps, one at x = 360 does not.
            boolean on = at[0] + view.getWidth() > 0 && at[0] < width && at[1] + view.getHeight() > 0 && at[1] < height;
            assertTrue(name(view) + " lies on the screen", on || movable(view));
        }
        if (view instanceof ViewGroup) {
            // The root's width and height are handed down unchanged, so every view is measured
            // against the whole window.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) check(((ViewGroup) view).getChildAt(i), width, height);
        }
    }

    static boolean movable(View view) {
        // Starts at the view itself, so a clickable list or sheet passes on its own; the topmost
        // view, whose parent is not a View, ends the climb untested.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v instanceof ScrollView || v instanceof RecyclerView || v instanceof ViewPager) return true;
            // A child of a CoordinatorLayout with a bottom-sheet behaviour can be dragged up, so
            // content in a collapsed sheet counts as movable.
            if (v.getLayoutParams() instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) v.getLayoutParams()).getBehavior() instanceof BottomSheetBehavior) return true;
        }
        return false;
    }

    static String name(View view) {
        // Used in assertion messages: the resource entry name, or the class name when the view has
        // no id.
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
    }
}
