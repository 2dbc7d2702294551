/*
 * Starts the home screen and checks the schematic map, the geographic map and get me here.
 * startMap finds the MapFragment and waits until its WebView has the bundle page and its view
 * model holds the routing graph. send hands JSON events to the JsBridge that the WebView
 * registered as MapView, then idles the main looper. startNearLU05 grants location and simulates a
 * fix before the activity starts, and stationIds collects the geographic map's station markers.
 * Each test then reads the route selection, the navigator's top entry and the fragments in the
 * bottom sheets.
 */
package app.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import app.galsatro.JsBridge;
import app.stationcard.StationCardFragment;
import testsupport.AppStarter;

/**
 * The schematic map (map page from the installed bundle, page events through the "MapView" JS
 * interface), the geographic map (lines and stations of the bundle) and "get me here", each from
 * the app's start. Robolectric's WebView runs no script, so the tests send the page's events to the
 * bridge the view registered, as the page does.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    /**
     * This application's shadow grants the location permission, and its preferences record a
     * refusal.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The home screen with its schematic map showing the bundle's map page and its network loaded. */
    private static MapFragment startMap(HomeActivity home) {
        // find returns the first fragment of the type among the activity's top-level fragments, or
        // null, which the assertion rules out.
        MapFragment map = find(home, MapFragment.class);
        assertNotNull(map);
        // Events only make sense once both the page and the graph are present, so the two are
        // polled together.
        assertTrue(AppStarter.idleUntil(() -> shadowOf(map.mapView).getLastLoadDataWithBaseURL() != null
                && map.clusterViewModel.getRouteConfig().getValue() != null));
        return map;
    }

    private static <T extends Fragment> T find(HomeActivity home, Class<T> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    private static void send(MapFragment map, String json) throws Exception {
        ((JsBridge) shadowOf(map.mapView).getJavascriptInterface("MapView")).jsonHandler(json);
        // Idling runs whatever the handler posted, so the checks after send see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSchematicMapShowsTheBundlePageAndAStationTapOpensItsCard() throws Exception {
        HomeActivity home = AppStarter.startHome().get();
        MapFragment map = startMap(home);

        ShadowWebView.LoadDataWithBaseURL page = shadowOf(map.mapView).getLastLoadDataWithBaseURL();
        // The base URL points into the app_map directory, and the page data holds the station
        // group for LU03 and the FADER element.
        assertTrue(page.baseUrl.contains("app_map"));
        assertTrue(page.data.contains("<g id=\"LU03\" class=\"station\">"));
        assertTrue(page.data.contains("id=\"FADER\""));

        // A station:tap event carries the station code, the tap coordinates and an alignment; the
        // checks below follow only the code.
        send(map, "{\"event\":\"station:tap\",\"data\":{\"code\":\"LU03\",\"coords\":{\"x\":116,\"y\":72},\"alignment\":\"right\"}}");

        // The tapped station becomes the destination of the route selection, and the station card
        // is pushed on top.
        assertEquals("LU03", map.clusterViewModel.getRouteSelection().getValue().getTo());
        assertEquals("station", home.mainNavigator.getTopEntryName());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_station_contents) instanceof StationCardFragment);
    }

    @Test
    public void malformedPageEventsAreIgnored() throws Exception {
        HomeActivity home = AppStarter.startHome().get();
        MapFragment map = startMap(home);

        // The first event is cut off mid-JSON and the second names an unknown event; neither may
        // set a route or open a card.
        send(map, "{\"event\":\"station:tap\",");
        send(map, "{\"event\":\"no:such\",\"data\":{}}");

        assertNull(map.mapView.getRouteInfo());
        assertNull(map.clusterViewModel.getRouteSelection().getValue().getTo());
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_station_contents));
    }

    @Test
    public void switchingMapsDrawsEachBundleLineInItsColourAndEachStation() {
        HomeActivity home = AppStarter.startHome().get();
        MapFragment map = startMap(home);

        // The locate button swaps in the geographic map and hides the schematic one. The wait
        // requires the map object ready and at least twelve station markers drawn.
        map.locateButton.performClick();
        assertTrue(AppStarter.idleUntil(() -> find(home, GeoMapFragment.class) != null
                && find(home, GeoMapFragment.class).googleMap != null
                && stationIds(find(home, GeoMapFragment.class)).size() >= 12));
        GeoMapFragment geo = find(home, GeoMapFragment.class);
        assertTrue(geo.isVisible());
        assertTrue(map.isHidden());

        // Each line is drawn as one polyline per direction the parser links, in the line's colour.
        Map<Integer, Set<String>> lines = new HashMap<>();
        for (Polyline line : geo.googleMap.polylines) {
            // Polylines are grouped by colour, with the ids from their JSON tags collected per
            // colour; each of the bundle's two lines gives two ids.
            lines.computeIfAbsent(line.getColor(), c -> new HashSet<>()).add(GeoMapFragment.polylineJson(line).optString("id"));
        }
        assertEquals(2, lines.size());
        // The colours are written as hex strings and parsed with Color.parseColor, so they compare
        // with the int colour each polyline carries.
        assertEquals(2, lines.get(Color.parseColor("#d32f2f")).size());
        assertEquals(2, lines.get(Color.parseColor("#1976d2")).size());
        Set<String> stations = stationIds(geo);
        // The set removes duplicate ids, so exactly twelve distinct stations are expected.
        assertEquals(12, stations.size());
        assertTrue(stations.contains("LU01") && stations.contains("LU12"));
    }

    @Test
    public void getMeHereStartsTheRouteAtTheStationNearestTheLocation() {
        HomeActivity home = startNearLU05();
        MapFragment map = startMap(home);

        map.stationCard.performClick();
        // The origin is set some time after the click, so it is polled before it is checked.
        AppStarter.idleUntil(() -> map.clusterViewModel.getRouteSelection().getValue().getFrom() != null);

        // The simulated fix at 51.5051, -0.1101 is nearest to LU05, so LU05 becomes the origin.
        assertEquals("LU05", map.clusterViewModel.getRouteSelection().getValue().getFrom());
    }

    @Test
    public void getMeHereAtTheDestinationItselfOpensSearch() throws Exception {
        HomeActivity home = startNearLU05();
        MapFragment map = startMap(home);
        // LU05 is made the destination first, so get me here finds the device already at that
        // station.
        send(map, "{\"event\":\"station:tap\",\"data\":{\"code\":\"LU05\",\"coords\":{\"x\":116,\"y\":72},\"alignment\":\"right\"}}");

        map.stationCard.performClick();

        assertTrue(AppStarter.idleUntil(() -> "search".equals(home.mainNavigator.getTopEntryName())));
    }

    /** Location granted and on, the device at station LU05. */
    private HomeActivity startNearLU05() {
        // The permission, the provider state and a fix are all in place before the activity
        // starts, so the app sees them from its first location request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5051);
        here.setLongitude(-0.1101);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        return AppStarter.startHome().get();
    }

    @Test
    public void aRefusedLocationPermissionIsRememberedAndOpensSearch() {
        HomeActivity home = AppStarter.startHome().get();
        MapFragment map = startMap(home);

        map.stationCard.performClick();
        // With no permission granted, the click requests one; the request's code and permissions
        // are replayed with two denied results.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertNotNull(request);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // A denial is stored as neveragain in the LOCATION preferences, no origin is set, and
        // search ends up on top.
        assertTrue(app.getSharedPreferences("LOCATION", Context.MODE_PRIVATE).getBoolean("neveragain", false));
        assertNull(map.clusterViewModel.getRouteSelection().getValue().getFrom());
        assertEquals("search", home.mainNavigator.getTopEntryName());
    }

    /** The stations the geographic map has a marker for (the markers are drawn on the map's own thread). */
    private static Set<String> stationIds(GeoMapFragment geo) {
        Set<String> stations = new HashSet<>();
        // The marker list is copied so markers added meanwhile on the map's thread do not disturb
        // the loop, and only tags of type STATION count.
        for (Marker marker : new java.util.ArrayList<>(geo.googleMap.markers)) {
            JSONObject tag = GeoMapFragment.markerJson(marker);
            if ("STATION".equals(tag.optString("type"))) stations.add(tag.optString("id"));
        }
        return stations;
    }
}
