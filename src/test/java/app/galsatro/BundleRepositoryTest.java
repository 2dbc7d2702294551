package app.galsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BundleRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void installsTheBundledBundleFromAssets() throws Exception {
        assertEquals("lumen-v4.1.zip", BundleRepository.getBundledVersion(context));
        assertFalse(BundleRepository.isInstalled(context));

        BundleRepository.install(context);

        assertTrue(BundleRepository.isInstalled(context));
        assertEquals("lumen-v4.1.zip", BundleRepository.getMapVersionName(context));
        assertEquals("lumen", context.getSharedPreferences("ota_prefs", 0).getString("active_city", null));
        JSONObject network = new JSONObject(BundleRepository.readNetwork(context)).getJSONObject("network");
        assertEquals(12, network.getJSONArray("clusters").length());
        assertTrue(BundleRepository.readMap(context).contains("</svg>"));
        BundleRepository repository = BundleRepository.getInstance();
        repository.initialise(context);
        assertTrue(repository.isLoaded(context));
        assertEquals("fr", new JSONObject(repository.readTranslations(context)).getString("secondary"));
        assertNotNull(repository.findFile(context.getDir("map", 0), java.util.regex.Pattern.compile("icons.json")));
    }

    @Test
    public void blacklistsABundleThatDoesNotParseAndRevertsToTheBundledOne() throws Exception {
        // an update whose network file is broken is installed over the bundled bundle
        File zip = BundleRepository.getOtaFolder(context, "lumen-v4.2.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("network.json"));
            out.write("{\"network\": {\"services\": [".getBytes("UTF-8"));
            out.closeEntry();
        }
        BundleRepository.installBundle(context, "lumen", "lumen-v4.2.zip", null);
        assertEquals("lumen-v4.2.zip", BundleRepository.getMapVersionName(context));
        boolean parsed;
        try {
            new JSONObject(BundleRepository.readNetwork(context));
            parsed = true;
        } catch (org.json.JSONException e) {
            parsed = false;
        }
        assertFalse(parsed);

        // the steps the map load task takes when the network does not parse
        String city = context.getSharedPreferences("ota_prefs", 0).getString("active_city", null);
        BundleRepository.blacklist(context, city, "4.2");
        assertEquals("lumen-v4.2.zip", BundleRepository.getBlacklistedName(context, null));
        String reverted = BundleRepository.findRevertVersion(context, city);
        if (reverted == null) {
            BundleRepository.copyFromAssets(context);
            reverted = BundleRepository.findRevertVersion(context, city);
        }
        assertEquals("lumen-v4.1.zip", reverted);
        final String[] result = new String[1];
        BundleRepository.installVersion(context, city, reverted, new ResultListener() {
            @Override public void onResult(String reason) { result[0] = "failed " + reason; }
            @Override public void onComplete() { result[0] = "installed"; }
        });

        assertEquals("installed", result[0]);
        assertEquals("lumen-v4.1.zip", BundleRepository.getMapVersionName(context));
        assertEquals(12, new JSONObject(BundleRepository.readNetwork(context)).getJSONObject("network").getJSONArray("clusters").length());
        assertFalse(zip.exists());
    }
}
