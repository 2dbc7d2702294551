/*
 * Checks the first start's install of the city bundle shipped in the assets, and what happens when
 * an installed update cannot be parsed. Both tests start the home activity and wait until the
 * RouteViewModel publishes a routing graph. The first then reads the OTA preferences, the unpacked
 * files in the map directory and the loaded graph. It also reads the points of interest,
 * groupings, filter and translations that load after it. The second writes a zip whose network
 * file is cut short and installs it, expecting the repository to blacklist and delete it and fall
 * back to the bundled version.
 */
package app.galsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.melvovio.isubway.app.HomeActivity;

import app.transit.RouteLeg;
import app.viewmodel.RouteViewModel;
import routing.RoutingGraph;
import testsupport.AppStarter;
import translation.TranslationStore;

/** J2: the app's start installs the city bundle and its network reaches the router. */
@RunWith(RobolectricTestRunner.class)
public class BundleRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theStartInstallsTheBundledBundleAndLoadsItsFiles() {
        // No active version before the start shows that the install checked below comes from the
        // app's start and not from an earlier test.
        assertEquals(null, BundleRepository.getActiveVersion(context));
        // singletons an earlier test filled
        ReflectionHelpers.setStaticField(TranslationStore.class, "instance", null);
        ReflectionHelpers.setStaticField(RouteLeg.class, "instance", null);

        RouteViewModel model = startAndWaitForTheGraph();

        // the map directory holds the unpacked bundle
        SharedPreferences prefs = context.getSharedPreferences("ota_prefs", 0);
        // The install is recorded in the ota_prefs file under active_version and active_city, with
        // the bundled zip's name as the version.
        assertEquals("lumen-v4.1.zip", prefs.getString("active_version", null));
        assertEquals("lumen", prefs.getString("active_city", null));
        File map = context.getDir("map", 0);
        // Each file's name is the assertion message, so a missing file is reported by name.
        for (String name : new String[]{"network.json", "pois.json", "networkGroupings.json", "icons.json", "translations.json", "package.json", "map.html"}) {
            assertTrue(name, new File(map, name).exists());
        }
        // the router's graph is the bundle's network
        RoutingGraph graph = model.getRouteConfig().getValue();
        // The graph is checked against the bundled network, including a connection from LU04 to
        // LU10 that is resolved through the graph itself.
        assertEquals(12, graph.clusters.length);
        assertEquals("Central", graph.findCluster("LU03").name);
        assertEquals("Red Line", graph.findService("R").getLongName());
        assertTrue(graph.findCluster("LU04").connectsTo("LU10", graph));
        // the files loaded after the network
        assertTrue(AppStarter.idleUntil(() -> model.currentFilter != null && model.clusterGroups != null
                && model.getPoiStore().getPoiData() != null && TranslationStore.getInstance().getSecondaryLanguage() != null));
        assertEquals("fr", TranslationStore.getInstance().getSecondaryLanguage());
        // getPoiData is typed loosely, so it is cast to JSONObject in order to count the pois
        // array.
        assertEquals(4, ((org.json.JSONObject) model.getPoiStore().getPoiData()).optJSONArray("pois").length());
        assertNotNull(model.clusterGroups.groupMap.get("LU03"));
        assertTrue(model.currentFilter.contains("lumen"));
        assertTrue(RouteLeg.getInstance().json.has("icons"));
    }

    @Test
    public void aBundleWhoseNetworkDoesNotParseIsBlacklistedAndTheAppReverts() throws Exception {
        // an update whose network file is broken was installed over the bundled bundle
        File zip = BundleRepository.getOtaFolder(context, "lumen-v4.2.zip");
        // The zip holds only network.json, and its JSON stops just after the services array opens,
        // so parsing it must fail.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("network.json"));
            out.write("{\"network\": {\"services\": [".getBytes("UTF-8"));
            out.closeEntry();
        }
        // The broken bundle is installed before the start, so the app's first graph load meets it.
        BundleRepository.installBundle(context, "lumen", "lumen-v4.2.zip", null);

        RouteViewModel model = startAndWaitForTheGraph();

        // After the failed parse, the update's name is blacklisted for the city and its zip is
        // deleted. The active version falls back to the bundled zip, whose graph loads with all
        // twelve clusters.
        assertEquals("lumen-v4.2.zip", BundleRepository.getBlacklistedName(context, "lumen"));
        assertFalse(zip.exists());
        assertEquals("lumen-v4.1.zip", BundleRepository.getActiveVersion(context));
        assertEquals(12, model.getRouteConfig().getValue().clusters.length);
    }

    private RouteViewModel startAndWaitForTheGraph() {
        HomeActivity activity = AppStarter.startHome().get();
        RouteViewModel model = activity.routeViewModel;
        // The wait ends when the first graph is published, and the assertion fails the test if
        // that never happens.
        assertTrue(AppStarter.idleUntil(() -> model.getRouteConfig().getValue() != null));
        return model;
    }
}
