package app.viewmodel

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvovio.isubway.advertising.AdState
import eventbus.Bus
import eventbus.EventScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLog
import metadata.ApiMetadataTask
import org.json.JSONArray
import org.json.JSONObject
import app.map.load.MapLoadTask
import app.util.EventCounter
import routing.RoutingGraph
import scheduling.DelayedTask
import java.util.concurrent.Executors

/**
 * Holds UI and network state as LiveData, each created lazily with its default value on first
 * getter call. Setters on these objects must run on the main thread unless postValue is used.
 */
class StateViewModel : ViewModel() {

    /**
     * Event collection is tied to viewModelScope, so the job is cancelled when this ViewModel is
     * cleared.
     */
    @JvmField val eventScope = EventScope().apply {
        tag = EventScope::class.java.simpleName
        scope = viewModelScope
    }

    @JvmField var  routeProgress: MutableLiveData<Int>? = null
    @JvmField var  selectedStation: MutableLiveData<Any?>? = null
    @JvmField var  sliderValue: MutableLiveData<Int>? = null
    @JvmField var  pendingResults: MutableLiveData<Any?>? = null
    @JvmField var  isLoading: MutableLiveData<Boolean>? = null
    @JvmField var  networkStatus: MutableLiveData<MapAction>? = null
    @JvmField var  isOffline: MutableLiveData<Boolean>? = null
    @JvmField var  mapType: MutableLiveData<Int>? = null
    @JvmField var  loadedCount: MutableLiveData<Any?>? = null
    @JvmField var  markerCount: MutableLiveData<Int>? = null
    @JvmField var  zoomIndex: MutableLiveData<Int>? = null
    @JvmField var  configJson: MutableLiveData<JSONObject>? = null
    @JvmField var  selectedRoute: MutableLiveData<Any?>? = null
    @JvmField var  lineCount: MutableLiveData<Int>? = null
    @JvmField var  isBusy: MutableLiveData<Boolean>? = null
    @JvmField var  savedRoutes: MutableLiveData<ArrayList<Any>>? = null
    @JvmField var  mapReady: MutableLiveData<Boolean>? = null
    @JvmField var  connectionType: MutableLiveData<ConnectionType>? = null
    @JvmField var  errorMessage: MutableLiveData<Any?>? = null
    @JvmField var  isRefreshing: MutableLiveData<Boolean>? = null
    @JvmField var  selectedTab: MutableLiveData<Int>? = null
    @JvmField var  queuedCount: MutableLiveData<Int>? = null
    @JvmField var  stepCount: MutableLiveData<Int>? = null
    @JvmField var  distance: MutableLiveData<Float>? = null
    @JvmField var  stationIndex: MutableLiveData<Int>? = null
    @JvmField var  walkingSpeed: MutableLiveData<Float>? = null
    @JvmField var  totalCount: MutableLiveData<Int>? = null
    @JvmField var  bearing: MutableLiveData<Any?>? = null
    @JvmField var  tripMode: MutableLiveData<Int>? = null
    @JvmField var  retryCount: MutableLiveData<Int>? = null
    @JvmField var  minZoom: MutableLiveData<Any?>? = null
    @JvmField var  maxResults: MutableLiveData<Int>? = null
    @JvmField var  pageLimit: MutableLiveData<Int>? = null
    @JvmField var  zoomLevel: MutableLiveData<Any?>? = null
    @JvmField var  detailLevel: MutableLiveData<Any?>? = null
    @JvmField var  isFavorite: MutableLiveData<Boolean>? = null
    @JvmField var  batchSize: MutableLiveData<Int>? = null
    @JvmField var  sortOrder: MutableLiveData<Int>? = null
    @JvmField var  selectedIndex: MutableLiveData<Int>? = null
    @JvmField var  startIndex: MutableLiveData<Int>? = null
    @JvmField var  routeLimit: MutableLiveData<Int>? = null
    @JvmField var  mapTitle: MutableLiveData<String>? = null
    @JvmField var  searchRadius: MutableLiveData<Any?>? = null
    @JvmField var  stationIndexValue: MutableLiveData<Any?>? = null
    @JvmField var  opacity: MutableLiveData<Float>? = null
    @JvmField var  overlayAlpha: MutableLiveData<Float>? = null

    fun getSortOrder(): MutableLiveData<Int> {
        if (sortOrder == null) {
            sortOrder = MutableLiveData<Int>(0)
        }
        return sortOrder!!
    }

    fun getBatchSize(): MutableLiveData<Int> {
        if (batchSize == null) {
            batchSize = MutableLiveData<Int>(5)
        }
        return batchSize!!
    }

    fun getSelectedStation(): MutableLiveData<Any?> {
        if (selectedStation == null) {
            selectedStation = MutableLiveData<Any?>()
        }
        return selectedStation!!
    }

    /**
     * The default 0.4 matches getOverlayAlpha.
     */
    fun getOpacity(): MutableLiveData<Float> {
        if (opacity == null) {
            opacity = MutableLiveData<Float>()
            opacity!!.value = 0.4F
        }
        return opacity!!
    }

    fun getStepCount(): MutableLiveData<Int> {
        if (stepCount == null) {
            stepCount = MutableLiveData<Int>(0)
        }
        return stepCount!!
    }

    fun getDistance(): MutableLiveData<Float> {
        if (distance == null) {
            distance = MutableLiveData<Float>(0F)
        }
        return distance!!
    }

    fun getMaxResults(): MutableLiveData<Int> {
        if (maxResults == null) {
            maxResults = MutableLiveData<Int>(5)
        }
        return maxResults!!
    }

    fun getStationIndex(): MutableLiveData<Int> {
        if (stationIndex == null) {
            stationIndex = MutableLiveData<Int>(0)
        }
        return stationIndex!!
    }

    fun getSelectedIndex(): MutableLiveData<Int> {
        if (selectedIndex == null) {
            selectedIndex = MutableLiveData<Int>()
            selectedIndex!!.value = 0
        }
        return selectedIndex!!
    }

    fun getSelectedTab(): MutableLiveData<Int> {
        if (selectedTab == null) {
            selectedTab = MutableLiveData<Int>(0)
        }
        return selectedTab!!
    }

    fun getTripMode(): MutableLiveData<Int> {
        if (tripMode == null) {
            tripMode = MutableLiveData<Int>(0)
        }
        return tripMode!!
    }

    fun getRetryCount(): MutableLiveData<Int> {
        if (retryCount == null) {
            retryCount = MutableLiveData<Int>(0)
        }
        return retryCount!!
    }

    fun getIsRefreshing(): MutableLiveData<Boolean> {
        if (isRefreshing == null) {
            isRefreshing = MutableLiveData<Boolean>(false)
        }
        return isRefreshing!!
    }

    fun getSelectedRoute(): MutableLiveData<Any?> {
        if (selectedRoute == null) {
            selectedRoute = MutableLiveData<Any?>()
        }
        return selectedRoute!!
    }

    fun getIsFavorite(): MutableLiveData<Boolean> {
        if (isFavorite == null) {
            isFavorite = MutableLiveData<Boolean>(false)
        }
        return isFavorite!!
    }

    fun getConnectionType(): MutableLiveData<ConnectionType> {
        if (connectionType == null) {
            connectionType = MutableLiveData<ConnectionType>(ConnectionType.UNKNOWN)
        }
        return connectionType!!
    }

    /**
     * Each call launches a new collector and overwrites eventScope.job, so calling it while a job
     * is active leaves two receivers on the bus. Check isEventJobInactive() first. Every received
     * event goes into both the full list and the circular buffer.
     */
    fun startEventJob() {
        AppLog.info(eventScope.tag, "onEvent")
        eventScope.job = eventScope.scope.launch {
            eventScope.eventBus = Bus.getEventBusChannel()
            // The loop ends only on cancellation, because receive suspends until an event arrives.
            while (isActive)
                eventScope.eventBus.receive().apply {
                    eventScope.events.add(this)
                    eventScope.circularBuffer.add(this)
                    AppLog.info(eventScope.tag, "event: ${this.details} posted.")
                }
        }
    }

    /**
     * Runs ApiMetadataTask on a new single-thread executor that is never shut down. Results come
     * back through this model.
     */
    fun loadApiMetadata(context: Context, key: String) {
        val executor = Executors.newSingleThreadExecutor()
        Handler(Looper.getMainLooper())
        executor.execute(ApiMetadataTask(this, context, key, 5))
    }

    fun loadRoute(
        context: Context, routingGraph: RoutingGraph, neighborsKey: String, serviceKey: String)
            {
                val executor = Executors.newSingleThreadExecutor()
                Handler(Looper.getMainLooper())
                executor.execute { saveItem(context, routingGraph, neighborsKey, serviceKey) }
    }

    /**
     * True when no job has been started or the last one has finished or been cancelled. This is
     * the condition for starting startEventJob again.
     */
    fun isEventJobInactive(): Boolean = eventScope.job.let { it == null || it.isCompleted || it.isCancelled }

    fun getMapTitle(): MutableLiveData<String> {
        if (mapTitle == null) {
            mapTitle = MutableLiveData<String>("map")
        }
        return mapTitle!!
    }

    fun getMarkerCount(): MutableLiveData<Int> {
        if (markerCount == null) {
            markerCount = MutableLiveData<Int>(0)
        }
        return markerCount!!
    }

    fun getConfigJson(): MutableLiveData<JSONObject> {
        if (configJson == null) {
            configJson = MutableLiveData<JSONObject>(JSONObject())
        }
        return configJson!!
    }

    fun getZoomIndex(): MutableLiveData<Int> {
        if (zoomIndex == null) {
            zoomIndex = MutableLiveData<Int>(0)
        }
        return zoomIndex!!
    }

    fun getSliderValue(): MutableLiveData<Int> {
        if (sliderValue == null) {
            sliderValue = MutableLiveData<Int>(0)
        }
        return sliderValue!!
    }

    /**
     * Starts as false. If AdState is already ready it flips to true at once; otherwise this model
     * registers itself as AdState.listener and is expected to be told later. Registering replaces
     * any earlier listener.
     */
    fun getMapReady(): MutableLiveData<Boolean> {
        if (mapReady == null) {
            val data = MutableLiveData<Boolean>(false)
            mapReady = data
            // Either ads are ready already or this model waits to be told
            if(AdState.initialised) data.value= true
            else{
                AppLog.info("b" , "listenForReady")
                AdState.ad_sdk = this

            }

        }
        return mapReady!!
    }

    /** The same LiveData as getRouteProgress() and getPageLimit(), under the names AppServices reads. */
    val routeProgressValue: MutableLiveData<Int> get() = getRouteProgress()
    val currentStep: MutableLiveData<Int> get() = getPageLimit()

    fun getRouteProgress(): MutableLiveData<Int> {
        if (routeProgress == null) {
            routeProgress = MutableLiveData<Int>(0)
        }
        return routeProgress!!
    }

    fun getMapType(): MutableLiveData<Int> {
        if (mapType == null) {
            mapType = MutableLiveData<Int>(0)
        }
        return mapType!!
    }

    fun getZoomLevel(): MutableLiveData<Any?> {
        if (zoomLevel == null) {
            zoomLevel = MutableLiveData<Any?>()
        }
        return zoomLevel!!
    }

    fun getDetailLevel(): MutableLiveData<Any?> {
        if (detailLevel == null) {
            detailLevel = MutableLiveData<Any?>()
        }
        return detailLevel!!
    }

    fun getNetworkStatus(): MutableLiveData<MapAction> {
        if (networkStatus == null) {
            networkStatus = MutableLiveData<MapAction>(MapAction.UNDEFINED)
        }
        return networkStatus!!
    }

    fun getIsBusy(): MutableLiveData<Boolean> {
        if (isBusy == null) {
            isBusy = MutableLiveData<Boolean>(false)
        }
        return isBusy!!
    }

    fun getStartIndex(): MutableLiveData<Int> {
        if (startIndex == null) {
            startIndex = MutableLiveData<Int>()
            startIndex!!.value = 0
        }
        return startIndex!!
    }

    fun getRouteLimit(): MutableLiveData<Int> {
        if (routeLimit == null) {
            routeLimit = MutableLiveData<Int>(0)
        }
        return routeLimit!!
    }

    fun getErrorMessage(): MutableLiveData<Any?> {
        if (errorMessage == null) {
            errorMessage = MutableLiveData<Any?>()
        }
        return errorMessage!!
    }

    fun getIsLoading(): MutableLiveData<Boolean> {
        if (isLoading == null) {
            isLoading = MutableLiveData<Boolean>(false)
        }
        return isLoading!!
    }

    fun getLineCount(): MutableLiveData<Int> {
        if (lineCount == null) {
            lineCount = MutableLiveData<Int>(0)
        }
        return lineCount!!
    }

    /**
     * The first call returns an empty list and starts a DelayedTask that fills it in the
     * background. Later calls return the same LiveData without reloading, and the given context is
     * used only on that first call.
     */
    fun getSavedRoutes(context: Context): MutableLiveData<ArrayList<Any>> {
        if (savedRoutes == null) {
            savedRoutes = MutableLiveData<ArrayList<Any>>(ArrayList<Any>())
            val executor = Executors.newSingleThreadExecutor()
            Handler(Looper.getMainLooper())
            executor.execute(DelayedTask(5, this, context))

        }
        return savedRoutes!!
    }

    /**
     * Puts a picked station or POI first in the stored recents (once) and republishes the list,
     * off the main thread.
     */
    fun saveItem(context: Context, routingGraph: RoutingGraph?, id: String, type: String) {
        Executors.newSingleThreadExecutor().execute {
            val recents = EventCounter.getSavedRecents(context)
            EventCounter.removeRecent(recents, id)
            val all = JSONArray().put(JSONObject().put("id", id).put("type", type))
            for (i in 0 until recents.length()) all.put(recents.get(i))
            EventCounter.saveRecents(context, all)
            @Suppress("UNCHECKED_CAST")
            getSavedRoutes(context).postValue(EventCounter.getRecentStationIds(context) as ArrayList<Any>)
        }
    }

    /** The stored recents of type "poi", as id -> recent entries. */
    fun getSavedPois(context: Context): MutableLiveData<ArrayList<Map.Entry<String, Any>>> {
        val pois = ArrayList<Map.Entry<String, Any>>()
        val recents = EventCounter.getSavedRecents(context)
        for (i in 0 until recents.length()) {
            val recent = recents.getJSONObject(i)
            if (recent.optString("type") == "poi") pois.add(java.util.AbstractMap.SimpleEntry(recent.getString("id"), recent))
        }
        return MutableLiveData(pois)
    }

    fun removePoi(context: Context, id: String?) {
        if (id != null) removeRecent(context, id)
    }

    /** Removes a recent by id and republishes the list, off the main thread. */
    fun removeRecent(context: Context, id: String) {
        Executors.newSingleThreadExecutor().execute(MapLoadTask(this, context, id, 5))
    }

    fun getOverlayAlpha(): MutableLiveData<Float> {
        if (overlayAlpha == null) {
            overlayAlpha = MutableLiveData<Float>(0.4f)
        }
        return overlayAlpha!!
    }

    fun getQueuedCount(): MutableLiveData<Int> {
        if (queuedCount == null) {
            queuedCount = MutableLiveData<Int>(0)
        }
        return queuedCount!!
    }

    fun getWalkingSpeed(): MutableLiveData<Float> {
        if (walkingSpeed == null) {
            walkingSpeed = MutableLiveData<Float>(0f)
        }
        return walkingSpeed!!
    }

    fun getPageLimit(): MutableLiveData<Int> {
        if (pageLimit == null) {
            pageLimit = MutableLiveData<Int>(5)
        }
        return pageLimit!!
    }

    fun getTotalCount(): MutableLiveData<Int> {
        if (totalCount == null) {
            totalCount = MutableLiveData<Int>(0)
        }
        return totalCount!!
    }

    fun getIsOffline(): MutableLiveData<Boolean> {
        if (isOffline == null) {
            isOffline = MutableLiveData<Boolean>(false)
        }
        return isOffline!!
    }

    // Names the schematic map uses (MapFragment and its tasks).

    /** Set to reload the map page (e.g. after a city data update). */
    @JvmField var mapOptionEnabled: MutableLiveData<Boolean>? = null
    @JvmField var legCount: MutableLiveData<Int>? = null

    /** The step-by-step card on show (its JSON), which the map follows. */
    fun getHighlightJson(): MutableLiveData<JSONObject> = getConfigJson()

    /** The step-by-step index on show and the one before it. */
    fun getLegIndex(): MutableLiveData<Int> = getMarkerCount()

    fun getPreviousLegIndex(): MutableLiveData<Int> = getRetryCount()

    /** What the user last did on the map (select, locate, scroll, clear). */
    fun getLastAction(): MutableLiveData<MapAction> = getNetworkStatus()

    fun getActionState(): MutableLiveData<MapAction> = getNetworkStatus()

    /** The screen on show over the map ("station", "route", "stepthrough", "search" ...). */
    fun getClusterItems(): MutableLiveData<String> = getMapTitle()

    /** 0 nothing chosen, 1 one end chosen, 2 both ends (a route). */
    @JvmField var selectionStage: MutableLiveData<Int>? = null

    fun getSelectionStage(): MutableLiveData<Int> {
        if (selectionStage == null) {
            selectionStage = MutableLiveData<Int>(0)
        }
        return selectionStage!!
    }

    /** The name of the fragment on top (MainNavigator writes it to the map title). */
    fun currentFragment(): MutableLiveData<String> = getMapTitle()

    /** The step-through's state: its leg highlight JSON. */
    fun navigationState(): MutableLiveData<JSONObject> = getConfigJson()

    // Second names the home shell uses (held/NOTES-viewmodel-members.md).
    fun getActiveFragment(): MutableLiveData<String> = getMapTitle()

    fun primaryId(): MutableLiveData<Int> = getSelectedTab()

    fun secondaryId(): MutableLiveData<Int> = getSliderValue()

    fun uiState(): MutableLiveData<Boolean> = getIsFavorite()

    // Values the debug screen lists (app/debug/DebugMenuFragment) that had no holder yet; Kotlin
    // properties, so Java callers see getSelectedItem() ... getConfigJsonValue().
    @JvmField var searchText: MutableLiveData<String>? = null
    @JvmField var adHeight: MutableLiveData<Int>? = null
    @JvmField var searchSlideState: MutableLiveData<Any?>? = null

    /** The search box text (the search screen's query). */
    val selectedItem: MutableLiveData<String>
        get() = searchText ?: MutableLiveData("").also { searchText = it }

    /** The height of the ad area in px. */
    val stepCountValue: MutableLiveData<Int>
        get() = adHeight ?: MutableLiveData(0).also { adHeight = it }

    /** The search sheet's slide state. */
    val pendingRoute: MutableLiveData<Any?>
        get() = searchSlideState ?: MutableLiveData<Any?>().also { searchSlideState = it }

    /** The active route leg of the step-through (its JSON), the same LiveData as getHighlightJson(). */
    val configJsonValue: MutableLiveData<JSONObject> get() = getConfigJson()

    /** The analytics id of the document page on show (WebViewFragment logs it on each resume). */
    fun getPendingResults(): MutableLiveData<Any?> {
        if (pendingResults == null) {
            pendingResults = MutableLiveData<Any?>()
        }
        return pendingResults!!
    }
}
