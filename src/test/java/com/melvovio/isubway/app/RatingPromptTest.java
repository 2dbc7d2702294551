/*
 * Checks that the rating prompt appears after a route card and a return to the map, stays away in
 * a later session the same day, and comes back once the stored last prompt is eleven days old.
 * routeCardThenMap expands the route sheet, waits until the rating session records the route card,
 * starts the countdown and advances the main looper four seconds. It returns whatever dialog is
 * latest, so the caller tells a new prompt from an old one by identity.
 */
package com.melvovio.isubway.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testsupport.AppStarter;

/** J18 rating prompt: after a route card, on return to the map, at most once in 10 days. */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    /** Opens the route card, returns to the map and waits out the countdown. */
    private static Dialog routeCardThenMap(HomeActivity activity) {
        activity.routeSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Expanding the sheet is expected to mark the route card as seen; the countdown is started
        // only after that.
        AppStarter.idleUntil(() -> activity.ratingSession.hasSeenRouteCard);
        assertTrue(activity.ratingSession.hasSeenRouteCard);
        activity.startRatingCountdown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theRatingPromptDoesNotComeTwiceWithinTenDays() {
        Dialog prompt = routeCardThenMap(AppStarter.startHome().get());
        assertTrue(prompt != null && prompt.isShowing());
        prompt.dismiss();

        // the next session, the same day: no prompt
        HomeActivity next = AppStarter.startHome().get();
        // The same dialog object means no new dialog was created this session.
        assertSame(prompt, routeCardThenMap(next));
        // The countdown stays null, so the call in this session started no timer.
        assertNull(next.ratingSession.countdown);

        // eleven days later it comes again
        SharedPreferences prefs = next.getSharedPreferences("RatingPrefs", 0);
        // 11 * 24 * 3600 * 1000 is 950,400,000 ms, eleven days before now, beyond the ten-day
        // limit.
        prefs.edit().putLong("lastRatingDateTime", System.currentTimeMillis() - 11L * 24 * 3600 * 1000).commit();
        Dialog again = routeCardThenMap(next);
        assertNotSame(prompt, again);
        assertTrue(again.isShowing());
        assertFalse(prompt.isShowing());
    }
}
