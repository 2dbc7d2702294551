/*
 * Drives the home screen under Robolectric to check the right drawer's About menu from end to end.
 * Each test starts the home activity through AppStarter and pauses the Choreographer. It then
 * clicks the floating button and polls with AppStarter.idleUntil until the drawer reports open.
 * The first test then walks the menu's entries in turn. It reads dialogs through ShadowDialog,
 * launched intents through the activity's shadow, and pushed pages through the fragment manager
 * and the navigator's top entry name. The second test checks that the same button still opens the
 * drawer after the search screen has been pushed and popped with back.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;

import app.migration.MigrationFragmentState;
import testsupport.AppStarter;

/** J18: the menu and About screen of the right drawer, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutMenuTest {

    @Test
    public void menuButtonOpensTheMenuWhoseItemsShareRateAndShowDocuments() {
        HomeActivity activity = AppStarter.startHome().get();
        // The host's vsync is synchronous: frames must wait for the clock, or the scrollbar fade of
        // the opened drawer never ends.
        ShadowChoreographer.setPaused(true);
        // The visibility check ties the click to a button a user could reach, because performClick
        // fires even on a view that is not shown.
        assertTrue(activity.fab1.isShown());
        activity.fab1.performClick();
        // idleUntil's result is not asserted here, so a drawer that never opens shows up as the
        // null or hidden-menu checks that follow.
        AppStarter.idleUntil(() -> activity.mainNavigator.drawerLayout.isDrawerOpen(activity.mainNavigator.rightNavigationView));
        // The cast assumes that the fragment registered under R.id.about_menu is an AboutFragment.
        AboutFragment menu = (AboutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.about_menu);
        assertNotNull(menu);
        assertTrue(menu.getView().isShown());
        // Manage subscription is for subscribers only (billing answers unpaid here).
        assertFalse(menu.manageSubscriptionButton.isShown());

        // Help: the help dialog with its words; OK closes it.
        menu.getView().findViewById(R.id.about_help).performClick();
        // Both the type and isShowing must hold, so an earlier dialog that has already been
        // dismissed cannot end the wait.
        assertTrue(AppStarter.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        // AlertDialog places its title in the AppCompat alertTitle view and its message in the
        // platform message view, so those are the views compared.
        assertEquals(activity.getString(R.string.help_title), ((TextView) help.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.help_text), ((TextView) help.findViewById(android.R.id.message)).getText().toString());
        // The click goes through the real OK button so the dialog's own dismissal runs, and the
        // wait below confirms that it closed.
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppStarter.idleUntil(() -> !help.isShowing()));

        // Share: a plain-text share of the app's message and its store link.
        menu.getView().findViewById(R.id.about_share).performClick();
        // getNextStartedActivity takes the oldest unread started intent off the queue. Each
        // click's intent is therefore read before the next click, or the intents would be compared
        // out of order.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The expected text formats one string resource with another as its argument. The share
        // extra must equal that text, then one space, then the store details link for the app's
        // package.
        String text = activity.getString(R.string.string_7f13006e, activity.getString(R.string.string_7f13006b));
        assertEquals(text + " https://play.google.com/store/apps/details?id=com.melvovio.isubway",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Rate: the app's store page.
        menu.getView().findViewById(R.id.about_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate uses the market scheme for the same package id that appears in the share link's
        // https form.
        assertEquals("market://details?id=com.melvovio.isubway", rate.getDataString());

        // Privacy: the document page over the map.
        menu.getView().findViewById(R.id.about_privacy).performClick();
        // The privacy page replaces the map in the select_map_full_view slot, and the wait lets
        // that fragment transaction commit before the page is read.
        AppStarter.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.select_map_full_view) instanceof WebViewFragment);
        WebViewFragment page = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.select_map_full_view);
        assertEquals(activity.getString(R.string.string_7f1301f6), page.toolbar.getTitle().toString());
        // ShadowWebView records the last URL passed to loadUrl, so the page's address is checked
        // without loading anything.
        assertEquals(activity.getString(R.string.string_7f1301f7), shadowOf(page.webView).getLastLoadedUrl());
        // The navigator's top entry name follows the back stack: abouturl while the page is open,
        // and map again once Close has removed it.
        assertEquals("abouturl", activity.mainNavigator.getTopEntryName());

        // Close: the drawer closes and the page goes with it.
        menu.getView().findViewById(R.id.about_close).performClick();
        assertTrue(AppStarter.idleUntil(() -> !activity.mainNavigator.drawerLayout.isDrawerOpen(activity.mainNavigator.rightNavigationView)));
        assertEquals("map", activity.mainNavigator.getTopEntryName());

        // Upgrade (shown when something can be bought): the menu's upsell entry, the migration dialog from "SideMenu".
        menu.upgradeButton.performClick();
        // Fragments are matched both by type and by their source argument, so only a migration
        // dialog opened from the side menu ends the wait. requireArguments throws on a
        // MigrationFragmentState that has no arguments.
        assertTrue(AppStarter.idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(
                f -> f instanceof MigrationFragmentState && "SideMenu".equals(f.requireArguments().getString("source")))));
    }

    @Test
    public void afterASearchIsClosedTheAboutButtonOpensTheMenu() {
        HomeActivity activity = AppStarter.startHome().get();
        // The same frame pause as the first test is needed before the drawer opens.
        ShadowChoreographer.setPaused(true);
        activity.searchCard.performClick();
        assertTrue(AppStarter.idleUntil(() -> "search".equals(activity.mainNavigator.getTopEntryName())));
        // Back goes through the dispatcher, so the navigator's registered back handling pops the
        // search entry as the system back button would.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(AppStarter.idleUntil(() -> "map".equals(activity.mainNavigator.getTopEntryName())));

        // The click comes only after map is on top again, so the wait below fails if closing
        // search left the button with no effect.
        activity.fab1.performClick();

        assertTrue(AppStarter.idleUntil(() -> activity.mainNavigator.drawerLayout.isDrawerOpen(activity.mainNavigator.rightNavigationView)));
    }
}
