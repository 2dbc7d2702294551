package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.billing2.SubscriptionManager;
import app.stationcard.StationCardFragment;
import app.transit.ClusterPair;
import app.viewmodel.ClusterState;
import app.viewmodel.StateViewModel;

import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import routing.MapSource;
import testsupport.AppStarter;

/** J5: the search card finds a station or POI; picking it opens its card and keeps its ends as recents. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Test
    public void searchPickRecentAndSwipeItAway() {
        HomeActivity home = AppStarter.startHome().get();
        assertTrue(AppStarter.idleUntil(() -> home.routeViewModel.getRouteConfig().getValue() != null));

        // Typing a misspelt name in the search card lists that station first; picking it opens its card.
        SearchFragment search = openSearch(home);
        home.searchInput.setText("Cental");
        assertTrue(AppStarter.idleUntil(() -> !search.adapter.displayItems.isEmpty()
                && "LU03".equals(((MapSource) search.adapter.displayItems.get(0)).getIdentifier())));
        // The open sheet fills the screen below the room it leaves for the search card.
        assertTrue(AppStarter.idleUntil(() -> home.searchSheet.getState() == BottomSheetBehavior.STATE_EXPANDED));
        assertTrue(home.searchContainer.getHeight() > home.searchContainer.getTop());
        assertEquals(View.VISIBLE, home.getSearchExpandedHeader().getVisibility());
        row(search, 0).performClick();
        assertTrue(AppStarter.idleUntil(() -> "station".equals(home.mainNavigator.getTopEntryName())
                && home.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_station_contents) instanceof StationCardFragment));
        StationCardFragment card = (StationCardFragment) home.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_station_contents);
        assertTrue(AppStarter.idleUntil(() -> card.nameText != null && "Central".contentEquals(card.nameText.getText())));
        assertTrue(recents(home).contains("LU03"));

        // With the field empty, the pick comes back as a recent, above the headed full list.
        SearchFragment again = openSearch(home);
        assertTrue(AppStarter.idleUntil(() -> again.adapter.suggestedItems.size() == 1));
        assertEquals("LU03", ((MapSource) again.adapter.displayItems.get(1)).getIdentifier());

        // Picking it again, as the other end of the route, is refused.
        row(again, 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(home.getString(R.string.route_origin_and_destination_same, "Central"), ShadowToast.getTextOfLatestToast());

        // A swipe to the right removes the recent from the list and from the stored recents.
        swipeRight(again.resultsList, row(again, 1));
        assertTrue(AppStarter.idleUntil(() -> again.adapter.suggestedItems.isEmpty() && !recents(home).contains("LU03")));
        assertFalse(again.adapter.displayItems.get(0) instanceof HeaderItem);
    }

    @Test
    public void aPoiPickedAsOriginKeepsEveryEndAsARecent() {
        HomeActivity home = AppStarter.startHome().get();
        assertTrue(AppStarter.idleUntil(() -> home.routeViewModel.getRouteConfig().getValue() != null));
        ClusterState selection = home.routeViewModel.getSelectionCopy();
        selection.to = new ClusterPair("LU11");
        home.routeViewModel.getRouteSelection().setValue(selection);
        assertTrue(AppStarter.idleUntil(() -> recents(home).contains("LU11")));

        // The POI's pick is the origin: its station, the POI and the destination are saved at once.
        SearchFragment search = openSearch(home);
        home.searchInput.setText("Old Harbour Market");
        assertTrue(AppStarter.idleUntil(() -> !search.adapter.displayItems.isEmpty() && search.adapter.displayItems.get(0) instanceof MapSource
                && "2".equals(((MapSource) search.adapter.displayItems.get(0)).getIdentifier())));
        row(search, 0).performClick();
        assertTrue(AppStarter.idleUntil(() -> "LU05".equals(home.routeViewModel.getRouteSelection().getValue().getFrom())));
        AppStarter.idleUntil(() -> recents(home).contains("LU05") && recents(home).contains("\"2\""));
        String saved = recents(home);
        assertTrue(saved, saved.contains("LU05") && saved.contains("{\"id\":\"2\",\"type\":\"poi\"}") && saved.contains("LU11"));
    }

    /** A subscriber's search list stands clear of the keyboard only, not of where the station card's sheet last stood. */
    @Test
    public void aSubscribersListKeepsNoMarginWithTheKeyboardClosed() throws Exception {
        HomeActivity home = AppStarter.startHome().get();
        Object purchases = SubscriptionManager.getInstance().mutationListeners;
        try {
            SubscriptionManager.getInstance().mutationListeners = new ArrayList<>(Collections.singletonList(new Purchase(
                    "{\"orderId\":\"GPA.0003\",\"packageName\":\"" + home.getPackageName() + "\",\"productId\":\"v2_monthly\","
                    + "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"token-3\"}", "test-signature")));
            // The station card's sheet top, as HomeSheetCallback records it while the card is open.
            home.stateViewModel.getStationSheetTop().setValue(900);
            SearchFragment search = openSearch(home);
            assertEquals(0, ((LinearLayout.LayoutParams) search.resultsList.getLayoutParams()).bottomMargin);
        } finally {
            SubscriptionManager.getInstance().mutationListeners = purchases;
        }
    }

    /** The rule under it: ends saved as recents at the same time are all kept. */
    @Test
    public void endsSavedAtOnceAreAllKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StateViewModel model = new StateViewModel();
        for (int i = 1; i <= 40; i++) model.loadRoute(context, null, "LU" + i, "cluster");
        for (int wait = 0; wait < 60 && saved(context) < 40; wait++) Thread.sleep(50);
        assertEquals(40, saved(context));
    }

    private static int saved(Context context) throws Exception {
        return new JSONArray(context.getSharedPreferences("recents", 0).getString("list_json_v1", "[]")).length();
    }

    private static String recents(HomeActivity home) {
        return home.getSharedPreferences("recents", 0).getString("list_json_v1", "");
    }

    private static SearchFragment openSearch(HomeActivity home) {
        home.searchCard.performClick();
        AppStarter.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.search_sheet_frag) instanceof SearchFragment
                && home.getSupportFragmentManager().findFragmentById(R.id.search_sheet_frag).isResumed());
        return (SearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.search_sheet_frag);
    }

    /** Lays the list out on a phone-sized screen and returns the row at the position. */
    private static View row(SearchFragment search, int position) {
        RecyclerView list = search.resultsList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void swipeRight(RecyclerView list, View row) {
        int y = (row.getTop() + row.getBottom()) / 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 40; x <= 1000; x += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 4, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 1000, y, 0));
    }
}
