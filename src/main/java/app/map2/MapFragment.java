/*
 * Runs the SVG transit map screen. It builds the map view, cards and locate button, then
 * subscribes to the shared view models through MapObserver instances so that selection, route and
 * leg-step state reaches the map. showRoute turns a Route into JSON, one entry per drawable leg
 * with its service code and its ordered map cluster codes, and hands it to the map view.
 * highlightRouteLeg pans along one leg's stops when the leg index moves by one. onFromOrTwoChanged
 * sets the selection stage, route mode and from/to markers. Before each locateStation call, the
 * reason is stored in stationTypes so the map's later report can be read back. onCreateView must
 * run before the other methods, because it assigns the view models and views they use.
 */
package app.map2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.svg.library.MelvovioMapView;

import java.util.ArrayList;
import java.util.HashMap;

import app.galsatro.ActionListener;
import app.galsatro.InteractionListener;
import app.galsatro.LoadListener;
import app.galsatro.Marker2;
import app.transit.ClusterPair;
import app.transit.Route;
import app.transit.RouteLeg;
import app.viewmodel.ClusterState;
import app.viewmodel.RouteViewModel;
import app.viewmodel.ConnectionType;
import app.viewmodel.Direction;
import app.viewmodel.MapAction;
import app.viewmodel.StateViewModel;
import firebase.sessions.state.HelpDialogTask;
import navigation.AppHolder;
import logging.AppLog;
import app.map.ui.AppServices;
import data.CallbackHolder;
import app.map.ClusterCallback;
import app.util2.DeviceUtils;
import icons.MarkerIconFactory;
import perf.PerfTracer;
import touch.TouchListener;
import data.DefaultData;
import routing.Cluster;
import routing.RoutingGraph;
import routing.Service;
import com.melvovio.isubway.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment registers itself with mapView as both its action listener and its interaction
 * listener, so map events arrive on this instance.
 */
public class MapFragment extends Fragment implements LoadListener, ActionListener, InteractionListener {
	
	public static final int DEFAULT_VALUE = 0;
	
	/**
	 * Assigned in the constructor because AndroidX only accepts registerForActivityResult calls
	 * made before the fragment is created.
	 */
	public final ActivityResultLauncher<String[]> permissionLauncher;
	
	public float touchStartX = 0;
	public float touchStartY = 0;
	public float touchDelta;
	/**
	 * Becomes true only when onCreateView receives a saved state bundle, which marks a recreated
	 * fragment rather than a first load.
	 */
	public boolean isReloaded = false;
	
	// map components
	public MelvovioMapView mapView;
	public FloatingActionButton locateButton;
	public MaterialCardView stationCard;
	public TextView infoText;
	public MaterialCardView routeCard;
	
	public ImageView locationIcon;
	
	// state related
	public StateViewModel routeViewModel;
	public RouteViewModel clusterViewModel;
	/**
	 * highlightRouteLeg reads routeJson as an array of leg objects, indexed by the leg index and
	 * previous leg index held in routeViewModel.
	 */
	public app.journey.RouteViewModel routeJsonHolder;
	
	// Performance related
	public Trace mapLoadTrace;
	
	// user defined pan scale, 0 means use the configured scale
	public float userPanScale = 0.0f; 
	
	public final HashMap<String, Object> cachedStations = new HashMap<>();
	
	// why each station was located on the map, read back once the map reports it
	public final HashMap<String, LocateMode> stationTypes = new HashMap<>();

	// performance traces the map page started, by name (JsBridge trace:start / trace:stop)
	public final HashMap<String, Object> traces = new HashMap<>();
	
	
	/* 
	 * Fragment related calls
	 */
	public MapFragment() {
		permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
			(androidx.activity.result.ActivityResultCallback) new HelpDialogTask(this, 29));
	}
	
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(2131558484, container, false);
		
		AppLog.debug("H", "onCreateView");
		
		// Start measuring map load performance
		if(PerfTracer.getPerformance() != null) {
			// create the perf trace and start it
    		mapLoadTrace = Trace.create("map_load_trace"); 
    		// The trace exists only when PerfTracer reports a performance instance, so
    		// mapLoadTrace can stay null.
    		mapLoadTrace.start();
		}

		// Obtain the ViewModel state management instances
		routeViewModel = new ViewModelProvider(getActivity()).get(StateViewModel.class);
		// These view models and routeViewModel are all scoped to the activity. Other fragments of
		// that activity share the same instances, and the instances survive a rotation, which is
		// why state is read back from them rather than from the bundle.
		clusterViewModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);
		routeJsonHolder = new ViewModelProvider(getActivity()).get(app.journey.RouteViewModel.class);
		
		locationIcon = view.findViewById(R.id.location);

		// Initialize the svg map
		mapView = view.findViewById(R.id.svgmapview);
		// The web view cache is cleared only on a fresh creation; after a rotation the cached map
		// content is kept.
		if(savedInstanceState == null) {
			// not a screen rotation, clear mapview web view cache
			mapView.clearCache(true);
		}
		
		// Use the app's user agent for the map web view
		mapView.getSettings().setUserAgentString(DeviceUtils.buildUserAgent(getActivity()));

		// Set up listener callbacks to be notified of SVG map events
		mapView.setActionListener(this);
		mapView.setInteractionListener(this);
		
		mapView.setOnTouchListener(new TouchListener(MapFragment.this, 3));

		// Stored in a static holder, so each newly created view replaces the callback left by a
		// previous fragment instance.
		CallbackHolder.clusterCallback = new ClusterCallback(this, 11);

		// Set up the locate button
		locateButton = view.findViewById(R.id.target);
		// Each clickable view gets its own MapViewClickListener, distinguished only by the integer
		// passed with the fragment.
		locateButton.setOnClickListener(new MapViewClickListener(MapFragment.this, 0));

		// Text is hidden initially
		infoText = view.findViewById(R.id.textView);
		infoText.setVisibility(View.GONE);
		
		// Set up the card for station selection
		stationCard = view.findViewById(R.id.station_info_card);
		stationCard.setOnClickListener(new MapViewClickListener(MapFragment.this, 1));
		
		// mirror the card icons for RTL languages like Arabic
		if(DeviceUtils.isRtlLayout()) {
			
			// A scaleX of -1 mirrors the icon horizontally. The else branch writes 1 explicitly,
			// so the icons match the current layout direction either way.
			view.findViewById(R.id.station_info_back_button).setScaleX(-1);
			view.findViewById(R.id.station_info_icon).setScaleX(-1);
			
		}
		else {
			
			view.findViewById(R.id.station_info_back_button).setScaleX(1);
			view.findViewById(R.id.station_info_icon).setScaleX(1);
			
		}
				
		// Set up the card for route selection
		routeCard = view.findViewById(R.id.route_info_card);
		routeCard.setVisibility(View.GONE);
		routeCard.setOnClickListener(new MapViewClickListener(MapFragment.this, 2));
		
		// Every observer is bound to the view lifecycle owner, so it is removed when the view is
		// destroyed. A recreated view therefore does not stack duplicate observers on the same
		// LiveData.
		routeViewModel.getMapTitle().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 2));
		
		routeViewModel.getCurrentStep().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 3));
		
		routeViewModel.getPageLimit().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 4));
		
		routeViewModel.getSelectedTab().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 5));
		
		routeViewModel.getConfigJson().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 6));
		
		routeViewModel.getStationIndex().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 8));
		
		routeViewModel.getLineCount().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 7));
		
		// Listen for from / to selection
		clusterViewModel.getRouteSelection().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 9));

		routeViewModel.getErrorMessage().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 10));
		
		routeViewModel.getSelectedStation().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 11));

		// Listen for route changes
		clusterViewModel.getRoute().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 12));

		// set the default mode to be a destination lookup
		clusterViewModel.getRouteMode().setValue(Direction.TO);

		// Listen for route leg highlight requests
		routeViewModel.getHighlightJson().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 13));
		
		routeViewModel.getIsBusy().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 14));
		
		routeViewModel.getSelectedIndex().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 15));

		routeViewModel.getOpacity().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 16));

		routeViewModel.getOverlayAlpha().observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 0));

		StateViewModel state = routeViewModel;
		// mapOptionEnabled is a public field that may be unset. It is created with FALSE here
		// because it must exist before an observer can be attached.
		if(state.mapOptionEnabled == null) {
			state.mapOptionEnabled = new MutableLiveData<>(Boolean.FALSE);
		}
		state.mapOptionEnabled.observe(getViewLifecycleOwner(), new MapObserver(MapFragment.this, 1));

		if(savedInstanceState == null) {

			// The fragment has not been created before (i.e. not a orientation change and not restart of OS cleaned up app)
			AppLog.debug("H", "savedInstanceState null, is a new load");

		} else {

			// The fragment has been created before (e.g. orientation change or OS reclaimed memory)
			AppLog.debug("H", "savedInstanceState, not null, is a reload of existing app");

			// Set only on this branch, so a first load leaves isReloaded false.
			isReloaded = true;
		}
		
		return view;
	}
	
	@Override
	public final void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		AppLog.debug("H",  "svg map onHiddenChanged " + hidden);
		AppLog.info("H",  "svg map onHiddenChanged " + hidden);
		 
		// Work is done only when the fragment becomes visible, so cards, buttons and the route
		// overlay catch up with view-model changes made while it was hidden.
		if (!hidden) {
			try {
	
				updateCardLayout();
	
				AppServices.handleStationSlide(getResources(), routeViewModel, locateButton, stationCard, false);
				   
				AppServices.updateRouteGoButtonLayout(getResources(), routeViewModel, clusterViewModel, routeCard, stationCard);
				
				// The route is drawn only when both the cluster graph and the station graph are
				// present.
				if(clusterViewModel.getClusterGraph() != null && clusterViewModel.getStationGraph() != null) {
				
					// a pending leg highlight takes precedence over redrawing the whole route
					if(routeViewModel.getHighlightJson().getValue() != null && routeViewModel.getHighlightJson().getValue().length() > 0) {
						
						highlightRouteLeg(routeViewModel.getHighlightJson().getValue());
					}
					else {

						// update the route in the svg map
						showRoute(clusterViewModel.getRoute().getValue());
						
					}
				}
				
	
			} catch (Exception e) {
				// Failures are printed and swallowed, so a redraw error does not escape the
				// hidden-state callback.
				e.printStackTrace();
			}
		   
		}
		   
	}
	
	@Override	
	public final void onResume() {

		super.onResume();
		
		AppLog.debug("H", "onResume");
		
		// The station card slide and the route go button are recomputed on every resume, because
		// view-model state may have changed while the fragment was paused.
		AppServices.handleStationSlide(getResources(), routeViewModel, locateButton, stationCard, false);
		
		AppServices.updateRouteGoButtonLayout(getResources(), routeViewModel, clusterViewModel, routeCard, stationCard);
	}
	
	
	@Override
	public final void onPause() {
		
		super.onPause();
		
		AppLog.debug("H", "onPause");
	}
	
	//====================================================================================
	// Interface Render Methods
	//====================================================================================

	/**
	 * Pans the map along the current route leg when stepping forward or backward,
	 * or straight to a station otherwise
	 */
	public final void highlightRouteLeg(JSONObject legData) {
		
		// Without a route there are no legs to pan along, so the request is ignored.
		if(clusterViewModel.getRoute().getValue() == null) {
			AppLog.debug("H", "svg highlightRouteLeg no route");
			return;
		}
		
		// Only an action of "back" (in any case) is acted on. It resets both leg indices to 0 and
		// stops running animations. Any other action value does nothing.
		if(legData.has("action")) {
			
			AppLog.debug("H", "svg highlightRouteLeg action received");
			
			if("back".equalsIgnoreCase(legData.optString("action"))) {
				
				AppLog.debug("H", "svg highlightRouteLeg action back received");
				routeViewModel.getLegIndex().setValue(0);
				routeViewModel.getPreviousLegIndex().setValue(0);
				mapView.stopAnyAnimations();
			}
		}
		else {
			
			StringBuilder builder = new StringBuilder("highlightRouteLeg index [").append(routeViewModel.getLegIndex().getValue())
					.append("] prev[").append(routeViewModel.getPreviousLegIndex().getValue()).append("] total [");
			StateViewModel state = routeViewModel;
			// legCount is created lazily with 0 so that the log line below can read it.
			if(state.legCount == null) {
				state.legCount = new MutableLiveData<>(0);
			}
			AppLog.debug("H", builder.append(state.legCount.getValue()).append("]").toString());
			
			// Forward step: the leg index is one more than the previous index. For example,
			// previous 2 and current 3 pan along leg 2, the leg just completed, from its start to
			// its end.
			if(routeViewModel.getLegIndex().getValue() == routeViewModel.getPreviousLegIndex().getValue() + 1) {
				
				AppLog.debug("H", "highlightRouteLeg forward leg [" + routeJsonHolder.routeJson.optJSONObject(routeViewModel.getPreviousLegIndex().getValue()) + "]");
				
				// collect the stops of the leg from start to end
				ArrayList<JSONObject> stops = new ArrayList<>();
				// The stop list is start, then every entry of "all_stops" if present, otherwise of
				// "intermediate_stops_plus", then end. A missing leg leaves the list empty.
				JSONObject leg = routeJsonHolder.routeJson.optJSONObject(routeViewModel.getPreviousLegIndex().getValue());
				if(leg != null) {
					stops.add(leg.optJSONObject("start"));
					JSONArray allStops = leg.optJSONArray("all_stops");
					if(allStops != null) {
						for (int i = 0; i < allStops.length(); i++) {
							stops.add(allStops.optJSONObject(i));
						}
					}
					else {
						JSONArray intermediateStops = leg.optJSONArray("intermediate_stops_plus");
						if(intermediateStops != null) {
							for (int i = 0; i < intermediateStops.length(); i++) {
								stops.add(intermediateStops.optJSONObject(i));
							}
						}
					}
					stops.add(leg.optJSONObject("end"));
				}
				
				AppLog.debug("H", "highlightRouteLeg forward pan from [" + routeViewModel.getPreviousLegIndex().getValue() + "] to [" + routeViewModel.getLegIndex().getValue() + "] along [" + stops + "]");
				AppLog.debug("H", "highlightRouteLeg forward pan from [" + routeViewModel.getPreviousLegIndex().getValue() + "] to [" + routeViewModel.getLegIndex().getValue() + "] along [" + stops + "]");
				// The forward pan uses a fixed scale of 20, unlike the backward branch, which
				// applies the user or configured scale.
				mapView.panAlongClusters(stops, 20.0f);
			}
			else if(routeViewModel.getLegIndex().getValue() == routeViewModel.getPreviousLegIndex().getValue() - 1) {
				
				// Backward step: the leg index is one less than the previous index. For example,
				// previous 3 and current 2 traverse leg 2 from end to start.
				AppLog.debug("H", "highlightRouteLeg backward leg [" + routeJsonHolder.routeJson.optJSONObject(routeViewModel.getPreviousLegIndex().getValue()) + "]");
				
				// collect the stops of the leg from end back to start
				ArrayList<JSONObject> stops = new ArrayList<>();
				JSONObject leg = routeJsonHolder.routeJson.optJSONObject(routeViewModel.getLegIndex().getValue());
				if(leg != null) {
					stops.add(leg.optJSONObject("end"));
					JSONArray allStops = leg.optJSONArray("all_stops");
					if(allStops != null) {
						// The loop stops at i > 0, so index 0 of the stop array is not added. The
						// leg's start object is appended after the loop instead.
						for (int i = allStops.length() - 1; i > 0; i--) {
							stops.add(allStops.optJSONObject(i));
						}
					}
					else {
						JSONArray intermediateStops = leg.optJSONArray("intermediate_stops_plus");
						if(intermediateStops != null) {
							for (int i = intermediateStops.length() - 1; i > 0; i--) {
								stops.add(intermediateStops.optJSONObject(i));
							}
						}
					}
					stops.add(leg.optJSONObject("start"));
				}
				
				AppLog.debug("H", "highlightRouteLeg backward pan from [" + routeViewModel.getPreviousLegIndex().getValue() + "] to [" + routeViewModel.getLegIndex().getValue() + "] along [" + stops + "]");
				
				// use the user defined pan scale, else the configured one
				float panScale = userPanScale;
				// Zero means no user scale was set by scrolling, so the city configuration is
				// used. The Android-specific key wins, then the generic key, each defaulting to
				// 20, and the value is multiplied by the screen density. With pan_path_scale 15
				// and density 2.0, the scale is 30.
				if(panScale == 0.0f) {
					JSONObject cityConfig = clusterViewModel.getRouteConfig().getValue().city.config;
					panScale = (float) (cityConfig.has("pan_path_scale_android") ? cityConfig.optDouble("pan_path_scale_android", 20.0)
							: cityConfig.optDouble("pan_path_scale", 20.0)) * getResources().getDisplayMetrics().density;
				}
				mapView.panAlongClusters(stops, panScale);
			}
			else {
				
				// Any other relation between the indices, such as a jump of several legs or an
				// equal index, locates a single station without panning.
				AppLog.debug("H", "highlightRouteLeg same pan straight to [" + routeViewModel.getLegIndex().getValue() + "]");
				
				String station = legData.optString("stationAtStart");
				// optString yields an empty string for a missing key, so a missing stationAtStart
				// falls back to stationAtEnd.
				if(station == null || station.length() == 0) {
					station = legData.optString("stationAtEnd");
				}
				
				// Both indices at 0 means stepping has restarted, so the user scale is dropped and
				// the configured scale applies again.
				if(routeViewModel.getLegIndex().getValue() == 0 && routeViewModel.getPreviousLegIndex().getValue() == 0) {
					AppLog.debug("H", "highlightRouteLeg reset user defined pan scale");
					userPanScale = 0.0f;
				}
				
				// Recorded before the locate request so that the map's later report on this
				// station is treated as a plain pan.
				stationTypes.put(station, LocateMode.PAN);
				mapView.locateStation(station);
				
				AppLog.debug("H", "highlightRouteLeg same pan straight to [" + routeViewModel.getLegIndex().getValue() + "]");
				AppLog.debug("H", "highlightRouteLeg same pan start [" + legData.optString("stationAtStart") + "] end [" + legData.optString("stationAtEnd") + "]");
			}
		}
	}

	public final void onStationCleared(boolean dest) {
		
		AppLog.debug("H", "onStationCleared dest[" + dest + "]");
		AppLog.info("H", "onStationCleared dest[" + dest + "]");

    	// Ignored while stepping through a route. Otherwise the navigator pops back, the leg
    	// highlight is emptied, an analytics event is logged and one endpoint is cleared: dest
    	// true clears TO and false clears FROM.
    	if(!"stepthrough".equals(routeViewModel.getMapTitle().getValue())) {
    		
    		AppHolder.instance.navigator.popBackStackSafely();
			routeViewModel.getHighlightJson().setValue(DefaultData.emptyJson());
			AnalyticsManager.getInstance().logEvent("Mapview_Map_TapMarker_Clear");
			
			// Remove the from or to end point of the route
			clusterViewModel.clearEndpoint(routeViewModel, dest ? Direction.TO : Direction.FROM);
		}

	}
	
	// called when the user scrolls the map
	public final void onScrollAction() {
		
		// Recording the scroll lets later logic tell user panning apart from programmatic moves.
		routeViewModel.getLastAction().setValue(MapAction.ACTION_SCROLL);

		// state-based UI interactions
		if("station".equals(routeViewModel.getMapTitle().getValue()) && (routeViewModel.getCurrentStep().getValue() == 6 || routeViewModel.getCurrentStep().getValue() == 3)) {
			
			AppLog.debug("H", "scroll to minimise station card");
			
			// collapse the station card unless it is hidden
			BottomSheetBehavior bbh = AppHolder.instance.navigator.stationSheet;
			// Collapse is applied only to a sheet that is not hidden, because setting COLLAPSED on
			// a hidden sheet would bring it back on screen.
			if(bbh.getState() != BottomSheetBehavior.STATE_HIDDEN  ) {
				bbh.setState(BottomSheetBehavior.STATE_COLLAPSED);
		    }
		    
		}
		else if("route".equals(routeViewModel.getMapTitle().getValue()) && routeViewModel.getPageLimit().getValue() == 6) {

			AppLog.debug("H", "scroll to minimise route card");
			
			// collapse the route card unless it is hidden
			BottomSheetBehavior bbh = AppHolder.instance.navigator.routeSheet;
			if(bbh.getState() != BottomSheetBehavior.STATE_HIDDEN  ) {
				bbh.setState(BottomSheetBehavior.STATE_COLLAPSED);
		    }
		
		}
		else if("stepthrough".equals(routeViewModel.getMapTitle().getValue())){
			
			// the zoom level becomes the pan scale used when stepping through the route
			AppLog.debug("H", "scroll to change user defined pan scale to [" + mapView.getMapZoomLevel() + "]");
			
			// The current zoom becomes the user pan scale, which the backward branch of
			// highlightRouteLeg prefers over the configured scale.
			userPanScale = mapView.getMapZoomLevel();
			
			// The scale is clamped above the density. With density 2.0 and zoom 1.5, it becomes
			// 2.5. The result is always positive, so it can never equal the zero value that means
			// "use the configured scale".
			if(userPanScale <= getResources().getDisplayMetrics().density) {
				userPanScale = getResources().getDisplayMetrics().density + 0.5f;
				AppLog.debug("H", "adjust pan scale to [" + userPanScale + "]");
			}

		}

	}
	
	public final void showRoute(Route route) {
		
		// Each of the three exits of this method stops routeTrace exactly once.
		Trace routeTrace = PerfTracer.newTrace("showRoute");

		AppLog.debug("H", "showRoute");

		// Only a route with legs is drawn. A null or empty route just logs and stops the trace.
		if(route != null && route.hasLegs()) {
				
			AppLog.info("H",  "showRoute");
			
			AppServices.updateRouteGoButtonLayout(getResources(), routeViewModel, clusterViewModel, routeCard, stationCard);
			
			RoutingGraph routingGraph = clusterViewModel.getRouteConfig().getValue();
			
			JSONObject routeJson;
			
			// Build JSON for passing to map display
			try {
				
				AppLog.debug("f", "getMapJson");
				JSONArray legList = route.getLegArray();
				AppLog.debug("f", "getMapJson legList [" + legList.toString() + "]");
				JSONArray mapLegs = new JSONArray();
				
				// Builds one map leg per route leg, with a "service" code and an ordered
				// "clusters" array. Legs skipped by the walk filter add nothing, so mapLegs can be
				// shorter than legList.
				for (int i = 0; i < legList.length(); i++) {
					
					RouteLeg leg = route.getLeg(i);
					AppLog.debug("f", "getMapJson leg [" + i + "] [" + leg.toJsonString() + "]");
					
					// walks are only drawn when they join two clusters of our network
					if("WALK".equalsIgnoreCase(leg.getServiceCode())) {
						
						// A walk is kept only when both ends are known clusters, the start
						// cluster's id differs from the end code, and the start cluster connects
						// to the end code in the graph.
						Cluster startCluster = routingGraph.findCluster(leg.getStartCode());
						Cluster endCluster = routingGraph.findCluster(leg.getEndCode());
						
						if(startCluster == null || endCluster == null) {
							AppLog.debug("f", "getMapJson skip this leg as invalid cluster");
							continue;
						}
						
						if(startCluster.id.equals(leg.getEndCode())) {
							AppLog.debug("f", "getMapJson skip this leg as it is a POI walk");
							continue;
						}
						
						if(!startCluster.connectsTo(leg.getEndCode(), routingGraph)) {
							AppLog.debug("f", "getMapJson skip this leg as it is a walk that isn't in our network");
							continue;
						}
					}
					
					// The cluster list is the start code, then each intermediate stop that is a
					// known cluster, then the end code. For example, start A, stops B (a cluster),
					// X (not a cluster) and C, and end D give ["A","B","C","D"]. Start and end are
					// added even when they are not clusters.
					ArrayList<String> clusters = new ArrayList<>();
					String start = leg.getStartCode();
					AppLog.debug("f", new StringBuilder().append("getMapJson leg [").append(i).append("] start[").append(start).append("]").toString());
					clusters.add(start);
					
					JSONObject legJson = leg.json;
					JSONArray stops;
					// "intermediate_stops_plus" is preferred when present, otherwise
					// "intermediate_stops" is used.
					if(legJson.has("intermediate_stops_plus")) {
						stops = legJson.optJSONArray("intermediate_stops_plus");
					}
					else {
						stops = legJson.optJSONArray("intermediate_stops");
					}
					
					// only stops that are clusters on the map
					if(stops != null) {
						for (int j = 0; j < stops.length(); j++) {
							// getJSONObject and getString throw on a missing entry or code. The
							// exception is caught below, which leaves routeJson null for the whole
							// route.
							String code = stops.getJSONObject(j).getString("code");
							if(routingGraph.findCluster(code) != null) {
								clusters.add(code);
							}
						}
					}
					
					String end = leg.getEndCode();
					AppLog.debug("f", "getMapJson leg [" + i + "] end[" + end + "]");
					clusters.add(end);
					
					JSONObject mapLeg = new JSONObject();
					if(routingGraph != null) {
						// A non-empty base code of the service replaces the leg's own service
						// code, so the map draws the base service.
						Service service = routingGraph.findService(leg.getServiceCode());
						if(service.getBaseCode() != null && service.getBaseCode().length() > 0) {
							AppLog.debug("f", "getMapJson leg [" + i + "] base service[" + service.getBaseCode() + "]");
							mapLeg.put("service", service.getBaseCode());
						}
						else {
							mapLeg.put("service", leg.getServiceCode());
						}
					}
					else {
						mapLeg.put("service", leg.getServiceCode());
					}
					
					JSONArray clusterArray = new JSONArray();
					for (String code : clusters) {
						new JSONObject();
						clusterArray.put(code);
					}
					AppLog.debug("f", "getMapJson leg [" + i + "] clusters[" + clusterArray + "]");
					mapLeg.put("clusters", clusterArray);
					mapLegs.put(mapLeg);
				}
				
				// Final shape: {"legs":[{"service":code,"clusters":[codes]}]}.
				routeJson = new JSONObject();
				routeJson.put("legs", mapLegs);
				Log.d("f", "getMapJson result [" + routeJson + "]");
				
			} catch (Exception ex) {
				
				AppLog.error("f", "Error calculating route data for map");
				ex.printStackTrace();
				routeJson = null;
			}
			
			try {

				// Compares the drawn route's ends with the selected from and to stations. A
				// mismatched end station is located with a marker-only mode, so the map marks it
				// without changing the selection.
				ClusterState clusterPair = clusterViewModel.getRouteSelection().getValue();
				JSONArray legs = routeJson.optJSONArray("legs");

				if(legs.length() > 0) {
					
					// Make sure the route starts at the selected from station, if not, mark its first station
					JSONObject firstLeg = legs.optJSONObject(0);
					// The first cluster of the first leg is checked against the from station's id.
					if(!firstLeg.optJSONArray("clusters").getString(0).equals(clusterPair.from.id)) {
						
						AppLog.debug("H", "showRoute fix the start point");
						stationTypes.put(firstLeg.optJSONArray("clusters").getString(0), LocateMode.FROM_MARKER_ONLY);
						mapView.locateStation(firstLeg.optJSONArray("clusters").getString(0));
						
					}

					// Make sure the route ends at the selected to station, if not, mark its last station
					JSONObject lastLeg = legs.optJSONObject(legs.length() - 1);
					// The last cluster of the last leg is checked against the to station's id.
					if(!lastLeg.optJSONArray("clusters").getString(lastLeg.optJSONArray("clusters").length() - 1).equals(clusterPair.to.id)) {
						
						AppLog.debug("H", "showRoute fix the end point");
						stationTypes.put(lastLeg.optJSONArray("clusters").getString(lastLeg.optJSONArray("clusters").length() - 1), LocateMode.TO_MARKER_ONLY);
						mapView.locateStation(lastLeg.optJSONArray("clusters").getString(lastLeg.optJSONArray("clusters").length() - 1));
						
					}
				}
						
			}catch(Exception ex) {
				
				ex.printStackTrace();

			}
			

			if(routeJson != null) {
				
				// if this journey is from station A to station A there is no journey to draw
				try {
					
					// When the first leg starts where the last leg ends, for example from A back
					// to A, there is nothing to draw. The overlays are cleared and the method
					// returns. Empty codes are excluded from this check.
					if(route.getLeg(0).getStartCode().length() != 0 && route.getLeg(route.getLegCount() - 1).getEndCode().length() != 0 && route.getLeg(0).getStartCode().equals(route.getLeg(route.getLegCount() - 1).getEndCode())) {
						
						AppLog.debug("H", "showRoute start and end station same, no route");
						
						mapView.clearAllOverlays();
						
						// Stop measuring route performance
						routeTrace.stop();
						
						return;
						
					}
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
				// start highlighting from the first leg
				routeViewModel.getPreviousLegIndex().setValue(0);
				routeViewModel.getLegIndex().setValue(0);
				AppLog.debug("H", "mapped json = " + routeJson);
				
				// All legs may have been filtered out, for example when the route has only walks
				// outside the network. The old overlay is then cleared instead of being left on
				// screen.
				if(routeJson.has("legs") && routeJson.optJSONArray("legs").length() == 0) {
					
					AppLog.debug("H", "showRoute no legs available to show, make sure we clear the overlay");
					
					mapView.clearAllOverlays();
					
					// Stop measuring route performance
					routeTrace.stop();
					
					return;
					
				}

				// Set up a visual overlay for the selected route on the map
				mapView.showRoute(routeJson.toString());
			
			}
			else {
				AppLog.error("H", "showRoute Route data is null, cannot show on map");
			}
			
		}
		else {
			AppLog.debug("H", "showRoute null");
		}
		
		// Stop measuring route performance
		routeTrace.stop();
	}
	
	
	/**
	 * Called when the user selects a station for either from or to
	 */
	public final void onFromOrTwoChanged() {

		AppLog.info("H",  "onFromOrTwoChanged");

		// The last action is reset, so the scroll or clear recorded earlier does not carry into
		// this selection change.
		routeViewModel.getLastAction().setValue(MapAction.UNDEFINED);
		
		// If from or to changes, we no longer have up to date markers so clear them
		mapView.clearInterchangeMarkers();
		
		ClusterState clusterPair = clusterViewModel.getRouteSelection().getValue();
		
		if(clusterPair == null) {
			AppLog.error("H", "onFromOrTwoChanged null cluster state");
			return;
		}
		
		// If we have both stations, then calculate a route
		if(clusterPair.from != null && clusterPair.to != null) {
			
			AppLog.info("H",  "onFromOrTwoChanged generate route");
			
		    routeViewModel.getSelectionStage().setValue(2);
        	
        }
		else if ( clusterPair.from == null && clusterPair.to == null){ 
			
			AppLog.info("H",  "onFromOrTwoChanged clear all");

			// Neither is set, clear all, this will reset the routes
			mapView.clearAllOverlays();
			 
			clusterViewModel.getRouteMode().setValue(Direction.TO);

			routeViewModel.getSelectionStage().setValue(0);

		}
		else if(clusterPair.from == null || clusterPair.to == null){
			
			AppLog.info("H",  "onFromOrTwoChanged show station");

			// Overlays are cleared only when coming from a stage other than 0, so a first
			// selection does not wipe the map needlessly.
			if(routeViewModel.getSelectionStage().getValue() != null && routeViewModel.getSelectionStage().getValue() != 0) {

				AppLog.debug("H",  "onFromOrTwoChanged show station clearAllOverlays");
				mapView.clearAllOverlays();

			 }
				
			 // The station to focus is the from code, or the to code when from is unset.
			 String stationCode = clusterPair.getFromCode();
			 if(stationCode == null) {
				 stationCode = clusterPair.getToCode();
			 }
		
			 // the next station to pick is the missing one
			 if(clusterPair.from != null) {
				
				AppLog.debug("H",  "onFromOrTwoChanged show station addFromMarkerToCluster");

				clusterViewModel.getRouteMode().setValue(Direction.TO);
					
			 }
			 else {

				 AppLog.debug("H",  "onFromOrTwoChanged show station addToMarkerToCluster");

				 clusterViewModel.getRouteMode().setValue(Direction.FROM);
					
			}
		
		    // && binds tighter than ||. The station is located when a connection was found, or
		    // when the zoom is below 8 and the last action is not a clear, or when the left drawer
		    // is open. For example, zoom 6 with last action UNDEFINED locates the station.
		    if(routeViewModel.getConnectionType().getValue() == ConnectionType.FOUND || mapView.getMapZoomLevel() < 8.0f && MapAction.ACTION_CLEAR != routeViewModel.getLastAction().getValue() || AppHolder.instance.navigator.drawerLayout.isDrawerOpen(AppHolder.instance.navigator.leftNavigationView)) { 
		    
				AppLog.debug("H", "last action = " + routeViewModel.getLastAction().getValue());
				AppLog.debug("H",  "onFromOrTwoChanged show station locateStation");
				AppLog.info("H",  "onFromOrTwoChanged show station locateStation");

				stationTypes.put(stationCode, LocateMode.PAN);
				mapView.locateStation(stationCode);
			   
		    }
		    
		    routeViewModel.getSelectionStage().setValue(1);
	        
		}
		
		Route route = clusterViewModel.getRoute().getValue();
		
		// A null from station removes the from marker by passing null.
		if(clusterPair.from == null) {
			
			AppLog.debug("H",  "onFromOrTwoChanged from null, remove");
				
			mapView.addFromMarker(null);
		}
		else {
			AppLog.debug("H",  "onFromOrTwoChanged from set, add [" + clusterPair.from.id + "]");
			
			ClusterPair fromStation = clusterPair.from;
			// The station's listener is cast to a Marker2. Without one, the station is located
			// with mode FROM so that the marker can be placed once the map reports it.
			Marker2 m = (Marker2) fromStation.listener;
			
			// without a marker the station is located first
			if(m == null) {
				
				stationTypes.put(fromStation.id, LocateMode.FROM);
				mapView.locateStation(clusterPair.from.id);
				
			}
			else if(fromStation.extra != null && clusterPair.to != null) {
				
				// When the station has extra data and the other end is also set, the marker uses
				// style 2 and a different drawable from the plain case.
				m.style = 2;
				mapView.addFromMarker(m, MarkerIconFactory.fromDrawable(ResourcesCompat.getDrawable(getResources(), 2131231133, null) ));
			}
			else {
				
				mapView.addFromMarker(m, MarkerIconFactory.fromDrawable(ResourcesCompat.getDrawable(getResources(), 2131231137, null) ));
			}
				
		}
		
		// The to end follows the same three cases as the from end: remove, locate with mode TO, or
		// add a marker with a style 2 or plain drawable.
		if(clusterPair.to == null) {
			
			AppLog.debug("H",  "onFromOrTwoChanged to null, remove");
				
			mapView.addToMarker(null); 
		}
		else {
			AppLog.debug("H",  "onFromOrTwoChanged to set, add [" + clusterPair.to.id + "]");
			
			ClusterPair toStation = clusterPair.to;
			Marker2 m = (Marker2) toStation.listener;
			
			// without a marker the station is located first
			if(m == null) {
		
				stationTypes.put(toStation.id, LocateMode.TO);
				mapView.locateStation(clusterPair.to.id);
			}
			else if(toStation.extra != null && clusterPair.from != null) {
				
				m.style = 2;
				mapView.addToMarker(m, MarkerIconFactory.fromDrawable(ResourcesCompat.getDrawable(getResources(), 2131231132, null) ));
			}
			else {
				
				mapView.addToMarker(m, MarkerIconFactory.fromDrawable(ResourcesCompat.getDrawable(getResources(), 2131231134, null) ));
				
			}
			
		}
	}
	
	public final void updateCardLayout() {
		// Delegates to AppServices, which positions the map switch button relative to the locate
		// button and station card.
		AppServices.updateMapSwitchButton(getResources(), routeViewModel, locateButton, stationCard);
	}
	
	public final void showMapOpeningPoint() {
		
		AppLog.debug("H",  "showMapOpeningPoint");
		
		// Missing coordinates in the city configuration default to 0.
		LatLng startLatLng = new LatLng(clusterViewModel.getRouteConfig().getValue().city.config.optDouble("city_geo_lat", 0.000), clusterViewModel.getRouteConfig().getValue().city.config.optDouble("city_geo_long", 0.000));
		
		// If there is no latitude or longitude then centre on screen, else lookup a graph cluster closest to the latitude and longitude
		if(startLatLng.latitude == 0 && startLatLng.longitude == 0) {

			AppLog.debug("H",  "showMapOpeningPoint centre on screen");
			
			mapView.centreMap();		
				
		}
		else {
		
			// Nearest the station
			Cluster nearest = clusterViewModel.getRouteConfig().getValue().nearestCluster(startLatLng.latitude, startLatLng.longitude);
			
			if(nearest != null) {
				
				// MAP_OPEN is recorded so that the map's report of this station is read as the
				// opening position.
				stationTypes.put(nearest.id, LocateMode.MAP_OPEN);
				
				AppLog.debug("H",  "showMapOpeningPoint centre on cluster [" + startLatLng.latitude + "][" + startLatLng.longitude + "]");
				AppLog.debug("H",  "showMapOpeningPoint centre on cluster [" + nearest.name + "]");
				
				mapView.locateStation(nearest.id);
			}
			else {
				
				AppLog.debug("H",  "showMapOpeningPoint could not centre on cluster near [" + startLatLng.latitude + "][" + startLatLng.longitude + "]");
					
			}
			
		}
	}

	/** The state view model under the name the load-complete task reads. */
	public StateViewModel getViewModel() {
		return routeViewModel;
	}

	/** The route view model under the name the load-complete task reads. */
	public RouteViewModel getRouteModel() {
		return clusterViewModel;
	}

	/** Whether a route end is set; cleared on restore when there is none. */
	public boolean hasDestination = true;

	/** Redraws the current route. */
	public void showRoute() {
		// Redraws whatever route the cluster view model currently holds, and goes through the same
		// null and empty checks as showRoute(Route).
		showRoute(clusterViewModel.getRoute().getValue());
	}
}
