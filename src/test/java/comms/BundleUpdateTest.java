/*
 * Drives the start's bundle update check end to end against a local server. The server answers the
 * check with city-data JSON naming a zip under /bundles/, and serves a rebuilt copy of the shipped
 * bundle with one extra station. Each test sets the offered zip name, and optionally a failing
 * status or a cut-short zip, then starts the home screen and waits on the "ota_prefs" values. A
 * download only takes effect at the next start, so the install tests destroy the first activity
 * and start a second one. They then check the active version, the cleared or blacklisted
 * preference and the parsed graph's cluster count.
 */
package comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvovio.isubway.app.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.galsatro.BundleRepository;
import routing.RoutingGraph;
import testsupport.AppStarter;
import testsupport.CityServer;

/**
 * J11: the start's update check asks the city data server (the base URL setting, served here by
 * a local HTTPS server), downloads a newer bundle and installs it at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleUpdateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The dispatcher is given in setUp before CityServer.start; every request is queued in the
     * server and read back by updatePaths.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The zip name the update check answers with, set by each test before the first start, since
     * the dispatcher reads it when the check arrives.
     */
    private String offered;
    /**
     * 200 serves the newer zip; any other value makes the zip path, and every request not answered
     * otherwise, fail with that status.
     */
    private int zipStatus = 200;
    /** Serve the newer bundle's zip cut short in its first entry's name (a broken download). */
    private boolean brokenZip;

    @Before
    public void serveTheCityDataServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the check (rid=timestamp) gets the city-data JSON; its zip URL is built
                // from the server's own address, so the download comes back here.
                if ("timestamp".equals(request.getRequestUrl().queryParameter("rid"))) {
                    return new MockResponse().setBody(cityData(server.url("/bundles/" + offered).toString()));
                }
                // Only lumen-v4.2.zip is ever served; a request for any other zip name gets 404
                // while zipStatus is 200.
                if (request.getPath().equals("/bundles/lumen-v4.2.zip") && zipStatus == 200) {
                    // Cutting to 32 bytes keeps a zip local header's fixed 30 bytes and just 2
                    // bytes of the entry name. newerBundle is rebuilt for every zip request.
                    return new MockResponse().setBody(new Buffer().write(brokenZip ? java.util.Arrays.copyOf(newerBundle(), 32) : newerBundle()));
                }
                // Everything else, including the start's other requests, gets 404, or the failing
                // status when a test sets one.
                return new MockResponse().setResponseCode(zipStatus == 200 ? 404 : zipStatus);
            }
        });
        CityServer.start(server, context);
    }

    @After
    public void stopTheServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void aNewerBundleIsDownloadedAndInstalledAtTheNextStart() throws Exception {
        offered = "lumen-v4.2.zip";
        ActivityController<HomeActivity> first = AppStarter.startHome();
        SharedPreferences prefs = context.getSharedPreferences("ota_prefs", 0);
        // The preference appears once the zip has been downloaded; idleUntil gives false on
        // timeout, hence the assertTrue.
        assertTrue(AppStarter.idleUntil(() -> prefs.getString("available_version", null) != null));
        assertEquals("lumen-v4.2.zip", prefs.getString("available_version", null));
        // Index 0 is the update check itself; index 1 must be the zip fetch that followed it.
        assertEquals("/bundles/lumen-v4.2.zip", updatePaths().get(1));
        // the update waits for the next start
        assertEquals("lumen-v4.1.zip", BundleRepository.getActiveVersion(context));
        // Tearing the first activity down makes the next startHome a fresh start, which is when a
        // waiting download gets installed.
        first.pause().stop().destroy();

        HomeActivity second = AppStarter.startHome().get();

        assertTrue(AppStarter.idleUntil(() -> second.routeViewModel.getRouteConfig().getValue() != null));
        assertEquals("lumen-v4.2.zip", BundleRepository.getActiveVersion(context));
        // Installing consumes the pending version, so it is no longer offered as available.
        assertNull(prefs.getString("available_version", null));
        RoutingGraph graph = second.routeViewModel.getRouteConfig().getValue();
        // 13 is the 12 shipped clusters plus LU13 added by newerBundle.
        assertEquals(13, graph.clusters.length);
        assertEquals("Riverside", graph.findCluster("LU13").name);
    }

    @Test
    public void aBrokenUpdateZipLeavesTheInstalledBundleAtTheNextStart() {
        offered = "lumen-v4.2.zip";
        brokenZip = true;
        ActivityController<HomeActivity> first = AppStarter.startHome();
        SharedPreferences prefs = context.getSharedPreferences("ota_prefs", 0);
        // Even the cut-short zip is recorded as available; the broken download is only found when
        // the next start tries to install it.
        assertTrue(AppStarter.idleUntil(() -> prefs.getString("available_version", null) != null));
        first.pause().stop().destroy();

        HomeActivity second = AppStarter.startHome().get();

        assertTrue(AppStarter.idleUntil(() -> second.routeViewModel.getRouteConfig().getValue() != null));
        assertFalse(second.splashController.isSplashVisible());
        assertEquals("lumen-v4.1.zip", BundleRepository.getActiveVersion(context));
        // The broken version is blacklisted while the shipped 12-cluster network stays in use.
        assertEquals("lumen-v4.2.zip", prefs.getString("blacklisted_version", null));
        assertEquals(12, second.routeViewModel.getRouteConfig().getValue().clusters.length);
    }

    @Test
    public void theSameVersionIsNotDownloaded() throws Exception {
        offered = "lumen-v4.1.zip";
        HomeActivity activity = AppStarter.startHome().get();

        // answered waits on the check's outcome rather than a preference, since no preference is
        // written when the offered version equals the active one.
        assertTrue(AppStarter.idleUntil(() -> answered(activity)));
        // Only the check was made, so an equal version triggers no download.
        assertEquals(1, updatePaths().size());
        assertNull(context.getSharedPreferences("ota_prefs", 0).getString("available_version", null));
        assertEquals("lumen-v4.1.zip", BundleRepository.getActiveVersion(context));
    }

    @Test
    public void aFailedDownloadLeavesTheInstalledBundle() throws Exception {
        offered = "lumen-v4.2.zip";
        zipStatus = 500;
        HomeActivity activity = AppStarter.startHome().get();

        assertTrue(AppStarter.idleUntil(() -> answered(activity)));
        // The check plus one failed zip request; no retry arrives before the queue is drained.
        assertEquals(2, updatePaths().size());
        assertNull(context.getSharedPreferences("ota_prefs", 0).getString("available_version", null));
        assertFalse(BundleRepository.getOtaFolder(context, "lumen-v4.2.zip").exists());
        assertEquals("lumen-v4.1.zip", BundleRepository.getActiveVersion(context));
        assertEquals(12, new JSONObject(BundleRepository.readNetwork(context)).getJSONObject("network").getJSONArray("clusters").length());
    }

    /** Whether the check's outcome has reached the home screen (its "update available" flag was set). */
    private static boolean answered(HomeActivity activity) {
        // The flag's value is not read: the reflected getVersion count is above zero once any
        // value has been set, whichever way the check ended.
        return (int) ReflectionHelpers.callInstanceMethod(activity.stateViewModel.getIsFavorite(), "getVersion") > 0;
    }

    /** What the update check and download asked for, in order (the start's token registration, rid citydata, left out). */
    private List<String> updatePaths() throws InterruptedException {
        List<String> paths = new ArrayList<>();
        // takeRequest gives null after 200 ms with nothing queued, which ends the loop; the queue
        // is drained, so a later call sees only newer requests.
        for (RecordedRequest r; (r = server.takeRequest(200, TimeUnit.MILLISECONDS)) != null; ) {
            // Requests with rid=citydata are dropped; every other path, query included, is kept in
            // arrival order.
            if (!"citydata".equals(r.getRequestUrl().queryParameter("rid"))) paths.add(r.getPath());
        }
        return paths;
    }

    /** The server's answer to the update check: the bundle zip of the city. */
    private static String cityData(String zip) {
        try {
            // Builds {"msptl_response":{"server_response":{"city":{"im_assets":{"zip":...}}}}};
            // the checked JSONException is rethrown as an AssertionError so no throws clause is
            // needed.
            return new JSONObject().put("msptl_response", new JSONObject().put("server_response", new JSONObject()
                    .put("city", new JSONObject().put("im_assets", new JSONObject().put("zip", zip))))).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The shipped bundle with one more station, Riverside, after Harbour on the red line. */
    private byte[] newerBundle() {
        // Reads the shipped zip from assets under the name getBundledVersion gives, entry by
        // entry.
        try (ZipInputStream in = new ZipInputStream(context.getAssets().open(BundleRepository.getBundledVersion(context)))) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                    ByteArrayOutputStream file = new ByteArrayOutputStream();
                    BundleRepository.copy(in, file);
                    byte[] data = file.toByteArray();
                    // Only network.json changes: LU13 is appended to clusters and a 3-minute
                    // Harbour to Riverside link with codes R:0 and R:1 to links; every other entry
                    // is copied unchanged.
                    if (entry.getName().endsWith("network.json")) {
                        JSONObject root = new JSONObject(new String(data, StandardCharsets.UTF_8));
                        JSONObject network = root.getJSONObject("network");
                        network.getJSONArray("clusters").put(new JSONObject().put("id", "LU13").put("name", "Riverside")
                                .put("geo_lat", 51.50).put("geo_long", -0.105));
                        network.getJSONArray("links").put(new JSONObject().put("from", "Harbour").put("to", "Riverside")
                                .put("mins", 3).put("code", "R:0").put("reverse-code", "R:1"));
                        data = root.toString().getBytes(StandardCharsets.UTF_8);
                    }
                    // A new ZipEntry carrying only the name lets the output stream work out sizes
                    // and CRC for the possibly longer data.
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    out.write(data);
                    out.closeEntry();
                }
            }
            // Read only after the inner try has closed the ZipOutputStream, which is when the
            // central directory is written; earlier bytes would not form a complete zip.
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
