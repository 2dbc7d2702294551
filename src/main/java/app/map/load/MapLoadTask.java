/*
 * Runs one deferred action chosen by kind. Kinds 0 to 2 put a route, search or navigation request
 * into a new builder and send it with a callback. Kind 3 parses transit network text into a
 * routing graph; if that fails, it blacklists the active map version and installs a fallback
 * bundle. Kinds 4 and 5 update state LiveData for onboarding and saved recents, and any other kind
 * hands payload and extra to a BiConsumer. Target, payload and extra are untyped, so each kind
 * depends on its creator passing objects of the matching types.
 */
package app.map.load;

import logging.AppLog;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.util.BiConsumer;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.onboarding.OnboardingManager;

import app.galsatro.BundleRepository;
import app.map.MapManager;
import app.support.MultiRoleHandler;
import app.transit.TransitNetworkParser;
import app.util.EventCounter;
import app.viewmodel.RouteViewModel;
import app.viewmodel.StateViewModel;
import routing.RoutingGraph;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import org.json.JSONArray;
import org.json.JSONException;

import requests.NavigationRequest;
import requests.MapRequestBuilder;
import requests.MapRequests;
import requests.SearchRequest;
import requests.ResponseCallback;
import requests.RouteRequest;

/**
 * Runnable that performs one of several deferred actions, selected by {@code kind}.
 */
public final class MapLoadTask implements Runnable {

    /**
     * Selects the branch in run and decides how target, payload and extra are cast, so a kind that
     * does not match its objects fails with ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    /**
     * Kind is the last parameter, after the owner and the two arguments stored as payload and
     * extra.
     */
    public MapLoadTask(Object owner, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.target = owner;
        this.payload = arg1;
        this.extra = arg2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MapRequestSender sender = (MapRequestSender) this.target;
                // Calling getClass() throws NullPointerException on a null target before any
                // builder is created.
                sender.getClass();
                // Each run gets its own builder from MapRequests, and only the route is set on it
                // before sending.
                MapRequestBuilder builder = MapRequests.newBuilder();
                builder.setRoute((RouteRequest) this.payload);
                sender.send(builder, (ResponseCallback) this.extra);
                break;
            // Same as kind 0, but with a search request.
            case 1:
                MapRequestSender sender2 = (MapRequestSender) this.target;
                sender2.getClass();
                MapRequestBuilder builder2 = MapRequests.newBuilder();
                builder2.setSearch((SearchRequest) this.payload);
                sender2.send(builder2, (ResponseCallback) this.extra);
                break;
            // Same as kind 0, but with a navigation request.
            case 2:
                MapRequestSender sender3 = (MapRequestSender) this.target;
                sender3.getClass();
                MapRequestBuilder builder3 = MapRequests.newBuilder();
                builder3.setNavigation((NavigationRequest) this.payload);
                sender3.send(builder3, (ResponseCallback) this.extra);
                break;
            // Nothing happens unless both the network text and the context are non-null; any
            // exception from the parser or the loaders starts the revert path.
            case 3:
                RouteViewModel routeViewModel = (RouteViewModel) this.target;
                routeViewModel.getClass();
                String str = (String) this.payload;
                if (str != null) {
                    Context context = (Context) this.extra;
                    if (context != null) {
                        try {
                            TransitNetworkParser parser = new TransitNetworkParser(4);
                            RoutingGraph parsed = parser.parseNetwork(str);

                            // The graph is posted before the loaders run, so observers already
                            // hold the new configuration if a later loader throws and the revert
                            // starts.
                            routeViewModel.getRouteConfig().postValue(parsed);
                            parsed.config.json.optBoolean("is_chinese", false);

                            // The three loaders run in this order with the same context, and a
                            // failure in any of them skips the ones after it.
                            routeViewModel.loadStationData(context);
                            routeViewModel.preloadCaches(context);
                            routeViewModel.loadSecondaryData(context);
                        } catch (Exception e) {
                            // Map data could not be opened: blacklist the active version and revert to another bundle
                            AnalyticsManager.getInstance().logEvent("WARN_map_open_failed");
                            e.printStackTrace();
                            AppLog.warn("c", "onNetworkDataLoaded REVERT MAP");
                            MapManager instance = MapManager.getInstance();
                            MapManager.getInstance().getClass();
                            BundleRepository repository = BundleRepository.getInstance();
                            repository.getClass();
                            // The active city identifier is read from the ota_prefs preferences
                            // and is null if none was stored.
                            String selectedIdentifier = context.getSharedPreferences("ota_prefs", 0).getString("active_city", null);
                            MapManager.getInstance().getClass();
                            String mapVersion = MapManager.getMapVersion(context);
                            // This handler, built with the view model and context, receives the
                            // final outcome of the revert: loaded after a successful install, or
                            // failed with a reason.
                            MultiRoleHandler callback = new MultiRoleHandler(21, routeViewModel, context, false);

                            instance.getClass();
                            AppLog.debug("Y0.e", "blacklist version [" + mapVersion + "]");

                            BundleRepository repository2 = BundleRepository.getInstance();
                            repository2.getClass();
                            // Marks the version read above as blacklisted for this city before a
                            // replacement is looked up.
                            BundleRepository.blacklist(context, selectedIdentifier, mapVersion);

                            BundleRepository repository3 = BundleRepository.getInstance();
                            repository3.getClass();
                            String reverted = BundleRepository.findRevertVersion(context, selectedIdentifier);

                            AppLog.debug("Y0.e", "blacklist complete. revert to version [" + reverted + "]");

                            // If no version can be reverted to, bundles are copied from the
                            // packaged assets and the lookup is done again below.
                            if (reverted == null) {
                                AppLog.debug("Y0.e", "blacklist - no bundles, copy from assets");
                                BundleRepository repository4 = BundleRepository.getInstance();
                                repository4.getClass();
                                BundleRepository.copyFromAssets(context);
                            }

                            BundleRepository repository5 = BundleRepository.getInstance();
                            repository5.getClass();
                            String fallback = BundleRepository.findRevertVersion(context, selectedIdentifier);
                            AppLog.debug("Y0.e", "blacklist complete. revert to version [" + fallback + "]");

                            // The install's completion and failure are passed on to the handler;
                            // if no version exists even after the asset copy, the failure is
                            // reported directly.
                            if (fallback != null) {
                                AppLog.debug("Y0.e", "blacklist - install reverted version [" + fallback + "]");
                                BundleRepository repository6 = BundleRepository.getInstance();
                                repository6.getClass();
                                BundleRepository.installVersion(context, selectedIdentifier, fallback, new app.galsatro.ResultListener() {
                                    @Override public void onResult(String reason) { callback.onDataFailed(reason); }
                                    @Override public void onComplete() { callback.onDataLoaded(); }
                                });
                            } else {
                                AppLog.debug("Y0.e", "blacklist but no bundles available to revert to");
                                callback.onDataFailed("no bundles available!");
                            }
                        }
                    }
                }
                break;
            // Posts true to isLoading when the user has not yet seen onboarding and false
            // otherwise, using the context passed as extra.
            case 4:
                StateViewModel stateViewModel = (StateViewModel) this.target;
                stateViewModel.getClass();
                OnboardingManager onboardingManager = (OnboardingManager) this.payload;
                boolean result = !onboardingManager.hasUserSeenOnboarding((Context) this.extra);
                AppLog.debug("f", "checkOnboardingStatus [" + result + "]");
                stateViewModel.isLoading.postValue(result);
                break;
            // Unlike the other kinds, the context comes in as payload and the station id as extra.
            case 5:
                Context context = (Context) this.payload;
                StateViewModel stateViewModel2 = (StateViewModel) this.target;
                stateViewModel2.getClass();
                String stationId = (String) this.extra;
                // A null station id leaves both the recents and the saved routes unchanged.
                if (stationId != null) {
                    EventCounter.getStationInstance().getClass();
                    AppLog.debug("f", "remove = " + stationId);
                    // Reads the saved recents array, removes the station and writes the array
                    // back; a JSON error is only printed, and the LiveData is still refreshed
                    // below.
                    try {
                        JSONArray recents = EventCounter.getSavedRecents(context);
                        EventCounter.removeRecent(recents, stationId);
                        EventCounter.saveRecents(context, recents);
                        AppLog.debug("f", "saved = " + EventCounter.getSavedRecents(context));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    MutableLiveData liveData = stateViewModel2.getSavedRoutes(context);
                    EventCounter.getStationInstance().getClass();
                    // Publishes the recent station ids, read again from storage, through the saved
                    // routes LiveData.
                    liveData.postValue(EventCounter.getRecentStationIds(context));
                }
                break;
            // Any kind not matched above, negative values included, casts target to a BiConsumer
            // and passes payload as a String and extra as a ConfigContainer.
            default:
                ((BiConsumer) this.target).accept((String) this.payload, (ConfigContainer) this.extra);
                break;
        }
    }
}
