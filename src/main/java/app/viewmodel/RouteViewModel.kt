/*
 * Keeps the route-picking state for the map screens in LiveData holders, most of them created on
 * first access. It also starts the background loads behind loadHotels, loadNetwork,
 * loadTranslations and loadEvents. Each load method first makes sure a shared singleton exists,
 * then runs a task on a new single-thread executor. The on...Loaded methods parse the JSON text
 * they receive into shared stores: cluster groups, POI data and translations. Selection edits
 * build a new ClusterState and publish it instead of changing the current one. Many methods are
 * second names for the same LiveData, so a value set under one name is seen under all of them.
 */
package app.viewmodel

import app.misc.AdConsentHelper
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.support.MultiRoleHandler
import app.galsatro.FileLoadTask
import app.support.StationUtils
import app.transit.ClusterPair
import app.transit.RouteLeg
import app.transit.Route
import app.transit.TransitNetworkParser
import clusterdata.ClusterService
import clustergroups.CallLimiter
import consent.GdprConsent
import app.util.EventCounter
import loaders.LoaderRegistry
import logging.AppLog
import app.async2.MapLoadTask
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import routing.Router
import routing.RoutingGraph
import translation.TranslationStore
import java.util.Locale
import java.util.concurrent.Executors

class RouteViewModel : ViewModel() {

    /**
     * The routing graph. getRoute passes its current value to Router, so a route can only be found
     * after a graph has been set here.
     */
    @JvmField var map_data: MutableLiveData<RoutingGraph>? = null
    /**
     * Created on the first getClusterMap() call. onPoisLoaded stores the POI JSON in it, and
     * getStationGraph returns it without creating it.
     */
    @JvmField var clusterMap: TransitNetworkParser? = null
    /**
     * Created with false by the first onPoisLoaded call, which then posts true to it.
     */
    @JvmField var isClusterProcessDone: MutableLiveData<Boolean>? = null
    /**
     * getLast_split turns null into an empty string and keeps that string.
     */
    @JvmField var last_split: String? = null
    @JvmField var route_graph: RouteLeg? = null
    /**
     * Set from TranslationStore.getInstance() on the first onTranslationsLoaded call.
     */
    @JvmField var translationStore: TranslationStore? = null
    /**
     * Taken from CallLimiter.instance on the first onClusterGroupsLoaded call; that instance is
     * created there if it is missing.
     */
    @JvmField var clusterGroups: CallLimiter? = null
    @JvmField var minZoomLevel: MutableLiveData<Any?>? = null
    @JvmField var lst_pois: MutableLiveData<Any?>? = null
    @JvmField var route_codes: MutableLiveData<ArrayList<Any?>>? = null
    /**
     * Backs getClusterState() and all its aliases. restoredState() reads this field without
     * creating it.
     */
    @JvmField var route_items: MutableLiveData<ClusterState>? = null
    @JvmField var routeLeg: RouteLeg? = null
    /** Set when the step-by-step guide has reached the last stop. */
    @JvmField var atDestination = false
    @JvmField var calledOnce = false
    /**
     * Has no value at first. clearMap() sets it to TO, and swapOrigins() switches it while only
     * one end is chosen.
     */
    @JvmField var routeMode: MutableLiveData<Direction> = MutableLiveData()
    @JvmField var lastOrigin: ClusterPair? = null
    /**
     * Backs getActionState(). getRoute(), getNetworkStatus(), getSelectedItem() and actionState
     * all return this same holder.
     */
    @JvmField var carpet_contract: MutableLiveData<Any?>? = null

    /**
     * Publishes an empty state with both ends null and sets picking back to TO. It uses setValue,
     * so it must run on the main thread.
     */
    fun clearMap() {
        getClusterState()!!.value = ClusterState()
        getRouteMode().setValue(Direction.TO)
    }

    /**
     * Tells the StateViewModel ACTION_CLEAR first, then publishes a copy of the current ends with
     * one end removed. With point TO, from is kept and to is dropped. Any other point, null
     * included, drops from. A current value must exist, or the !! throws.
     */
    fun clear(stateViewModel: StateViewModel, point: Direction?) {
        stateViewModel.getNetworkStatus().setValue(MapAction.ACTION_CLEAR)
        // A fresh state is built, so the object that observers already received is not changed in
        // place.
        val n = ClusterState()
        n.from = getClusterState()!!.value!!.from
        n.to = getClusterState()!!.value!!.to

        if (point == Direction.TO) {
            n.to = null
        } else {
            n.from = null
        }
        getClusterState()!!.value = n
    }

    /**
     * Created with an empty list on first use.
     */
    fun getClusterItems(): MutableLiveData<ArrayList<Any?>>? {
        if (route_codes == null) {
            route_codes = MutableLiveData<ArrayList<Any?>>(ArrayList<Any?>())
        }
        return route_codes
    }

    /**
     * Created holding an empty ClusterState on first use, so its value is non-null unless someone
     * sets null.
     */
    fun getClusterState(): MutableLiveData<ClusterState> {
        if (route_items == null) {
            route_items = MutableLiveData<ClusterState>(ClusterState())
        }
        return route_items!!
    }

    /**
     * Returns null when there is no state or no origin. Otherwise it asks the state for the
     * origin's name.
     */
    fun getFromName(): String? {

        if (getClusterState()!!.value == null) {
            return null
        }

        if (getClusterState()!!.value!!.from == null) {
            return  null
        }
        return getClusterState()!!.value!!.fromName()

    }

    /**
     * Same checks as getFromName, but for the destination end.
     */
    fun getToName(): String? {

        if (getClusterState()!!.value == null) {
            return null
        }

        if (getClusterState()!!.value!!.to == null) {
            return  null
        }
        return getClusterState()!!.value!!.toName()

    }

    /**
     * The chosen ends of the route, the same LiveData as getClusterState().
     */
    fun getRouteSelection(): MutableLiveData<ClusterState> = getClusterState()!!

    /**
     * The route on show in the result card (set from getClusterItems() when a result arrives), or
     * null.
     */
    fun getActionState(): MutableLiveData<Any?> {
        // Created with no value on first use. It stays empty until a route is set.
        if (carpet_contract == null) {
            carpet_contract = MutableLiveData<Any?>()
        }
        return carpet_contract!!
    }

    fun getGraph(): RouteLeg? {
        // The RouteLeg instance is looked up once, then cached in route_graph.
        if (route_graph == null) {
            route_graph = RouteLeg.getInstance()
        }
        return route_graph
    }

    fun getRouteConfig(): MutableLiveData<RoutingGraph> {
        // Created with no value, so getClusterGraph() returns null until the graph is posted here.
        if (map_data == null) {
            map_data = MutableLiveData<RoutingGraph>()
        }
        return map_data!!
    }

    fun getGraphData(): MutableLiveData<RoutingGraph> = getRouteConfig()

    /** Computes the route between the chosen ends again, off the main thread (TaskRunner 12 posts it to getClusterItems()). */
    fun recalculate() {
        // Each call makes a new executor, so calls made close together may run at the same time.
        Executors.newSingleThreadExecutor().execute(app.async.TaskRunner(this, 12))
    }

    fun getLast_split(): String {
        // Null becomes an empty string, so callers never get null.
        if (last_split == null) {
            last_split = ""
        }
        return last_split!!
    }

    fun getClusterMap(): TransitNetworkParser {
        if (clusterMap == null) {
            // Created once and reused, so POI data stored by onPoisLoaded is seen through
            // getPoiStore() and getClusterMap().
            clusterMap = TransitNetworkParser(0)
        }
        return clusterMap!!
    }

    /**
     * Builds a Router over the current graph, finds the path between the two ends' ids, and turns
     * it into a Route with StationUtils.toRouteRun. Any exception is printed and gives null. For
     * example, a null from end fails at the !! and returns null.
     */
    fun getRoute(from: ClusterPair?, to: ClusterPair?): Route? {
        AppLog.debug("c", "getRoute called")
        try {
            return StationUtils.toRouteRun(from, to, Router(getRouteConfig().value).getRoute(from!!.id, to!!.id))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getMinZoomLevel(): MutableLiveData<Any?> {
        if (minZoomLevel == null) {
            minZoomLevel = MutableLiveData<Any?>()
        }
        return minZoomLevel!!
    }

    fun getRouteMode() : MutableLiveData<Direction>{
        // routeMode is declared non-null, so this only returns the existing holder.
        if (routeMode == null) {
            routeMode = MutableLiveData<Direction>()
        }
        return routeMode!!
    }

    /**
     * Makes sure GdprConsent.instance exists, then runs a FileLoadTask for this view model on a
     * new executor.
     */
    fun loadHotels(context: Context) {
        LoaderRegistry.getInstance()
        if (GdprConsent.instance == null) {
            GdprConsent.instance = GdprConsent()
        }
        val executor = Executors.newSingleThreadExecutor()
        Handler(Looper.getMainLooper())
        executor.execute(FileLoadTask(context, this, 0))
    }

    /**
     * Starts three loads. Each runs on its own executor, so they run side by side and may finish
     * in any order. Before each task starts, its shared singleton is created if missing:
     * LoaderRegistry.networkInstance, AdConsentHelper.networkInstance, and
     * GdprConsent.networkInstance.
     */
    fun loadNetwork(context: Context) {
        LoaderRegistry.getInstance()
        AppLog.info("c", "loadNetwork " + LoaderRegistry.networkInfo(context))

        LoaderRegistry.getInstance()
        if (LoaderRegistry.networkInstance == null) {
            LoaderRegistry.networkInstance = LoaderRegistry(5)
        }
        val executor = Executors.newSingleThreadExecutor()
        Handler(Looper.getMainLooper())
        executor.execute(FileLoadTask(context, this, 4))

        LoaderRegistry.getInstance()
        if (AdConsentHelper.networkInstance == null) {
            AdConsentHelper.networkInstance = AdConsentHelper(3)
        }
        val executor1 = Executors.newSingleThreadExecutor()
        Handler(Looper.getMainLooper())
        executor1.execute(FileLoadTask(context, this, 1))

        LoaderRegistry.getInstance()
        // The MapLoadTask reports through this handler, which holds this view model and the
        // context.
        val listener = MultiRoleHandler(22, this, context)
        if (GdprConsent.networkInstance == null) {
            GdprConsent.networkInstance = GdprConsent()
        }
        val executor2 = Executors.newSingleThreadExecutor()
        Handler(Looper.getMainLooper())
        executor2.execute(MapLoadTask(6, context, listener))
    }

    /**
     * Makes sure AdConsentHelper.instance exists, then runs a FileLoadTask on a new executor.
     */
    fun loadTranslations(context: Context) {
        LoaderRegistry.getInstance()
        if (AdConsentHelper.instance == null) {
            AdConsentHelper.instance = AdConsentHelper(4)
        }
        val executor = Executors.newSingleThreadExecutor()
        Handler(Looper.getMainLooper())
        executor.execute(FileLoadTask(context, this, 2))
    }

    /**
     * Makes sure EventCounter.instance exists, then runs a FileLoadTask on a new executor.
     */
    fun loadEvents(context: Context) {
        LoaderRegistry.getInstance()
        if (EventCounter.instance == null) {
            EventCounter.instance = EventCounter(5)
        }
        val executor = Executors.newSingleThreadExecutor()
        Handler(Looper.getMainLooper())
        executor.execute(FileLoadTask(context, this, 3))
    }

    /**
     * Reads the "clusters" object. Each key whose value is an array becomes a list of
     * ClusterService holding code, mode and services. For example,
     * {"clusters":{"A":[{"code":"X","mode":"m"}],"B":5}} gives a map with only "A" and one
     * service; "B" is skipped. Null data leaves the existing groupMap untouched.
     */
    fun onClusterGroupsLoaded(data: String?) {
        if (this.clusterGroups == null) {
            if (CallLimiter.instance == null) {
                CallLimiter.instance = CallLimiter()
            }
            this.clusterGroups = CallLimiter.instance
        }
        val groups = this.clusterGroups!!
        if (data != null) {
            AppLog.info("w", "Cluster Group data $data")
            // The old map is replaced before parsing. If the text is malformed, the JSONException
            // is caught and the map keeps only the keys read before the error.
            groups.groupMap = HashMap()
            try {
                val clusters = JSONObject(data).optJSONObject("clusters")
                if (clusters != null) {
                    val keys = clusters.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // Only array entries are read as cluster lists
                        if (clusters.opt(key) is JSONArray) {
                            val list = ArrayList<ClusterService>()
                            val array = clusters.opt(key) as JSONArray
                            for (i in 0 until array.length()) {
                                val code = array.optJSONObject(i).optString("code")
                                val services = array.optJSONObject(i).optJSONArray("services")
                                val mode = array.optJSONObject(i).optString("mode")
                                val service = ClusterService(4)
                                service.code = code
                                service.mode = mode
                                service.services = services
                                list.add(service)
                            }
                            groups.groupMap!!.put(key, list)
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stores the whole JSON as poiData only when it has a "pois" key. Whether the data is null,
     * fails to parse or lacks that key, both flags are still posted true, so waiting observers go
     * on.
     */
    fun onPoisLoaded(data: String?) {
        AppLog.info("c", "poi data loaded [$data]")
        val parser = getClusterMap()
        if (data != null) {
            try {
                val json = JSONObject(data)
                if (json.has("pois")) {
                    AppLog.info(parser.tag, "poi data set")
                    parser.poiData = json
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (isClusterProcessDone == null) {
            isClusterProcessDone = MutableLiveData<Boolean>(false)
        }
        // postValue is used, so this callback can run off the main thread.
        isClusterProcessDone!!.postValue(true)
        poiLoaded?.postValue(true)
    }

    /**
     * Reads "secondary" and then the optional "translations" object into the store. getString
     * throws when "secondary" is missing; the exception is caught, so nothing changes and
     * translations are left as they were. For example,
     * {"secondary":"fra","translations":{"a":"b"}} gives secondaryLanguage "fra" and translations
     * {a=b}.
     */
    fun onTranslationsLoaded(data: String?) {
        if (translationStore == null) {
            translationStore = TranslationStore.getInstance()
        }
        val store = translationStore!!
        AppLog.info("l", "translation start loading into memory ")
        if (data != null) {
            try {
                val json = JSONObject(data)
                val secondary = json.getString("secondary")
                AppLog.info("l", "secondary = $secondary")
                // The code's length only picks which locale form is logged. The code is stored
                // whatever its length.
                if (secondary != null && secondary.length == 3) {
                    AppLog.info("l", "3 digit secondary code is $secondary")
                    AppLog.info("l", "current locale is " + Locale.getDefault().getISO3Language())
                } else if (secondary != null && secondary.length == 2) {
                    AppLog.info("l", "2 digit secondary code is $secondary")
                    AppLog.info("l", "current locale is " + Locale.getDefault().getLanguage())
                }
                store.secondaryLanguage = secondary
                if (json.has("translations")) {
                    AppLog.info("l", "reading translations")
                    val translations = json.getJSONObject("translations")
                    // A fresh map replaces the old one only when "translations" is present.
                    // Without it, the earlier map stays.
                    store.translations = HashMap<String, String>()
                    val keys = translations.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        (store.translations as HashMap<String, String>).put(key, translations.getString(key))
                    }
                } else {
                    AppLog.info("l", "no translations provided")
                }
            } catch (e: Exception) {
                AppLog.error("l", "exception reading translations")
                e.printStackTrace()
            }
        }
        AppLog.info("l", "translation loaded into memory")
    }

    /**
     * Needs a current value. If either end is missing, picking switches to the other end; any mode
     * other than FROM, including none, becomes FROM. If both ends are set, a new state is
     * published with from and to swapped.
     */
    fun swapOrigins() {

        if (getClusterState()!!.value!!.from == null || getClusterState()!!.value!!.to == null) {
            // Only one end is set: switch which end is being picked
            if(getRouteMode().getValue() === Direction.FROM)getRouteMode().setValue(Direction.TO)
                else  getRouteMode().setValue(Direction.FROM)
        } else {
            val swapped = ClusterState()
            swapped.to = getClusterState()!!.value!!.from
            swapped.from = getClusterState()!!.value!!.to
            getClusterState()!!.value = swapped
        }

    }

    // Names the map screens use (MapFragment, GeoMapFragment and their tasks).

    /** The route on show. */
    @Suppress("UNCHECKED_CAST")
    fun getRoute(): MutableLiveData<Route> = getActionState() as MutableLiveData<Route>

    /**
     * Returns the same holder as getRoute(), which is carpet_contract.
     */
    fun getNetworkStatus(): MutableLiveData<Route> = getRoute()

    /** The network graph; null until it is loaded. */
    fun getRouteProgressValue(): MutableLiveData<RoutingGraph> = getRouteConfig()

    /**
     * The current graph, or null before one is set.
     */
    fun getClusterGraph(): RoutingGraph? = getRouteConfig().value

    /**
     * Returns the field directly, so it is null until getClusterMap() or onPoisLoaded has created
     * it.
     */
    fun getStationGraph(): TransitNetworkParser? = clusterMap

    /** The chosen origin's code, or null. */
    fun getConfigJsonValue(): String? = getRouteSelection().value?.getFrom()

    /** The chosen destination's code, or null. */
    fun getRetryCountValue(): String? = getRouteSelection().value?.getTo()

    fun getMarkerCount(): MutableLiveData<ClusterState> = getRouteSelection()

    /** A new selection with the current ends, to change and publish. */
    fun copySelection(): ClusterState {
        // The ends are copied only when a selection exists. Otherwise both stay null.
        val copy = ClusterState()
        val current = getRouteSelection().value
        if (current != null) {
            copy.from = current.from
            copy.to = current.to
        }
        return copy
    }

    fun getSelectionCopy(): ClusterState = copySelection()

    fun clearEndpoint(stateViewModel: StateViewModel, point: Direction?) = clear(stateViewModel, point)

    fun getPoiStore(): TransitNetworkParser = getClusterMap()

    /** Loads the network graph (MapFragment's load complete step). */
    fun load(context: Context?) = loadNetwork(context!!)

    /** The route selection. */
    fun routeState(): MutableLiveData<ClusterState> = getClusterState()!!

    /** The route selection kept from before a config change: holds a value only if one was made before. */
    fun restoredState(): MutableLiveData<ClusterState> = route_items ?: MutableLiveData()

    // Second names the home shell uses (held/NOTES-viewmodel-members.md).
    fun getRoutingGraph(): MutableLiveData<RoutingGraph> = getRouteConfig()

    /**
     * These names return the same objects as the methods they call, so observers under either name
     * see the same values.
     */
    fun getDirection(): MutableLiveData<Direction> = getRouteMode()

    fun swapEndpoints() = swapOrigins()

    fun getFromStation(): String? = getFromName()

    fun getToStation(): String? = getToName()

    /** The route on show and the routes found, under the names the home shell clears them by. */
    fun getSelectedItem(): MutableLiveData<Any?> = getActionState()

    fun getSelectedItems(): MutableLiveData<ArrayList<Any?>> = getClusterItems()!!

    /** Clears the end being picked (HomeActivity, back from the route card). */
    fun updateSelection(stateViewModel: StateViewModel?, point: Direction?) {
        // With a null StateViewModel, nothing is cleared.
        if (stateViewModel != null) clear(stateViewModel, point)
    }

    /** Clears both ends (back from the station card; closing the route or step-through). */
    fun clearStation() = clearMap()

    fun reset() = clearMap()

    /**
     * The JVM name keeps this property's getter from clashing with the getActionState() method,
     * which has the same Java signature.
     */
    @get:JvmName("actionStateLiveData")
    val actionState: MutableLiveData<Any?> get() = getActionState()

    /**
     * Renamed for the same reason, so it does not clash with getRouteSelection().
     */
    @get:JvmName("routeSelectionLiveData")
    val routeSelection: MutableLiveData<ClusterState> get() = getRouteSelection()

    /** The step-through's loaded leg, cleared with the route when the route is closed. */
    @JvmField var loadState: MutableLiveData<Any?> = MutableLiveData()

    /** True once the POI data is in (onPoisLoaded); HomeActivityObserver moves old favourites then. */
    @JvmField var poiLoaded: MutableLiveData<Boolean>? = MutableLiveData(false)

    /** An empty selection to fill and publish. */
    fun newClusterState(): ClusterState = ClusterState()

    /** "map package info": the bundle's package.json text (FileLoadTask kind 2). */
    @JvmField var currentFilter: String? = null

    // The loads that follow the network (app.map.load.MapLoadTask): cluster groups, the package
    // and the POIs.
    fun loadStationData(context: Context) = loadHotels(context)

    /**
     * Another name for loadTranslations.
     */
    fun preloadCaches(context: Context) = loadTranslations(context)

    /**
     * Another name for loadEvents.
     */
    fun loadSecondaryData(context: Context) = loadEvents(context)

    /** Whether the route interchanges are shown (the debug screen turns it on). */
    @JvmField var busyState: MutableLiveData<Boolean> = MutableLiveData(false)

    /** A finished map install; the debug screen clears it before the activity is recreated. */
    @JvmField var installEvent: MutableLiveData<Any?>? = null

    fun getInstallEvent(): MutableLiveData<Any?> {
        // Created with no value on first use. It holds a value only once something posts to it.
        if (installEvent == null) {
            installEvent = MutableLiveData<Any?>()
        }
        return installEvent!!
    }
}
