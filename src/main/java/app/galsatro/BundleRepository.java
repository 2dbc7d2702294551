/*
 * Manages which city bundle is installed. Zips are found in assets or the ota folder, unpacked
 * file by file into the map folder, and the choice is recorded in the prefs, while readers fetch
 * files by name from the map folder. Installing always runs unpack before updateMapState, so the
 * prefs name a bundle only after its files are in place. migrate and blacklist mark bad zips so
 * findRevertVersion skips them, and every state change clears the in-memory loaded flag until
 * initialise runs again.
 */
package app.galsatro;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import logging.AppLog;

/**
 * City data bundles: zips named like {@code city-v4.N[.P].zip} are kept in getDir("ota"); the
 * active one is unpacked into getDir("map"). The state lives in the "ota_prefs" preferences:
 * active_city, active_version (zip name of the unpacked bundle) and blacklisted_version.
 */
public final class BundleRepository {
    public static final String TAG = "BundleRepository";
    public static final String PREFS = "ota_prefs";
    public static final String NETWORK_FILE = "network.json";
    public static final String MAP_FILE = "map.html";
    public static BundleRepository instance;

    /**
     * loaded only records that initialise ran since the last state change; isLoaded also checks
     * the files.
     */
    public boolean loaded;

    public static BundleRepository getInstance() {
        if (instance == null) instance = new BundleRepository();
        return instance;
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static File getMapFolder(Context context) {
        return context.getDir("map", Context.MODE_PRIVATE);
    }

    public static File getOtaFolder(Context context, String name) {
        return new File(context.getDir("ota", Context.MODE_PRIVATE), name);
    }

    /** Name of the bundle zip shipped in assets, or null when there is none. */
    public static String getBundledVersion(Context context) {
        try {
            // list("") lists the top level of assets. Names that are not valid bundle names are
            // skipped, and the newest of the rest wins, judged by BundleComparator against the
            // best so far, which starts as null.
            String[] names = context.getAssets().list("");
            String best = null;
            if (names != null) {
                for (String name : names) {
                    if (BundleComparator.isValidVersionName(name) && BundleComparator.isNewerVersion(name, best)) best = name;
                }
            }
            return best;
        } catch (IOException e) {
            AppLog.error(TAG, "cannot list assets", e);
            return null;
        }
    }

    /** Zip name of the installed bundle, or null when nothing is installed. */
    public static String getActiveVersion(Context context) {
        return prefs(context).getString("active_version", null);
    }

    /** Version of a city's bundle: the active one when that city is active. */
    public static String getCityVersion(Context context, String city) {
        String active = getActiveVersion(context);
        // Example: city nyc with active nyc-v4.2.zip returns that name, while the trailing dash
        // keeps city ny from matching it; any other city gets null.
        return active != null && active.startsWith(city + "-") ? active : null;
    }

    /** Bundle zips kept in the ota folder, of one city when a city is given. */
    public static java.util.List<String> getLocalOtaFiles(Context context, String city) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        String[] files = context.getDir("ota", Context.MODE_PRIVATE).list();
        if (files != null) {
            for (String name : files) {
                // A null city keeps every valid bundle name; otherwise the name must start with
                // the city plus a dash.
                if (BundleComparator.isValidVersionName(name) && (city == null || name.startsWith(city + "-"))) names.add(name);
            }
        }
        return names;
    }

    public static String getMapVersionName(Context context) {
        return getActiveVersion(context);
    }

    public static boolean isInstalled(Context context) {
        // Both the recorded name and network.json must exist, so cleared prefs or an emptied map
        // folder each count as not installed.
        return getActiveVersion(context) != null && new File(getMapFolder(context), NETWORK_FILE).exists();
    }

    /** Records the installed bundle; nulls clear the state. */
    public static void updateMapState(Context context, String city, String versionName) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // A null city leaves active_city untouched, so only a null versionName clears anything.
        if (city != null) editor.putString("active_city", city);
        editor.putString("active_version", versionName);
        // commit writes synchronously, so the new state is on disk before loaded is cleared and
        // the call returns.
        editor.commit();
        getInstance().loaded = false;
    }

    /** Copies the bundled zip from assets into the ota folder; returns its name. */
    public static String copyFromAssets(Context context) {
        String name = getBundledVersion(context);
        if (name == null) {
            AppLog.error(TAG, "no bundle in assets");
            return null;
        }
        // Both streams close on exit, and an IOException is logged and turned into a null result.
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(getOtaFolder(context, name))) {
            copy(in, out);
            AppLog.debug(TAG, "copied " + name + " from assets");
            return name;
        } catch (IOException e) {
            AppLog.error(TAG, "copy from assets failed", e);
            return null;
        }
    }

    /** Installs the bundled bundle: copies it from assets and unpacks it into the map folder. */
    public static void install(Context context) throws IOException {
        String name = copyFromAssets(context);
        // copyFromAssets' null result becomes an IOException, so callers of install see a single
        // failure path.
        if (name == null) throw new IOException("no bundle in assets");
        unpack(getOtaFolder(context, name), getMapFolder(context));
        // The city comes from the zip name; for example, nyc-v4.2.zip gives nyc.
        updateMapState(context, cityOf(name), name);
    }

    public static void installVersion(Context context, String city, String versionName, ResultListener listener) {
        try {
            unpack(getOtaFolder(context, versionName), getMapFolder(context));
            // A null city falls back to the city in the version name.
            updateMapState(context, city != null ? city : cityOf(versionName), versionName);
            AppLog.info(TAG, "installed " + versionName);
            if (listener != null) listener.onComplete();
        } catch (IOException e) {
            AppLog.error(TAG, "install of " + versionName + " failed", e);
            // Failures go to onResult with the exception message; success reaches onComplete only
            // after the state is saved.
            if (listener != null) listener.onResult(e.getMessage());
        }
    }

    /** Installs a named zip from the ota folder, copying the bundled one first when it is asked for. */
    public static void installBundle(Context context, String city, String versionName, ResultListener listener) {
        // The asset copy happens only for a missing zip whose name equals the bundled one. Any
        // other missing zip reaches unpack, which reports it through the listener.
        if (!getOtaFolder(context, versionName).exists() && versionName.equals(getBundledVersion(context))) {
            copyFromAssets(context);
        }
        installVersion(context, city, versionName, listener);
    }

    /** Installs the downloaded update recorded as available_version; a bundle that fails to unpack is blacklisted. */
    public static void migrate(Context context, String city, String versionName, ResultListener listener) {
        // available_version is removed before installing, so it is gone even when the install
        // fails.
        prefs(context).edit().remove("available_version").commit();
        installVersion(context, city, versionName, new ResultListener() {
            @Override
            public void onResult(String reason) {
                // A failed unpack records this version as blacklisted_version, replacing any
                // earlier name, before the caller hears the reason.
                prefs(context).edit().putString("blacklisted_version", versionName).commit();
                if (listener != null) listener.onResult(reason);
            }

            @Override
            public void onComplete() {
                if (listener != null) listener.onComplete();
            }
        });
    }

    /** Marks the active bundle (of the given version) as bad so it is not picked or downloaded again. */
    public static void blacklist(Context context, String city, String mapVersion) {
        String name = getActiveVersion(context);
        // The active name is kept when it carries the given version, e.g. active nyc-v4.2.zip with
        // mapVersion 4.2. With 4.3, or with nothing active, the name is built as the city plus
        // -v4.3.zip, and the city falls back to the bundled zip's.
        if (name == null || (mapVersion != null && !name.contains("-v" + mapVersion + "."))) {
            name = (city != null ? city : cityOf(getBundledVersion(context))) + "-v" + mapVersion + ".zip";
        }
        AppLog.warn(TAG, "blacklist " + name);
        prefs(context).edit().putString("blacklisted_version", name).commit();
        File zip = getOtaFolder(context, name);
        // Deleting the zip means it can no longer be unpacked from the ota folder; files already
        // unpacked into the map folder stay in place.
        if (zip.exists()) zip.delete();
    }

    public static String getBlacklistedName(Context context, String city) {
        return prefs(context).getString("blacklisted_version", null);
    }

    /** Newest bundle in the ota folder that is not blacklisted, or null. */
    public static String findRevertVersion(Context context, String city) {
        String blacklisted = getBlacklistedName(context, city);
        String[] names = context.getDir("ota", Context.MODE_PRIVATE).list();
        String best = null;
        if (names != null) {
            for (String name : names) {
                // Only the single recorded blacklisted name is skipped, along with other cities'
                // zips when a city is given.
                if (!BundleComparator.isValidVersionName(name) || name.equals(blacklisted)) continue;
                if (city != null && !name.startsWith(city + "-")) continue;
                if (BundleComparator.isNewerVersion(name, best)) best = name;
            }
        }
        return best;
    }

    public static String readNetwork(Context context) throws IOException {
        return read(new File(getMapFolder(context), NETWORK_FILE));
    }

    public static String readMap(Context context) throws IOException {
        return read(new File(getMapFolder(context), MAP_FILE));
    }

    public File findFile(File dir, Pattern pattern) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The first name that matches the whole pattern wins; File.listFiles returns names
                // in no set order.
                if (pattern.matcher(file.getName()).matches()) return file;
            }
        }
        return null;
    }

    public boolean isLoaded(Context context) {
        return loaded && isInstalled(context);
    }

    public void initialise(Context context) throws IOException {
        // Installing from assets only when nothing usable is installed keeps an existing bundle in
        // place instead of overwriting it.
        if (!isInstalled(context)) install(context);
        loaded = true;
    }

    public String readClusterGroups(Context context) throws IOException {
        return readBundleFile(context, "networkGroupings.json");
    }

    public String readIcons(Context context) throws IOException {
        return readBundleFile(context, "icons.json");
    }

    public String readPackage(Context context) throws IOException {
        return readBundleFile(context, "package.json");
    }

    public String readPois(Context context) throws IOException {
        return readBundleFile(context, "pois.json");
    }

    public String readTranslations(Context context) throws IOException {
        return readBundleFile(context, "translations.json");
    }

    public String readBundleFile(Context context, String name) throws IOException {
        // Quoting turns the file name into a literal, so its dots match only dots; a missing file
        // gives null rather than an exception.
        File file = findFile(getMapFolder(context), Pattern.compile(Pattern.quote(name)));
        return file != null ? read(file) : null;
    }

    public static String cityOf(String versionName) {
        // Example: nyc-v4.2.zip gives nyc, because the cut is at the first -v.
        return versionName == null ? null : versionName.substring(0, versionName.indexOf("-v"));
    }

    /** Empties the map folder and unpacks the zip into it. */
    public static void unpack(File zip, File dir) throws IOException {
        // The zip is checked before anything is deleted, so a missing zip leaves the current map
        // files untouched.
        if (!zip.exists()) throw new IOException("no bundle " + zip.getName());
        File[] old = dir.listFiles();
        // Only plain files and empty folders are removed, because File.delete does not remove a
        // folder that still has contents.
        if (old != null) for (File file : old) file.delete();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File out = new File(dir, new File(entry.getName()).getName());
                if (entry.isDirectory()) continue;
                try (OutputStream os = new FileOutputStream(out)) {
                    // Reads from ZipInputStream stop at the end of the current entry, so copy
                    // writes just this entry.
                    copy(in, os);
                }
            }
        }
        AppLog.debug(TAG, "unpacked " + zip.getName() + " into " + dir.getName());
    }

    public static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The whole file is buffered in memory and decoded as UTF-8.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Only the n bytes each read returned are written, and the loop stops at -1, so short
        // reads are handled.
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) out.write(buffer, 0, n);
    }
}
