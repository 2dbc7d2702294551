package app.viewmodel

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvovio.isubway.advertising.AdState
import eventbus.Bus
import eventbus.EventScope
import events.SingleEvent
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

    @JvmField var  routeProgress: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  selectedStation: MutableLiveData<Any?> = MutableLiveData()
    @JvmField var  sliderValue: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  pendingResults: MutableLiveData<Any?> = MutableLiveData()
    @JvmField var  isLoading: MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField var  networkStatus: MutableLiveData<MapAction> = MutableLiveData(MapAction.UNDEFINED)
    @JvmField var  isOffline: MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField var  mapType: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  loadedCount: MutableLiveData<Any?> = MutableLiveData()
    @JvmField var  markerCount: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  zoomIndex: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  configJson: MutableLiveData<JSONObject> = MutableLiveData(JSONObject())
    @JvmField var  selectedRoute: MutableLiveData<Any?> = MutableLiveData()
    @JvmField var  lineCount: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  isBusy: MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField var  savedRoutes: MutableLiveData<ArrayList<Any>>? = null
    @JvmField var  mapReady: MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField var  connectionType: MutableLiveData<ConnectionType> = MutableLiveData(ConnectionType.UNKNOWN)
    @JvmField var  errorMessage: MutableLiveData<Any?> = MutableLiveData()
    @JvmField var  isRefreshing: MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField var  selectedTab: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  queuedCount: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  stepCount: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  distance: MutableLiveData<Float> = MutableLiveData(0F)
    @JvmField var  stationIndex: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  walkingSpeed: MutableLiveData<Float> = MutableLiveData(0f)
    @JvmField var  totalCount: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  bearing: MutableLiveData<Int> = MutableLiveData()
    @JvmField var  tripMode: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  retryCount: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  minZoom: MutableLiveData<Int> = MutableLiveData()
    @JvmField var  maxResults: MutableLiveData<Int> = MutableLiveData(5)
    @JvmField var  pageLimit: MutableLiveData<Int> = MutableLiveData(5)
    @JvmField var  zoomLevel: MutableLiveData<Any?> = MutableLiveData()
    @JvmField var  detailLevel: MutableLiveData<Any?> = MutableLiveData()
    @JvmField var  isFavorite: MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField var  batchSize: MutableLiveData<Int> = MutableLiveData(5)
    @JvmField var  sortOrder: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  selectedIndex: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  startIndex: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  routeLimit: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  mapTitle: MutableLiveData<String> = MutableLiveData("map")
    @JvmField var  searchRadius: MutableLiveData<Any?> = MutableLiveData()
    @JvmField var  stationIndexValue: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField var  opacity: MutableLiveData<Float> = MutableLiveData(0.4F)
    @JvmField var  overlayAlpha: MutableLiveData<Float> = MutableLiveData(0.4f)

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
        context: Context, routingGraph: RoutingGraph?, neighborsKey: String?, serviceKey: String)
            {
                // An end not chosen (HomeActivityObserver kind 0 passes both ends) saves nothing.
                if (neighborsKey == null) return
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
        if (!mapReadyAsked) {
            mapReadyAsked = true
            val data = mapReady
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

    /**
     * The height of the home screen's coordinator (HomeLayoutChangeListener mode 2; "search box
     * height" is getRouteProgress()) and the station sheet's state ("station slide type"; the route
     * sheet's is getPageLimit()), under the names AppServices and StationCardFragment read.
     */
    @JvmField val viewHeight: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField val stationSheetType: MutableLiveData<Int> = MutableLiveData(5)
    private var mapReadyAsked = false

    val routeProgressValue: MutableLiveData<Int> get() = viewHeight
    val currentStep: MutableLiveData<Int> get() = stationSheetType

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
            // One save at a time: the ends of one pick are saved at once, and each must see the others.
            synchronized(EventCounter) {
                val recents = EventCounter.getSavedRecents(context)
                EventCounter.removeRecent(recents, id)
                val all = JSONArray().put(JSONObject().put("id", id).put("type", type))
                for (i in 0 until recents.length()) all.put(recents.get(i))
                EventCounter.saveRecents(context, all)
            }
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

    // The home shell's names for this state (HomeActivity, its observer, sheet callback, step
    // runner, insets and layout listeners). The quoted labels are the debug menu's.

    /** "status bar height" (the system bars' top inset). */
    fun getStatusBarHeight(): MutableLiveData<Int> = getSelectedTab()

    /**
     * "nav bar base height" (the system bars' bottom inset): the spacer under the banner reserves
     * it, and the device nav-bar fade (HomeActivityObserver kind 7) is that tall.
     */
    fun getNavigationHeight(): MutableLiveData<Int> = getZoomIndex()

    fun getLocationPermission(): MutableLiveData<Int> = getZoomIndex()

    /** "keyboard height" in px (HomeInsetsListener, KeyboardObserverLegacy). */
    fun getStationIndexValue(): MutableLiveData<Int> = stationIndexValue

    fun getKeyboardHeight(): MutableLiveData<Int> = stationIndexValue

    /** "ad height": the banner's height (HomeLayoutChangeListener mode 1). */
    @JvmField var stepCountValue: MutableLiveData<Int> = MutableLiveData(0)

    fun getStepCountValue(): MutableLiveData<Int> = stepCountValue

    fun getAdHeight(): MutableLiveData<Int> = stepCountValue

    /** "onboarding trigger": true asks HomeActivity to show onboarding (it sets it back to false). */
    fun getShowOnboarding(): MutableLiveData<Boolean> = getIsLoading()

    /** "ad setup complete": true once the ad SDKs are set up (see getMapReady). */
    fun getIsWrapHeight(): MutableLiveData<Boolean> = getMapReady()

    fun adSetupComplete(): MutableLiveData<Boolean> = getMapReady()

    /** "active route leg": the step-through card's JSON (StepByStepFragment writes getConfigJson()). */
    val configJsonValue: MutableLiveData<JSONObject> get() = getConfigJson()

    /** The leg changes that may bring up the step-through tooltip (HomeActivityObserver kind 19). */
    fun notices(): MutableLiveData<JSONObject> = getConfigJson()

    /** "search text" (home SearchTextWatcher writes it, SearchFragment filters by it). */
    @JvmField var selectedItem: MutableLiveData<String> = MutableLiveData("")

    fun getSelectedItem(): MutableLiveData<String> = selectedItem

    /** "search slide state": the search sheet's state. */
    @JvmField var pendingRoute: MutableLiveData<Int> = MutableLiveData()

    /** "topmost about" (the about screen's web page on top). */
    fun getPendingResults(): MutableLiveData<Any?> = pendingResults

    /** "last svg station": the station code last picked on the schematic map. */
    fun getLastClusterCode(): MutableLiveData<Any?> = getSelectedRoute()

    // The four bottom sheets as HomeSheetCallback publishes them: top (px), slide offset, state.
    val stepThruSheetTop: MutableLiveData<Int> = MutableLiveData(0)
    val routeSheetTop: MutableLiveData<Int> get() = getLineCount()
    val routeSheetOffset: MutableLiveData<Float> get() = getWalkingSpeed()
    val stationSheetTop: MutableLiveData<Int> get() = getStationIndex()
    val stationSheetOffset: MutableLiveData<Float> get() = getDistance()
    val stationSheetState: MutableLiveData<Int> get() = stationSheetType
    val gotoRoute: MutableLiveData<Int> get() = pendingRoute

    /** The station sheet's slide offset and state (HomeActivity fades its navigation icon by them). */
    fun getSheetOffset(): MutableLiveData<Float> = getDistance()

    fun getLoadingModeObservable(): MutableLiveData<Int> = stationSheetType

    /**
     * The station and route sheets' half-expanded ratios (StationCardFragment writes getOpacity(),
     * JourneyResultFragment getOverlayAlpha()); HomeActivityObserver kinds 5 and 6 give them to
     * the sheets.
     */
    fun getPeekHeightObservable(): MutableLiveData<Float> = getOpacity()

    fun getLocation(): MutableLiveData<Float> = getOverlayAlpha()

    /** The larger of the station and route sheets' slide offsets (the header and floating controls follow it). */
    private val largerSheetOffset: MediatorLiveData<Float> by lazy {
        MediatorLiveData<Float>().apply {
            val update = Observer<Float> { value = maxOf(getDistance().value ?: 0f, getWalkingSpeed().value ?: 0f) }
            addSource(getDistance(), update)
            addSource(getWalkingSpeed(), update)
        }
    }

    fun getSelectedLine(): LiveData<Float> = largerSheetOffset

    /**
     * States asked of the station, route and card sheets (HomeActivityObserver kinds 9 to 11 apply
     * them; null asks nothing). No value until someone asks.
     */
    @JvmField val stationSheetRequest: MutableLiveData<Int?> = MutableLiveData()
    @JvmField val routeSheetRequest: MutableLiveData<Int?> = MutableLiveData()
    @JvmField val cardSheetRequest: MutableLiveData<Int?> = MutableLiveData()

    fun getMapState(): MutableLiveData<Int?> = stationSheetRequest

    fun getMapLoaded(): MutableLiveData<Int?> = routeSheetRequest

    fun getNavigationBarVisible(): MutableLiveData<Int?> = cardSheetRequest

    /** Posted when the step-through closes back onto its route (the route card shows it again). */
    @JvmField val routeEvent: MutableLiveData<SingleEvent> = MutableLiveData()

    fun getRouteEvent(): MutableLiveData<SingleEvent> = routeEvent

    /** Called by HomeActivity once its observers are in place: starts loading the recents. */
    fun initialise(context: Context) {
        getSavedRoutes(context)
    }

    // Names other screens' Java uses for the same state (station card, search, about menu,
    // onboarding, web pages, deep-link tasks).

    /** The status bar and nav bar heights the upsell is laid out with (AdLaunchTask, MenuClickListener). */
    fun getScreenWidth(): MutableLiveData<Int> = getSelectedTab()

    fun getScreenHeight(): MutableLiveData<Int> = getZoomIndex()

    fun getCityId(): MutableLiveData<Int> = getSelectedTab()

    fun getMapId(): MutableLiveData<Int> = getZoomIndex()

    /** "onboarding trigger" (OnboardingManager clears it when onboarding is dismissed). */
    fun getOnboardingShowing(): MutableLiveData<Boolean> = getIsLoading()

    /** "search slide state" (SearchFragment follows the search sheet by it). */
    fun getPendingRoute(): MutableLiveData<Int> = pendingRoute

    /** The station sheet's state and slide offset (the station card follows them). */
    fun getSheetState(): MutableLiveData<Int> = stationSheetType

    fun getSlideOffset(): MutableLiveData<Float> = getDistance()

    /** The web page on show, by the name its analytics events carry (ContentWebViewClient). */
    fun getScreenName(): MutableLiveData<Any?> = pendingResults

    private var lastClickAt = -CLICK_INTERVAL_MS

    /** False within CLICK_INTERVAL_MS of the last registered click (the station card's buttons). */
    fun canClick(): Boolean = android.os.SystemClock.elapsedRealtime() - lastClickAt >= CLICK_INTERVAL_MS

    fun registerClick() {
        lastClickAt = android.os.SystemClock.elapsedRealtime()
    }

    companion object {
        const val CLICK_INTERVAL_MS = 1000L
    }
}
