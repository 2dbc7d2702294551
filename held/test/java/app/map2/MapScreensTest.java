package app.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.FirebaseApp;
import com.melvovio.svg.library.MelvovioMapView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.galsatro.JsBridge;
import app.viewmodel.RouteViewModel;
import firebase.sessions.state.HelpDialogTask;

/**
 * The schematic map (map page from the installed bundle, page events through JsBridge), the
 * geographic map (lines and stations of the bundle) and "get me here". Robolectric's WebView runs
 * no script, so the tests send the page's events to JsBridge as the page does.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T show(T fragment) throws InterruptedException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RouteViewModel routes = new androidx.lifecycle.ViewModelProvider(activity).get(RouteViewModel.class);
        routes.loadNetwork(activity);
        waitFor(() -> routes.getRouteConfig().getValue() != null);
        return fragment;
    }

    private static void send(MelvovioMapView view, String json) throws Exception {
        JsBridge bridge = new JsBridge();
        bridge.mapView = view;
        bridge.jsonHandler(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheMapPageFromTheInstalledBundle() throws Exception {
        MelvovioMapView view = new MelvovioMapView(context);
        view.loadMap(null);
        waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);

        ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
        assertNotNull(page);
        assertTrue(page.baseUrl.contains("app_map"));
        assertTrue(page.data.contains("<g id=\"LU03\" class=\"station\">"));
        assertTrue(page.data.contains("id=\"FADER\""));
        assertTrue(page.data.contains("Melvovio.Map"));
    }

    @Test
    public void aStationTapOnTheSchematicMapSetsTheRouteEnd() throws Exception {
        MapFragment fragment = show(new MapFragment());

        send(fragment.mapView, "{\"event\":\"station:tap\",\"data\":{\"code\":\"LU03\",\"coords\":{\"x\":116,\"y\":72},\"alignment\":\"right\"}}");

        assertEquals("LU03", fragment.clusterViewModel.getRouteSelection().getValue().getTo());
    }

    @Test
    public void malformedPageEventsAreIgnored() throws Exception {
        MapFragment fragment = show(new MapFragment());

        send(fragment.mapView, "{\"event\":\"station:tap\",");
        send(fragment.mapView, "{\"event\":\"no:such\",\"data\":{}}");

        assertNull(fragment.mapView.getRouteInfo());
        assertNull(fragment.clusterViewModel.getRouteSelection().getValue().getTo());
    }

    @Test
    public void theGeographicMapDrawsEachLineInItsColourAndEachStation() throws Exception {
        GeoMapFragment fragment = show(new GeoMapFragment());
        fragment.showAllNetworkRoutes();
        waitFor(() -> fragment.googleMap != null && fragment.googleMap.polylines.size() >= 2);

        Map<Integer, Integer> lines = new HashMap<>();
        for (Polyline line : fragment.googleMap.polylines) lines.merge(line.getColor(), 1, Integer::sum);
        // one chain per line and direction as the parser links them (check the count once it runs)
        assertTrue(lines.containsKey(Color.parseColor("#d32f2f")));
        assertTrue(lines.containsKey(Color.parseColor("#1976d2")));
        assertEquals(12, fragment.googleMap.markers.stream().filter(m -> m.getTag() != null
                && "STATION".equals(((org.json.JSONObject) m.getTag()).optString("type"))).count());
    }

    @Test
    public void getMeHereStartsTheRouteAtTheNearestStation() throws Exception {
        MapFragment fragment = show(new MapFragment());
        Location here = new Location("test");
        here.setLatitude(51.5051);
        here.setLongitude(-0.1101);

        new HelpDialogTask(fragment.clusterViewModel, 28).onSuccess(here);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("LU05", fragment.clusterViewModel.getRouteSelection().getValue().getFrom());
    }

    @Test
    public void aRefusedLocationPermissionIsRememberedAndFallsBackToSearch() throws Exception {
        MapFragment fragment = show(new MapFragment());
        Map<String, Boolean> result = new HashMap<>();
        result.put(Manifest.permission.ACCESS_FINE_LOCATION, false);
        result.put(Manifest.permission.ACCESS_COARSE_LOCATION, false);

        new HelpDialogTask(fragment, 29).onActivityResult(result);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(context.getSharedPreferences("LOCATION", Context.MODE_PRIVATE).getBoolean("neveragain", false));
        assertNull(fragment.clusterViewModel.getRouteSelection().getValue().getFrom());
    }
}
