/*
 * Reads one of five JSON data files from the app's private "map" directory and delivers its
 * contents to a RouteViewModel. The constructor fixes the context, the target view model and
 * loadType. run then picks one branch by loadType, locates the file through the BundleRepository
 * singleton, initialises that repository on first use, reads the content and hands it on. Cluster
 * groups, POIs and translations go to view-model callbacks, the package string is written to
 * currentFilter, and icon JSON is stored on the view model's graph. Every exception is logged and
 * swallowed, so a missing file or a failed read delivers nothing to the view model.
 */
package app.galsatro;

import logging.AppLog;

import android.content.Context;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.transit.RouteLeg;
import app.viewmodel.RouteViewModel;

// loadType selects which map data file is read and handed to the view model.
public final class FileLoadTask implements Runnable {

    /**
     * View model that receives the loaded data; it is touched only after a file has been found and
     * read.
     */
    public final RouteViewModel callback;
    /**
     * Source of the private "map" directory; when it is null, every branch skips its work and run
     * returns without touching the callback.
     */
    public final Context context;
    /**
     * 0 is cluster groups, 1 icons, 2 package and 3 POIs; any other value, including a negative
     * one, falls to the translations branch.
     */
    public final int loadType;

    /**
     * Only stores its arguments; nothing is read until run is called.
     */
    public FileLoadTask(Context context, RouteViewModel callback, int loadType) {
        this.loadType = loadType;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Exactly one branch runs per call, so each file type needs its own task instance.
        switch (loadType) {
            case 0:
                AppLog.debug("f4.c", "LoadClusterGroupsFromFile");
                if (context != null) {
                    AppLog.debug("f4.c", "LoadClusterGroupsFromFile != null");
                    try {
                        // getDir creates the directory if it does not exist yet, so on a first
                        // launch this still returns a directory and the search below simply finds
                        // nothing.
                        final File cache = context.getDir("map", Context.MODE_PRIVATE);
                        // Delivery depends on the file being present here: if findFile returns
                        // null or the file no longer exists, the branch ends silently with no
                        // callback.
                        final File file = BundleRepository.getInstance().findFile(cache, Pattern.compile("networkGroupings.json"));
                        if (file != null && file.exists()) {
                            AppLog.debug("f4.c", "has cluster group file");
                            // The timestamps bracket initialisation plus read, so the logged Time
                            // includes any first-time initialisation cost; for example, start 1000
                            // and finish 1250 log Time: 250.
                            long start = System.currentTimeMillis();
                            // The repository is initialised lazily and only when it is not yet
                            // loaded for this context, so later tasks skip straight to the read.
                            if (!BundleRepository.getInstance().isLoaded(context)) {
                                BundleRepository.getInstance().initialise(context);
                            }
                            final String networkData = BundleRepository.getInstance().readClusterGroups(context);
                            long finish2 = System.currentTimeMillis();

                            AppLog.debug("f4.c", "Start: " + start);
                            AppLog.debug("f4.c", "End: " + finish2);
                            AppLog.debug("f4.c", "Time: " + (finish2 - start));
                            // Called only after a read that did not throw; networkData is passed
                            // on as returned, with no null check.
                            callback.onClusterGroupsLoaded(networkData);
                        }
                    } catch (Exception e) {
                        // Failures in lookup, initialisation, reading or the callback itself all
                        // land here, and the view model is not told of the error.
                        AppLog.error("f4.c", "Error opening ClusterGroups [" + e.getMessage() + ']');
                        e.printStackTrace();
                    }
                }
                break;
            case 1:

                AppLog.debug("m2.b", "LoadIconsFromFile");
                if (context != null) {
                    try {
                        final File cache = context.getDir("map", Context.MODE_PRIVATE);
                        final File file = BundleRepository.getInstance().findFile(cache, Pattern.compile("icons.json"));
                        if (file != null && file.exists()) {
                            long start = System.currentTimeMillis();
                            if (!BundleRepository.getInstance().isLoaded(context)) {
                                BundleRepository.getInstance().initialise(context);
                            }
                            final String iconData = BundleRepository.getInstance().readIcons(context);
                            long finish2 = System.currentTimeMillis();

                            AppLog.debug("m2.b", "Start: " + start);
                            AppLog.debug("m2.b", "End: " + finish2);
                            AppLog.debug("m2.b", "Time: " + (finish2 - start));
                            // The graph is fetched before the null check on iconData, so getGraph
                            // runs even when there is nothing to store.
                            RouteLeg routeManager = callback.getGraph();
                            if (iconData != null) {
                                // Parsing has its own try, so malformed icon JSON is printed here
                                // rather than being logged as a read error by the outer catch.
                                try {
                                    JSONObject icons = new JSONObject(iconData);
                                    // Both keys must be present; an object with only one of them
                                    // leaves the graph's previous json untouched.
                                    if (icons.has("services") && icons.has("icons")) {
                                        AppLog.debug("c", "icon data set");
                                        routeManager.json = icons;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    } catch (Exception e) {
                        AppLog.error("m2.b", "Error reading Icons [" + e.getMessage() + ']');
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                AppLog.debug("m2.b", "LoadPackageFromFile");
                if (context != null) {
                    try {
                        final File cache = context.getDir("map", Context.MODE_PRIVATE);
                        final File file = BundleRepository.getInstance().findFile(cache, Pattern.compile("package.json"));
                        if (file != null && file.exists()) {
                            AppLog.debug("m2.b", "has ppackage file");
                            long start = System.currentTimeMillis();
                            if (!BundleRepository.getInstance().isLoaded(context)) {
                                BundleRepository.getInstance().initialise(context);
                            }
                            final String packageData = BundleRepository.getInstance().readPackage(context);
                            long finish2 = System.currentTimeMillis();

                            AppLog.debug("m2.b", "Start: " + start);
                            AppLog.debug("m2.b", "End: " + finish2);
                            AppLog.debug("m2.b", "Time: " + (finish2 - start));
                            // The whole package content is written to the debug log.
                            AppLog.debug("c", "package data loaded [" + packageData + ']');
                            // Unlike the other branches, this assigns a field directly instead of
                            // calling a view-model method, so this code notifies no listener.
                            callback.currentFilter = packageData;
                        }
                    } catch (Exception e) {
                        AppLog.error("m2.b", "Error reading Package [" + e.getMessage() + ']');
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                AppLog.debug("I1.f", "LoadPoisFromFile");
                if (context != null) {
                    try {
                        final File cache = context.getDir("map", Context.MODE_PRIVATE);
                        final File file = BundleRepository.getInstance().findFile(cache, Pattern.compile("pois.json"));
                        if (file != null && file.exists()) {
                            AppLog.debug("I1.f", "has poi file");
                            long start = System.currentTimeMillis();
                            if (!BundleRepository.getInstance().isLoaded(context)) {
                                BundleRepository.getInstance().initialise(context);
                            }
                            final String poiData = BundleRepository.getInstance().readPois(context);
                            long finish2 = System.currentTimeMillis();

                            AppLog.debug("I1.f", "Start: " + start);
                            AppLog.debug("I1.f", "End: " + finish2);
                            AppLog.debug("I1.f", "Time: " + (finish2 - start));
                            // POI data is forwarded unparsed, and interpreting it is left to the
                            // view model.
                            callback.onPoisLoaded(poiData);
                        }
                    } catch (Exception e) {
                        AppLog.error("I1.f", "Error reading POIS [" + e.getMessage() + ']');
                        e.printStackTrace();
                    }
                }
                break;
            // Reached for any loadType outside 0 to 3.
            default:
                AppLog.debug("Y0.e", "LoadTranslationsFromFile");
                if (context != null) {
                    try {
                        final File cache = context.getDir("map", Context.MODE_PRIVATE);
                        final File file = BundleRepository.getInstance().findFile(cache, Pattern.compile("translations.json"));
                        if (file != null && file.exists()) {
                            AppLog.debug("Y0.e", "has translation file");
                            long start = System.currentTimeMillis();
                            if (!BundleRepository.getInstance().isLoaded(context)) {
                                BundleRepository.getInstance().initialise(context);
                            }
                            final String translationData = BundleRepository.getInstance().readTranslations(context);
                            long finish2 = System.currentTimeMillis();

                            AppLog.debug("Y0.e", "Start: " + start);
                            AppLog.debug("Y0.e", "End: " + finish2);
                            AppLog.debug("Y0.e", "Time: " + (finish2 - start));
                            // Translation text is forwarded exactly as the repository returned it.
                            callback.onTranslationsLoaded(translationData);
                        }
                    } catch (Exception e) {
                        AppLog.error("Y0.e", "Error opening Translations [" + e.getMessage() + ']');
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
