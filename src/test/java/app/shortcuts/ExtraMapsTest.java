/*
 * Serves one extra map from a local HTTP server and lists it in the remote config. The tests then
 * tap it in the shortcuts drawer's map strip to check that a PDF answer is downloaded, cached and
 * opened, and that any other answer is refused. Setup writes the fetch file, rebuilds the config
 * and download singletons and fetches once, so the home start sees a config that was already
 * fetched. Teardown stops the server, deletes the file and clears both config singletons. Each
 * test queues exactly one response, for the one request its tap makes.
 */
package app.shortcuts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melvovio.isubway.app.HomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.dispatch.MapDownloadManager;
import remoteconfig.RemoteConfig;
import testsupport.AppStarter;
import testsupport.RemoteValues;

/** J10: the extra maps of remote config in the shortcuts drawer's map strip; a tap downloads, caches and opens the PDF. */
@RunWith(RobolectricTestRunner.class)
public class ExtraMapsTest {
    /**
     * A minimal PDF as ASCII bytes: the %PDF header, one catalog object, a trailer and the %%EOF
     * marker. It is small enough to compare with the cached file byte for byte.
     */
    private static final byte[] PDF = "%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private String url;

    @Before
    public void serveTheMapAndListItInRemoteConfig() throws Exception {
        server.start();
        // Points at the mock server's own host and port, so the map's download receives the
        // response queued in each test.
        url = server.url("/maps/night.pdf").toString();
        JSONObject map = new JSONObject().put("title", "Night map").put("icon_url", "").put("thumbnail_url", "")
                .put("download_url", url).put("analytics_parameter_value", "night");
        // The config value is an array of cities, each with its maps. It is stored as a string
        // inside the outer object, so it is serialized twice.
        JSONArray cities = new JSONArray().put(new JSONObject().put("city", "lumen").put("maps", new JSONArray().put(map)));
        // what the remote config server answers (the stand-in's fetch reads it), to fresh config instances
        Files.write(new File(context.getFilesDir(), FirebaseRemoteConfig.FETCH_FILE).toPath(),
                new JSONObject().put("extra_maps_info", cities.toString()).toString().getBytes(StandardCharsets.UTF_8));
        RemoteValues.fresh();
        // Clears the download manager singleton so the next use builds a fresh one instead of
        // reusing an earlier test's.
        ReflectionHelpers.setStaticField(MapDownloadManager.class, "instance", null);
        // a returning user: fetched and activated at an earlier start
        RemoteConfig config = RemoteConfig.getInstance();
        config.initialise();
        config.fetch();
        // Setup fails unless the fetched value reaches the config, which shows the fetch file was
        // read and applied.
        assertTrue(AppStarter.idleUntil(() -> config.getString("extra_maps_info").contains("Night map")));
    }

    @After
    public void stopTheServer() throws Exception {
        server.shutdown();
        // later tests get the config of their own start
        new File(context.getFilesDir(), FirebaseRemoteConfig.FETCH_FILE).delete();
        ReflectionHelpers.setStaticField(RemoteConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(FirebaseRemoteConfig.class, "instance", null);
    }

    @Test
    public void tappingAnExtraMapDownloadsCachesAndOpensIt() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/pdf").setBody(new Buffer().write(PDF)));
        HomeActivity activity = AppStarter.startHome().get();
        ShortcutsFragment shortcuts = openTheShortcutsDrawer(activity);
        assertEquals("Night map", ((MapInfo) shortcuts.mapAdapter.items.get(0)).title);

        tapTheFirstMap(shortcuts);

        assertTrue(AppStarter.idleUntil(() -> remotePdf(activity) != null));
        // The download asked for exactly the served URL's path.
        assertEquals("/maps/night.pdf", server.takeRequest().getPath());
        // The cached bytes equal the served PDF, and the file sits directly in the activity's
        // cache directory.
        assertArrayEquals(PDF, Files.readAllBytes(new File(activity.getCacheDir(), "night.pdf").toPath()));
        assertTrue(MapDownloadManager.isCached(activity, url));
        assertEquals("Night map", ((android.widget.TextView) remotePdf(activity).getView().findViewById(2131362545)).getText().toString());
    }

    @Test
    public void anAnswerThatIsNotAPdfIsRefused() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/html").setBody("<html>sign in</html>"));
        HomeActivity activity = AppStarter.startHome().get();
        ShortcutsFragment shortcuts = openTheShortcutsDrawer(activity);
        MapInfo item = (MapInfo) shortcuts.mapAdapter.items.get(0);

        tapTheFirstMap(shortcuts);

        // Waits until the single request has been made and the item's downloading flag has
        // dropped, so the refusal has fully finished before the checks.
        assertTrue(AppStarter.idleUntil(() -> server.getRequestCount() == 1 && !item.downloading));
        // Nothing from the refused answer is kept: there is no cache entry, no file, and no PDF
        // screen.
        assertFalse(MapDownloadManager.isCached(activity, url));
        assertFalse(new File(activity.getCacheDir(), "night.pdf").exists());
        assertNull(remotePdf(activity));
        // the user is told the map could not be had
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The left drawer's shortcuts screen (J9 places it there), once its map strip is filled. */
    private static ShortcutsFragment openTheShortcutsDrawer(HomeActivity activity) {
        ShortcutsFragment shortcuts = (ShortcutsFragment) activity.getSupportFragmentManager().findFragmentById(com.melvovio.isubway.R.id.nav_host_fragment);
        // Frames wait for the clock (the host's synchronous vsync would spin on the drawer's scrollbar fade).
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        activity.mainNavigator.drawerLayout.openDrawer(activity.mainNavigator.leftNavigationView, false);
        assertTrue(AppStarter.idleUntil(() -> shortcuts.mapAdapter.items.size() == 1));
        return shortcuts;
    }

    private static void tapTheFirstMap(ShortcutsFragment shortcuts) {
        RecyclerView strip = shortcuts.getView().findViewById(com.melvovio.isubway.R.id.mapsRecycle);
        // Zero for both specs is MeasureSpec UNSPECIFIED with size 0. The fixed bounds that follow
        // give the list a 1000 by 400 area, so it creates its first child, which the click needs.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 400);
        // performClick returns true only when a click listener ran, so this also checks that the
        // row handles taps.
        assertTrue(strip.getChildAt(0).performClick());
    }

    /** The PDF screen, once shown on top of the map. */
    private static OnboardingLayoutHelper remotePdf(HomeActivity activity) {
        // The top navigation entry must be "remotePdf" first. The scan then takes the first
        // OnboardingLayoutHelper whose view exists, skipping one whose view is not yet created or
        // already destroyed.
        if (!"remotePdf".equals(activity.mainNavigator.getTopEntryName())) return null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OnboardingLayoutHelper && fragment.getView() != null) return (OnboardingLayoutHelper) fragment;
        }
        return null;
    }
}
