/*
 * Tests the station card by feeding map events through the JavaScript bridge. tapStation waits for
 * the route config and the map view, sends a station:tap event as the page would, and waits until
 * the card fragment holds the selected station. The tests then read the card's views, the route
 * selection and the top navigation entry. stationSheetStateLater lets the looper run before it
 * reads the sheet state. The helpers are static so the shortcuts tests can reuse them to open a
 * card.
 */
package app.stationcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.view.LineView;

import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.melvovio.isubway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.galsatro.JsBridge;
import app.map2.MapFragment;
import app.transit.Poi;
import app.viewmodel.ClusterState;
import app.transit.ClusterPair;
import testsupport.AppStarter;

/** J8: a station picked as a route end opens its card, half-expanded, with the bundle's lines. */
@RunWith(RobolectricTestRunner.class)
public class StationCardTest {

    /** The map page's part: it reports a tapped station through the bridge it was given as "MapView". */
    public static StationCardFragment tapStation(HomeActivity activity, String stationId) throws Exception {
        // The map view must exist before a tap, because the bridge is looked up on it.
        AppStarter.idleUntil(() -> activity.routeViewModel.getRouteConfig().getValue() != null && map(activity).mapView != null);
        tapStationOnMap(activity, stationId);
        AppStarter.idleUntil(() -> card(activity) != null && card(activity).selectionViewModel.selectedStation != null);
        return card(activity);
    }

    static void tapStationOnMap(HomeActivity activity, String stationId) throws Exception {
        // The id is placed in the JSON unescaped, so it must contain no quote or backslash. The
        // coords and alignment are fixed values that every tap carries.
        mapPage(activity, "{\"event\":\"station:tap\",\"data\":{\"code\":\"" + stationId
                + "\",\"coords\":{\"x\":10,\"y\":20},\"alignment\":\"left\"}}");
    }

    static void mapPage(HomeActivity activity, String event) throws Exception {
        ((JsBridge) shadowOf(map(activity).mapView).getJavascriptInterface("MapView")).jsonHandler(event);
    }

    /** The station sheet's state once the main looper has run five more seconds. */
    static int stationSheetStateLater(HomeActivity activity) {
        // Running five seconds of looper time first lets delayed sheet work finish, so the state
        // is read after any transition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity.mainNavigator.stationSheet.getState();
    }

    static MapFragment map(HomeActivity activity) {
        return (MapFragment) activity.mainNavigator.fragmentManager.findFragmentById(R.id.select_tranlink_view);
    }

    static StationCardFragment card(HomeActivity activity) {
        Fragment fragment = activity.mainNavigator.fragmentManager.findFragmentById(R.id.bottom_sheet_station_contents);
        // Null when the sheet holds no fragment, or holds one that is not the station card.
        return fragment instanceof StationCardFragment ? (StationCardFragment) fragment : null;
    }

    @Test
    public void centralCardListsItsLinesByModeWithTheBundleIcon() throws Exception {
        HomeActivity activity = AppStarter.startHome().get();
        StationCardFragment card = tapStation(activity, "LU03");
        assertNotNull(card);
        assertEquals("station", activity.mainNavigator.getTopEntryName());
        assertEquals("LU03", card.selectionViewModel.selectedStation.id);
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, stationSheetStateLater(activity));

        // One METRO group: the mode icon from icons.json, then B and R by short name; the walk is left out.
        assertEquals(1, card.lineContainer.getChildCount());
        ViewGroup group = (ViewGroup) card.lineContainer.getChildAt(0);
        assertEquals(3, group.getChildCount());
        // Child 0 of the group is a container whose first child is the mode icon, loaded as a
        // bitmap. Children 1 and 2 are LineViews described by their full line names.
        ImageView icon = (ImageView) ((ViewGroup) group.getChildAt(0)).getChildAt(0);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        assertEquals("Blue Line", ((LineView) group.getChildAt(1)).getContentDescription());
        assertEquals("Red Line", ((LineView) group.getChildAt(2)).getContentDescription());

        // Route from here: the next tap picks the other end and the route card takes the station card's place.
        tapStationOnMap(activity, "LU01");
        // The second tap fills the other end: LU01, tapped now, becomes "from", and LU03 from the
        // first tap stays "to".
        AppStarter.idleUntil(() -> "route".equals(activity.mainNavigator.getTopEntryName()));
        assertEquals("route", activity.mainNavigator.getTopEntryName());
        ClusterState ends = activity.routeViewModel.getRouteSelection().getValue();
        assertEquals("LU01", ends.getFrom());
        assertEquals("LU03", ends.getTo());
    }

    @Test
    public void clearingTheStationHidesItsSheetAndTheNextTapShowsThatStation() throws Exception {
        HomeActivity activity = AppStarter.startHome().get();
        tapStation(activity, "LU10");
        // Clearing the "to" end removes the station the first tap set, which hides the sheet.
        mapPage(activity, "{\"event\":\"station:cleared\",\"data\":{\"type\":\"to\"}}");
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, stationSheetStateLater(activity));

        StationCardFragment card = tapStation(activity, "LU03");
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, stationSheetStateLater(activity));
        // The reopened card shows the new station rather than LU10, and its name view holds that
        // station's display name.
        assertEquals("LU03", card.selectionViewModel.selectedStation.id);
        assertEquals(card.selectionViewModel.selectedStation.getDisplayName(), card.nameText.getText().toString());
    }

    @Test
    public void aPoiPickedInSearchShowsTheNearbyRowOnItsStationCard() {
        HomeActivity activity = AppStarter.startHome().get();
        AppStarter.idleUntil(() -> activity.routeViewModel.getRouteConfig().getValue() != null);
        // What a search pick of a POI hands back (SearchFragment.onItemSelected, applied as the search sheet closes).
        Poi museum = activity.routeViewModel.getClusterMap().getPoiById("1");
        // Works on a copy and then sets it as a new value, since setValue is what notifies
        // observers of the route selection.
        ClusterState selection = activity.routeViewModel.copySelection();
        // The POI's nearest cluster becomes the station end, with the POI carried in the same
        // pair; that is why the card below opens on LU10.
        selection.to = new ClusterPair(museum.getNearestCluster(), museum);
        activity.routeViewModel.getRouteSelection().setValue(selection);
        AppStarter.idleUntil(() -> card(activity) != null && card(activity).selectionViewModel.selectedPoi != null);

        StationCardFragment card = card(activity);
        assertEquals("LU10", card.selectionViewModel.selectedStation.id);
        assertEquals(View.VISIBLE, card.poiContainer.getVisibility());
        assertEquals("Near City Museum", card.poiText.getText().toString());
    }
}
