/*
 * Checks the drawer's shortcuts through the real home screen. Shortcuts are added from a station
 * card, from the search opened by the add row, or by ShortcutsViewModel.save before start. Each
 * test reads them back through the adapter, the laid-out rows or ShortcutsViewModel.load. The
 * helpers open the drawer, wait for a row count and lay the list out at a fixed size, so view
 * holders exist before the tests click them. Besides shortcuts, the list in these tests holds a
 * row at position 0 and the add row at the end: two rows with no shortcuts, three with one.
 */
package app.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;

import app.stationcard.StationCardFragment;
import app.stationcard.StationCardTest;
import routing.MapSource;
import testsupport.AppStarter;
import org.robolectric.shadows.ShadowChoreographer;

/** J9: shortcuts in the left drawer, added from a station card or the add row, kept across a restart, removed in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

    /** The user's swipe from the left edge opens the shortcuts drawer. */
    static ShortcutsFragment openDrawer(HomeActivity activity) {
        // Three rows is what the list holds with one saved shortcut, the case most tests set up.
        return openDrawer(activity, 3);
    }

    static ShortcutsFragment openDrawer(HomeActivity activity, int rows) {
        // The host's vsync is synchronous: frames must wait for the clock, or the scrollbar fade of
        // the drawer never ends.
        ShadowChoreographer.setPaused(true);
        activity.mainNavigator.drawerLayout.openDrawer(activity.mainNavigator.leftNavigationView, false);
        ShortcutsFragment shortcuts = (ShortcutsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The wait's result is not checked; if fewer rows appear, the later row lookups return
        // null and the test fails there.
        AppStarter.idleUntil(() -> shortcuts.shortcutAdapter.items.size() >= rows);
        layOut(shortcuts.recyclerView);
        return shortcuts;
    }

    static void layOut(RecyclerView list) {
        // EXACTLY specs force a 1080 by 1920 list, tall enough to lay out every row used here.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    static StationViewHolder row(ShortcutsFragment shortcuts, int position) {
        return (StationViewHolder) shortcuts.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void addedFromTheCardItIsKeptAcrossARestartAndOpensAsTheRouteEnd() throws Exception {
        ActivityController<HomeActivity> first = AppStarter.startHome();
        StationCardFragment card = StationCardTest.tapStation(first.get(), "LU03");
        assertEquals(View.VISIBLE, card.shortcutButton.getVisibility());
        card.shortcutButton.performClick();
        // Waits for the button to hide before the activity is destroyed. The next start must then
        // find LU03 among the saved shortcuts, which shows the shortcut outlived this activity.
        AppStarter.idleUntil(() -> card.shortcutButton.getVisibility() == View.GONE);
        assertEquals(View.GONE, card.shortcutButton.getVisibility());
        first.pause().stop().destroy();

        HomeActivity activity = AppStarter.startHome().get();
        ShortcutsFragment shortcuts = openDrawer(activity);
        assertEquals(3, shortcuts.shortcutAdapter.items.size());
        assertEquals("LU03", ((Shortcut) shortcuts.shortcutAdapter.items.get(1)).address);
        // The row shows the station's display name, Central, while the shortcut keeps the station
        // id LU03 as its address.
        assertEquals("Central", row(shortcuts, 1).stationText.getText().toString());

        row(shortcuts, 1).card.performClick();
        AppStarter.idleUntil(() -> "LU03".equals(activity.routeViewModel.getRouteSelection().getValue().getTo())
                && !activity.mainNavigator.drawerLayout.isDrawerOpen(activity.mainNavigator.leftNavigationView));
        assertEquals("LU03", activity.routeViewModel.getRouteSelection().getValue().getTo());
        assertFalse(activity.mainNavigator.drawerLayout.isDrawerOpen(activity.mainNavigator.leftNavigationView));
    }

    @Test
    public void twoPicksFromTheAddRowCloseTheSearchAndBothStay() {
        HomeActivity activity = AppStarter.startHome().get();
        ShortcutsFragment shortcuts = openDrawer(activity, 2);
        for (String name : new String[] {"Harbour", "Market"}) {
            // The add row is last, so its position is recomputed on each pass: 1 at the first pick
            // (two items) and 2 at the second (three items).
            int add = shortcuts.shortcutAdapter.items.size() - 1;
            // Laid out again because the previous pick added a row and pushed the add row down.
            layOut(shortcuts.recyclerView);
            shortcuts.recyclerView.findViewHolderForAdapterPosition(add).itemView.performClick();
            AppStarter.idleUntil(() -> search(activity) != null && search(activity).isResumed());
            BackPressFragment search = search(activity);
            search.searchInput.setText(name);
            AppStarter.idleUntil(() -> !search.resultsAdapter.displayItems.isEmpty() && search.resultsAdapter.displayItems.get(0) instanceof MapSource
                    && name.equals(((MapSource) search.resultsAdapter.displayItems.get(0)).getName()));
            layOut(search.resultsList);
            search.resultsList.getLayoutManager().findViewByPosition(0).performClick();
            // The search must stay closed after the pick, past the half second a search request waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(search(activity));
        }
        AppStarter.idleUntil(() -> shortcuts.shortcutAdapter.items.size() == 4);
        assertEquals(4, shortcuts.shortcutAdapter.items.size());
        // Order follows the picks: Harbour, picked first, is LU05 at position 1, and Market, LU04,
        // is at position 2. New shortcuts therefore go in just before the add row.
        assertEquals("LU05", ((Shortcut) shortcuts.shortcutAdapter.items.get(1)).address);
        assertEquals("LU04", ((Shortcut) shortcuts.shortcutAdapter.items.get(2)).address);
    }

    static BackPressFragment search(HomeActivity activity) {
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Returns null unless the search screen is the nav host's current fragment, so a closed
        // search reads as null.
        return top instanceof BackPressFragment ? (BackPressFragment) top : null;
    }

    @Test
    public void inEditModeTheRemoveButtonDropsTheShortcut() {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, Shortcut> saved = new HashMap<>();
        // Saving before the start gives the drawer one shortcut, LU05 Harbour, without going
        // through a station card.
        saved.put("LU05", new Shortcut("LU05", "Harbour", "LU05"));
        ShortcutsViewModel.save(context, saved);

        HomeActivity activity = AppStarter.startHome().get();
        ShortcutsFragment shortcuts = openDrawer(activity);
        assertEquals(View.GONE, row(shortcuts, 1).removeButton.getVisibility());
        // The back text turns edit mode on. The list is laid out again so its rows rebind with the
        // remove button shown.
        shortcuts.backText.performClick();
        layOut(shortcuts.recyclerView);
        assertTrue(shortcuts.shortcutsViewModel.getEditMode().getValue());
        assertEquals(View.VISIBLE, row(shortcuts, 1).removeButton.getVisibility());

        row(shortcuts, 1).removeButton.performClick();
        // Removal takes the list back to two rows, position 0 and the add row, and empties the
        // stored map that load reads.
        AppStarter.idleUntil(() -> shortcuts.shortcutAdapter.items.size() == 2);
        assertEquals(2, shortcuts.shortcutAdapter.items.size());
        assertTrue(ShortcutsViewModel.load(context).isEmpty());
    }
}
