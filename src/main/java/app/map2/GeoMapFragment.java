/*
 * Hosts a Google MapView that draws a transit network and a chosen journey, and turns taps on its
 * markers into origin and destination choices. onCreateView wires views and observers on two
 * activity-scoped view models, then asks for the map; onMapReady stores the GoogleMap, styles it,
 * centres the camera and draws the whole network once a route config exists. Tracked markers and
 * polylines live in the markers and polylines lists and carry JSONObject tags whose keys (type,
 * cluster, selectedstate, route, servicecolour) later decide whether each is highlighted, dimmed,
 * recoloured or removed. Journey drawing runs through showRoute, drawLeg, drawRouteLeg and
 * drawEncodedPolyline, while onMarkerClick and deselectCluster edit the from/to selection held in
 * the RouteViewModel. The drawing methods use googleMap directly, so they depend on onMapReady
 * having run first.
 */
package app.map2;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.async.IntUtils;
import com.melvovio.isubway.R;
import app.dispatch.CameraMoveListener;
import app.map.ClusterCallback;
import app.transit.ClusterPair;
import app.transit.Poi;
import app.transit.Route;
import app.viewmodel.ClusterState;
import app.viewmodel.Direction;
import app.viewmodel.MapAction;
import app.viewmodel.RouteViewModel;
import app.viewmodel.StateViewModel;
import routing.Cluster;
import routing.Service;
import routing.LegIndexPair;
import app.map.ui.AppServices;
import logging.AppLog;
import navigation.AppHolder;
import app.marker.CallLimiter;
import tasks.MarkerBatchTask;
import app.util.pair.MarkerResult;

/**
 * Acts as the map-ready callback, marker-click listener and camera-move-start listener for its own
 * map; onMapReady registers this instance for the last two.
 */
public class GeoMapFragment
        extends Fragment
        implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnCameraMoveStartedListener {

    /**
     * Zero base used in arithmetic such as NONE + 3 and as the int argument given to the posted
     * tasks, so changing it shifts every such value.
     */
    public static final int NONE = 0;

    /**
     * Bound to the looper of the thread running onCreateView; showRoute posts its marker tasks
     * here so they run in order after the current call returns.
     */
    public Handler mainHandler;
    public MapView mapView;
    /**
     * Null until onMapReady stores it; drawing methods either check it or rely on that callback
     * having already run.
     */
    public GoogleMap googleMap;

    // top of page
    public MaterialCardView topCard;
    public TextView subtitleView;

    // bottom of page
    public MaterialCardView bottomCard;

    /**
     * Copy-on-write lists iterate over a snapshot, so loops here never throw
     * ConcurrentModificationException when items are added or removed elsewhere during the loop.
     */
    public final CopyOnWriteArrayList<Marker> markers = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<Polyline> polylines = new CopyOnWriteArrayList<>();
    public ImageView pinImage;
    /**
     * Icon loader; onCreateView gives it a fresh HashMap cache, and includeStation and
     * updateClusterSelection ask it for station icons.
     */
    public CallLimiter markerFactory;
    /**
     * Starts at 3 and onMapReady resets it to 3; both polyline methods draw width 26 only when it
     * equals 4, otherwise width 20, and addMarker passes it on to CallLimiter.addTaggedMarker.
     */
    public int mapScale = NONE + 3;

    public FloatingActionButton locateButton;
    public StateViewModel journeyModel;
    public RouteViewModel selectionModel;

    public ClusterCallback mapSettings;

    /**
     * Registered in a field initializer because Activity Result launchers must be registered
     * before the fragment is created; the AdPolicy instance receives the map of permission
     * results.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new AdPolicy(this)
    );

    /**
     * Returns the marker's tag itself when it is a JSONObject, so a put on the result changes the
     * marker's tag in place; otherwise returns a new, detached empty object on which every type
     * check fails. The result is never null.
     */
    public static JSONObject markerJson(Marker marker) {
        JSONObject jcfg = new JSONObject();

        if (marker.getTag() instanceof JSONObject) {
            jcfg = (JSONObject)marker.getTag();
        }

        return jcfg;
    }

    /**
     * Same contract as markerJson for polyline tags: the live tag object, or a detached empty
     * object, never null.
     */
    public static JSONObject polylineJson(Polyline polyline) {
        JSONObject jcfg = new JSONObject();

        if (polyline.getTag() instanceof JSONObject) {
            jcfg = (JSONObject)polyline.getTag();
        }

        return jcfg;
    }


    /**
     * Inflates the layout and, only when attached to an activity, sets up the handler, views and
     * observers before requesting the map; without an activity it returns the bare view and every
     * field assigned here stays null.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup container,
                             Bundle bundle) {

        View view = layoutInflater.inflate(R.layout.geo_map_fragment, container, false);
        if (getActivity() == null) {
            return view;
        }

        mainHandler = new Handler(Looper.myLooper());
        // The cache is assigned here, before any observer or map callback can ask markerFactory
        // for an icon.
        markerFactory = new CallLimiter();
        markerFactory.cache = new HashMap<>();

        // Both view models come from the activity's ViewModelProvider, so other fragments of the
        // same activity share their LiveData and selection state.
        journeyModel = new ViewModelProvider(getActivity()).get(StateViewModel.class);
        selectionModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);

        pinImage = (ImageView) view.findViewById(R.id.map_pin);
        mapView = view.findViewById(R.id.route_map3);
        // MapView has to receive onCreate with the saved state before getMapAsync; the lifecycle
        // overrides below forward onResume, onPause and onDestroy to it for the same reason.
        mapView.onCreate(bundle);

        locateButton = view.findViewById(R.id.location_button);
        // The int argument picks which action the shared click listener runs: 0 for the locate
        // button, 1 for the top card and 2 for the bottom card.
        locateButton.setOnClickListener(new NetworkViewClickListener(this, 0));

        // top card text
        subtitleView = view.findViewById(R.id.svg_map_title_text);
        subtitleView.setVisibility(View.GONE);

        // top card
        topCard = view.findViewById(R.id.svg_map_title_card);
        topCard.setOnClickListener(new NetworkViewClickListener(this, 1));

        // In right-to-left locales the scroll container and end text are mirrored with scaleX -1;
        // otherwise both are explicitly set back to 1.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            view.findViewById(R.id.svg_map_title_card_scroll).setScaleX(-1);
            view.findViewById(R.id.svg_map_text_end).setScaleX(-1);
        } else {
            view.findViewById(R.id.svg_map_title_card_scroll).setScaleX(1);
            view.findViewById(R.id.svg_map_text_end).setScaleX(1);
        }

        // bottom card
        bottomCard = view.findViewById(R.id.svg_map_bottom_title_card);
        bottomCard.setVisibility(View.GONE);
        bottomCard.setOnClickListener(new NetworkViewClickListener(this, 2));

        // Every observer is the same RouteMapObserver class told apart by its index, 0 to 16, so
        // each index must match the branch that handles that LiveData; all are tied to the view
        // lifecycle and stop when the view is destroyed.
        journeyModel.getMapTitle().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 1));
        journeyModel.getSliderValue().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 2));
        journeyModel.getZoomIndex().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 3));
        journeyModel.getConfigJson().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 4));
        journeyModel.getCurrentStep().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 5));
        journeyModel.getPageLimit().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 6));
        journeyModel.getStepThruSheetTop().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 7));
        journeyModel.getStationIndex().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 8));
        journeyModel.getLineCount().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 9));

        selectionModel.getRouteSelection().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 10));
        journeyModel.getSelectedRoute().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 11));
        selectionModel.getActionState().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 12));
        // Route mode is reset to TO on each view creation, before the route config observer is
        // added, so a station tap sets the destination unless the mode is later switched to FROM.
        selectionModel.getRouteMode().setValue(Direction.TO);
        selectionModel.getRouteConfig().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 13));

        journeyModel.getConfigJsonValue().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 14));

        journeyModel.getSelectedTab().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 15));
        journeyModel.getOpacity().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 16));
        journeyModel.getOverlayAlpha().observe(getViewLifecycleOwner(), new RouteMapObserver(this, 0));

        // A non-null bundle means the fragment is being recreated from saved state, and the
        // navigator is then told to switch maps.
        if (bundle != null) {
            AppLog.log("B", "onCreateView with saved instance state, switch to svg map");
            AppHolder.instance.navigator.switchMap(null, true);
        }

        // Requested last so that onMapReady finds the views, handler and observers above already
        // in place.
        mapView.getMapAsync(this);

        return view;
    }

    /**
     * mapView is null when onCreateView returned early without an activity, hence the check.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (null != mapView) {
            mapView.onDestroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Runs once the map is available: clears it, applies style, camera, zoom limits, gestures and
     * listeners, then draws the network only if the route config has already arrived; with a null
     * config nothing is drawn here.
     */
    @Override
    public final void onMapReady(final GoogleMap newMap) {
        if (getActivity() == null) {
            return;
        }

        googleMap = newMap;
        // clear() removes shapes from the map only; the markers and polylines lists keep their
        // entries until showAllNetworkRoutes empties them.
        googleMap.clear();

        AppLog.log("B", "onMapReady");
        try {
            // setMapStyle returns false when the style JSON cannot be parsed, while a missing raw
            // resource throws Resources.NotFoundException; in both cases the map keeps its default
            // look.
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.map_style));
            if (!success) {
                AppLog.warn("B", "day mode map style parsing failed");
            } else {
                AppLog.log("B", "onMapReady light mode enabled");
            }
        } catch (Resources.NotFoundException e) {
            AppLog.error("B", "Can't find style. Error: ", e);
            e.printStackTrace();
        }

        // The initial camera is centred on the average of the network edge endpoints at zoom 13,
        // with zoom then limited to 10 to 17.
        // Without any edge endpoints there is no centre, so the camera is left where it is.
        LatLng center = getCenter();
        // Reset together with the zoom-13 camera move; the polyline width checks compare this
        // value against 4.
        mapScale = NONE + 3;
        if (!Double.isNaN(center.latitude) && !Double.isNaN(center.longitude)) {
            CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(center,13);
            googleMap.moveCamera(camera);
        }

        googleMap.setMinZoomPreference(10);
        googleMap.setMaxZoomPreference(17);

        // Compass, tilt and rotation are turned off, so the map stays north-up and flat.
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);

        // Marker clicks and camera-move starts come back to this fragment; ongoing camera moves go
        // to a CameraMoveListener that is also given the map, and map clicks to an AdPolicy
        // instance.
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnCameraMoveListener(new CameraMoveListener(this, newMap));
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnMapClickListener(new AdPolicy(this));

        // draw the network
        if (selectionModel.getRouteConfig().getValue() != null) {
            showAllNetworkRoutes();
        }
    }

    public final void refreshCardLayout() {
        AppServices.updateMapSwitchButton(
                getResources(),
                journeyModel,
                locateButton,
                topCard);
    }

    /**
     * Animates to zoom 16 on the cluster whose code matches stationCode; nothing happens if the
     * config is missing, the code is unknown or the map is not ready yet.
     */
    public final void animateToStation(String stationCode) {
        if ((selectionModel.getRouteConfig().getValue()) != null) {
            Cluster station = selectionModel.getRouteConfig().getValue().findCluster(stationCode);

            if (station != null) {
                if (null != googleMap) {
                    CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(station.latitude, station.longitude), 16);
                    googleMap.animateCamera(camera);
                }
            }
        }
    }

    /**
     * Parses both strings as degrees, e.g. ("51.5", "-0.12") becomes LatLng(51.5, -0.12), and
     * animates to zoom 16; a null argument returns early, while an unparsable number or a map that
     * is not ready raises an exception that is caught and printed, leaving the camera where it is.
     */
    public final void animateToLatLng(String lat, String lng) {
        if ((lat == null) || (lng == null)) {
            return;
        }

        try {
            CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(
                    Double.parseDouble(lat), Double.parseDouble(lng)), 16);
            googleMap.animateCamera(camera);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a route that has legs: first restores or removes the tracked markers, then queues
     * the network and route drawing. Cleanup tasks and NetworkRoutesTask are posted to
     * mainHandler, while RouteResultTask is handed to a new single-thread executor, so it runs off
     * the main thread and is not ordered with the posted tasks.
     */
    public final void showRoute(Route input) {
        Route route = input;

        if (route == null) {
            return;
        }

        AppLog.log("B", "showRoute");

        // we have a route to render
        if (route.hasLegs()) {
            // Card layout is only updated while a context exists because getResources needs one;
            // the cleanup and drawing below run either way.
            if (getContext() != null) {
                // Apply map configuration to active views
                AppServices.updateRouteGoButtonLayout(
                        getResources(),
                        journeyModel,
                        selectionModel,
                        bottomCard,
                        topCard);
            }
        } else {
            // A route without legs leaves the map and markers unchanged.
            AppLog.log("B", "showRoute invalid route");
            return;
        }

        AppLog.log("B", "preRouteCleanup");
        ArrayList<Marker> toRemove = new ArrayList<>();

        // clean display
        for (Marker marker : (CopyOnWriteArrayList<Marker>) markers) {
            final JSONObject json = markerJson(marker);

            // route, poi and route specific title markers are removed, the rest are updated
            if ((!json.optString("type").equals("ROUTE") &&
                    (!json.optString("type").equals("POI")) &&
                    (!json.optBoolean("routespecifictitle", false)))) {
                // STATION markers are reset to selectedstate 3; since json is normally the
                // marker's live tag, the put changes the tag at once, and two MarkerBatchTasks
                // (codes 27 and 25) are posted for it, the second only while a context exists.
                if (json.optString("type").equals("STATION")) {
                    // update the selected state
                    try {
                        json.put("selectedstate", 3);
                        mainHandler.post(new MarkerBatchTask(marker, json, null, 27));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (getContext() != null) {
                        MarkerBatchTask markerTask = new MarkerBatchTask(this, marker,
                                json, NONE + 25);

                        // apply colours to markers
                        mainHandler.post(markerTask);
                    }
                } else {
                    // Other kept markers, such as TITLE markers without routespecifictitle, get a
                    // MarkerUpdateTask with argument NONE (0).
                    MarkerUpdateTask markerTask = new MarkerUpdateTask(marker, NONE);
                    mainHandler.post(markerTask);
                }
            } else {
                toRemove.add(marker);
            }
        }

        // Removed markers leave the list immediately and each gets a MarkerUpdateTask with NONE +
        // 1 (1), distinct from the 0 used for kept markers.
        for (Marker item2 : toRemove) {
            AppLog.log("B", "preRouteCleanup removeMarker [" + markerJson(item2).toString() + "]");
            markers.remove(item2);
            mainHandler.post(new MarkerUpdateTask(item2, NONE + 1));
        }

        // Posted after every marker task above, so the handler's queue runs it after them.
        mainHandler.post(new NetworkRoutesTask(this, NONE + 1));

        // A new executor per call; RouteResultTask receives the original route and NONE.
        Executor executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new RouteResultTask(this, input, NONE));
    }

    /**
     * Adds the cluster's position to the bounds builder and brightens any tracked marker at
     * exactly that position: STATION markers get selectedstate 2 in their tag and a reloaded icon,
     * any other marker is made fully opaque. Matching uses LatLng.equals, so a marker placed even
     * slightly off the cluster coordinates is left alone.
     */
    public final void includeStation(Cluster station, LatLngBounds.Builder builder) {
        final LatLng startLatLng = new LatLng(station.latitude, station.longitude);
        builder.include(startLatLng);

        // highlight
        for (Object obj : markers) {
            Marker marker = (Marker) obj;

            if (marker.getPosition().equals(startLatLng)) {
                JSONObject json = markerJson(marker);

                if (json.optString("type").equals("STATION")) {
                    // update the selected state
                    try {
                        json.put("selectedstate", 2);
                        // setTag also attaches json when the marker had no JSONObject tag, since
                        // markerJson then returned a detached object.
                        marker.setTag(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Icons need a context, so while detached only the tag is updated.
                    if (getContext() != null) {
                        marker.setIcon(markerFactory.loadIcon(
                                getContext(),
                                json.optBoolean("interchange", false),
                                json.optInt("selectedstate"),
                                null,
                                this));
                    }
                } else {
                    marker.setAlpha(1.0F);
                }
            }
        }
    }

    /**
     * Clears the to and/or from end of the route selection when station matches it and returns
     * whether anything was cleared. With onlyIfAttachedPoi null a matching end is cleared unless
     * from and to name the same cluster and that end has a POI; with an id, an end is cleared only
     * when its POI has that id. The from side is only checked when to was not cleared, so only the
     * empty-station branch can clear both.
     */
    public final boolean deselectCluster(
            final String station,
            final String onlyIfAttachedPoi
    ) {
        boolean deselect = false;
        boolean deselectTo = false;
        boolean deselectFrom = false;

        if (station == null) {
            AppLog.log("B", "deselectCluster null cluster");
            return false;
        }

        // From here the current selection value is read without a null check, so a selection is
        // expected to exist whenever station matches a name.
        if (station.equals(selectionModel.getToName())) {
            if (onlyIfAttachedPoi == null) {
                AppLog.log("B", "deselectCluster to !onlyIfAttachedPoi");

                // Example: from and to both A with a POI on to: tapping A leaves to in place, then
                // the from check runs and, if from has no POI, clears from instead.
                if (selectionModel.getToName().equals(selectionModel.getFromName())) {
                    // destination is origin
                    if (selectionModel.getRouteSelection().getValue().to.extra != null) {
                        // poi is defined
                        deselectTo = false;
                    } else {
                        // no poi defined
                        AppLog.log("B", "deselectCluster to where ids match but from has no POI");
                        deselectTo = true;
                    }
                } else {
                    deselectTo = true;
                }
            }

            // When an id is given, the to end is cleared only if its attached POI carries that
            // same id.
            final Poi from = selectionModel.getRouteSelection().getValue().to.extra;
            if (onlyIfAttachedPoi != null && from != null && onlyIfAttachedPoi.equals(from.getId())) {
                AppLog.log("B", "deselectCluster to onlyIfAttachedPoi && poi");
                deselectTo = true;
            }
        }

        if (!deselectTo && station.equals(selectionModel.getFromName())) {
            if (onlyIfAttachedPoi == null) {
                AppLog.log("B", "deselectCluster from !onlyIfAttachedPoi");

                if (selectionModel.getFromName().equals(selectionModel.getToName())) {
                    // destination is origin
                    if (selectionModel.getRouteSelection().getValue().from.extra != null) {
                        // poi is defined
                        deselectFrom = false;
                    } else {
                        // no poi defined
                        AppLog.log("B", "deselectCluster from  where ids match but from has no POI");
                        deselectFrom = true;
                    }
                } else {
                    deselectFrom = true;
                }
            }

            final Poi from = selectionModel.getRouteSelection().getValue().from.extra;
            if (onlyIfAttachedPoi != null && from != null && onlyIfAttachedPoi.equals(from.getId())) {
                AppLog.log("B", "deselectCluster from onlyIfAttachedPoi && poi");
                deselectFrom = true;
            }
        }

        // should check for unknown station, but possible matched poi
        if (station.equals("")) {
            AppLog.log("B", "deselectCluster unknown cluster, check POIs");

            // Here the names only need to be non-null; the POI id alone decides, and both ends can
            // be cleared in one call.
            if (selectionModel.getToName() != null) {
                final Poi from = selectionModel.getRouteSelection().getValue().to.extra;
                if (onlyIfAttachedPoi != null && from != null && onlyIfAttachedPoi.equals(from.getId())) {
                    AppLog.log("B", "deselectCluster unknown cluster, but POI to matches");
                    deselectTo = true;
                }
            }

            if (selectionModel.getFromName() != null) {
                final Poi from = selectionModel.getRouteSelection().getValue().from.extra;
                if (onlyIfAttachedPoi != null && from != null && onlyIfAttachedPoi.equals(from.getId())) {
                    AppLog.log("B", "deselectCluster unknown cluster, but POI from matches");
                    deselectFrom = true;
                }
            }
        }

        // Each clear takes a fresh selection copy and sets it on the LiveData, so observers can
        // see two updates when both ends are cleared.
        if (deselectTo) {
            AppLog.log("B", "deselectCluster removing TO");
            ClusterState newSelection = selectionModel.getSelectionCopy();
            newSelection.to = null;
            selectionModel.getRouteSelection().setValue(newSelection);
        }

        if (deselectFrom) {
            AppLog.log("B", "deselectCluster removing FROM");
            ClusterState newSelection = selectionModel.getSelectionCopy();
            newSelection.from = null;
            selectionModel.getRouteSelection().setValue(newSelection);
        }

        if (deselectFrom || deselectTo) {
            deselect = true;
        }

        return deselect;
    }

    /**
     * On show it re-applies the card layouts and, when both ends are selected, either highlights
     * from the stored config JSON or redraws the route. The whole block is wrapped so any
     * exception is printed and swallowed, leaving the map as it was.
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        AppLog.log("B", "geo map onHiddenChanged " + hidden);

        if (!hidden) {
            try {
                refreshCardLayout();

                if (journeyModel != null) {
                    AppLog.log("B", "onHiddenChanged geo mapHeight[" + mapView.getHeight() + "] view[" + journeyModel.getRouteProgressValue().getValue() + "]");
                    AppServices.handleStationSlide(getResources(), journeyModel, locateButton, topCard, true);

                    AppServices.updateRouteGoButtonLayout(
                            getResources(),
                            journeyModel,
                            selectionModel,
                            bottomCard,
                            topCard);

                    // A non-empty config JSON takes priority: highlightRouteLeg only moves the
                    // camera or restores line colours, while showRoute rebuilds markers and lines.
                    if ((selectionModel.getFromName() != null) && (selectionModel.getToName() != null)) {
                        if ((journeyModel.getConfigJsonValue().getValue() != null) &&
                                (journeyModel.getConfigJsonValue().getValue().length() > 0)) {
                            // set highlighted pannel based on selection
                            highlightRouteLeg(journeyModel.getConfigJsonValue().getValue());
                        } else {
                            showRoute(selectionModel.getRoute().getValue());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dropped when called before onCreateView or onMapReady; otherwise CallLimiter adds the marker
     * using the current mapScale and the markers list.
     */
    public final void addMarker(MarkerOptions markerOptions, JSONObject json) {
        if ((markerFactory == null) || (googleMap == null) || (markers == null)) {
            return;
        }

        CallLimiter.addTaggedMarker(googleMap, mapScale, markers, markerOptions, json);
    }

    /**
     * Averages both endpoints of every edge, so a cluster counts once per edge it touches.
     * Example: edges (0,0)-(2,4) and (2,4)-(4,2) give latitudes 0,2,2,4 and longitudes 0,4,4,2, so
     * the centre is (2, 2.5) and the shared cluster weighs double. Each fromCluster and toCluster
     * must be a valid index into clusters.
     */
    public final LatLng getCenter() {
        ArrayList<LatLng> points = new ArrayList<>();

        if (selectionModel.getRouteConfig().getValue() != null) {
            // build point graph
            Cluster[] clusterRecord = selectionModel.getRouteConfig().getValue().clusters;
            LegIndexPair[] edgeTable = selectionModel.getRouteConfig().getValue().edges;

            for (LegIndexPair indexPair : edgeTable) {
                double originLat = clusterRecord[indexPair.fromCluster].latitude;
                double originLng = clusterRecord[indexPair.fromCluster].longitude;

                double destLat = clusterRecord[indexPair.toCluster].latitude;
                double destLng = clusterRecord[indexPair.toCluster].longitude;

                LatLng origin = new LatLng(originLat, originLng);
                LatLng destination = new LatLng(destLat, destLng);

                points.add(origin);
                points.add(destination);
            }
        }

        // now center map between source and destination points
        int totalPoints = points.size();
        double totalX = 0;
        double totalY = 0;

        for (LatLng point : points) {
            totalX += point.latitude;
            totalY += point.longitude;
        }

        // With no route config or no edges, totalPoints is 0 and both averages become NaN, which
        // onMapReady checks before moving the camera.
        double avgX = totalX / (double)totalPoints;
        double avgY = totalY / (double)totalPoints;

        LatLng geoAverage = new LatLng(avgX, avgY);

        return geoAverage;
    }

    /**
     * Removes every tracked marker and polyline from both map and lists, then rebuilds the network
     * off the main thread through NetworkRoutesTask with NONE. Before the map is ready it only
     * requests the map; onMapReady then calls back here once a config exists.
     */
    public final void showAllNetworkRoutes() {
        if (null == googleMap) {
            mapView.getMapAsync(this);

            return;
        }

        // guaranteed to be markers
        for (Object item : markers) {
            ((Marker) item).remove();
        }

        // Clearing after removal keeps stale entries from being removed again or matched by later
        // loops over the list.
        markers.clear();

        for (Object polyline : polylines) {
            ((Polyline) polyline).remove();
        }

        polylines.clear();

        AppLog.log("B", "showAllNetworkRoutes");

        if ((selectionModel.getRouteConfig().getValue() != null) &&
                (getContext() != null)) {
            // getContext is checked first, so the rebuild never starts while detached; a new
            // single-thread executor is created for each call.
            Executor executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new NetworkRoutesTask(this, NONE));
        }
    }

    /**
     * Every path returns true, telling the map the click is handled, so its default info window
     * and camera centring do not happen. POI and ROUTE markers, and TITLE markers whose id differs
     * from their cluster, only clear matching selections; every other marker is treated as a
     * station tap that selects or clears a from/to end.
     */
    @Override
    public final boolean onMarkerClick(final Marker marker) {
        AppLog.log("B", "onMarkerClick [" + marker.getTag() + "]");
        // ACTION_SELECT is set for every tap, before the tag is even read.
        journeyModel.getNetworkStatus().setValue(MapAction.ACTION_SELECT);

        final JSONObject json = markerJson(marker);

        if (json == null) {
            AppLog.log("B", "onMarkerClick marker tapped but invalid json");
            return true;

        } else if (json.optString("type").equals("POI")) {
            // tapped a poi, this is ok
            AppLog.log("B", "onMarkerClick poi tapped " + json.optString("id"));

            // Nothing is cleared when the marker has no cluster or while the map title is
            // stepthrough.
            if ((json.optString("cluster").length() > 0) &&
                    (!"stepthrough".equals(journeyModel.getMapTitle().getValue()))) {
                // unselect matching cluster if it exists
                deselectCluster(json.optString("cluster"), null);
            }

            return true;
        } else if (json.optString("type").equals("ROUTE")) {
            // tapped a route start/end marker, this is ok
            AppLog.log("B", "onMarkerClick start or end tapped " + json.optString("id"));

            if ((json.optString("cluster").length() > 0) &&
                    (!"stepthrough".equals(journeyModel.getMapTitle().getValue()))) {
                // unselect matching cluster if it exists
                deselectCluster(json.optString("cluster"), null);
            }

            return true;
        } else if ((json.optString("type").equals("TITLE")) &&
                (!json.optString("id").equals(json.optString("cluster")))) {
            // tapped a start/end marker on POI, this is ok

            AppLog.log("B", "onMarkerClick start or end tapped, but it is POI [" +
                    json.optString("id") + "] at " + json.optString("cluster"));

            // Passing the marker id makes deselectCluster clear an end only if that end's POI has
            // this id.
            if (!"stepthrough".equals(journeyModel.getMapTitle().getValue())) {
                // unselect matching cluster if it exists
                deselectCluster(json.optString("cluster"), json.optString("id"));
            }

            return true;
        }

        // get station code
        final String station = json.optString("cluster");

        if (station.length() == 0) {
            AppLog.log("B", "onMarkerClick invalid station code " + json.optString("id"));
            return true;
        }

        AppLog.log("B", "onMarkerClick station tapped ".concat(station));

        if ((selectionModel.getRouteConfig().getValue()) == null) {
            AppLog.log("B", "onMarkerClick marker tapped but null network");
            return true;
        }

        Cluster marker_point = selectionModel.getRouteConfig().getValue().findCluster(station);
        AppLog.log("B", "onMarkerClick active fragment = " + journeyModel.getMapTitle().getValue());

        if ("search".equals(journeyModel.getMapTitle().getValue())) {
            AppLog.log("B", "onMarkerClick search is active, tap disabled");
            return true;
        } else if (marker_point == null) {
            AppLog.warn("B", "onMarkerClick station does not exist, ignore");
            return true;
        }

        // Only taps on a known cluster outside search reach this analytics event, which records
        // the cluster id and map type geo, even during stepthrough.
        Bundle params = new Bundle();
        params.putString("identifier", marker_point.id);
        params.putString("map_type", "geo");
        AnalyticsManager.getInstance().logEvent("MapView_Map_TapStation", params);

        // tap station in route view to select
        if (!"stepthrough".equals(journeyModel.getMapTitle().getValue())) {
            AppLog.log("B", "onMarkerClick valid state to select");

            // add stations to from/to fields
            journeyModel.getNetworkStatus().setValue(MapAction.ACTION_SELECT);

            // A tap on the current from or to end clears it; otherwise the station becomes the end
            // chosen by route mode, unless it is already the opposite end. Example with from = A,
            // to = B and mode TO: tapping B clears to, while tapping C replaces to with C.
            if (selectionModel.getRouteSelection().getValue() != null) {
                boolean removal = deselectCluster(station, null);

                AppLog.log("B", "onMarkerClick deselected " + removal);

                if (!removal) {
                    if (selectionModel.getRouteMode().getValue() == Direction.FROM) {
                        if (!station.equals(selectionModel.getToName())) {
                            // select as from station only
                            ClusterState newSelection = selectionModel.getSelectionCopy();
                            newSelection.from = new ClusterPair(station);
                            selectionModel.getRouteSelection().setValue(newSelection);

                            AppLog.log("B", "onMarkerClick selected as from");
                        }
                    } else {
                        if (!station.equals(selectionModel.getFromName())) {
                            // select as to station only
                            ClusterState newSelection = selectionModel.getSelectionCopy();
                            newSelection.to = new ClusterPair(station);
                            selectionModel.getRouteSelection().setValue(newSelection);

                            AppLog.log("B", "onMarkerClick selected as to");
                        }
                    }
                }
            }
        }

        AppLog.log("B", "onMarkerClick done");
        return true;
    }

    /**
     * Only user gestures count, so programmatic moves such as animateToStation never change the
     * network status or collapse a sheet. On a gesture the station sheet collapses when the title
     * is station and the current step is 6 or 3, the route sheet when the title is route and the
     * page limit is 6; a hidden sheet stays hidden.
     */
    @Override
    public final void onCameraMoveStarted(int reason) {
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            AppLog.log("B", "onMapScrolled");
            journeyModel.getNetworkStatus().setValue(MapAction.ACTION_SCROLL);

            if ("station".equals(journeyModel.getMapTitle().getValue()) &&
                    ((journeyModel.getCurrentStep().getValue() == 6) || (journeyModel.getCurrentStep().getValue() == 3))) {
                AppLog.log("B", "scroll to minimise station card");

                BottomSheetBehavior behaviour = AppHolder.instance.navigator.stationSheet;

                // collapse the card unless it is hidden
                if (behaviour.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    behaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            } else if ("route".equals(journeyModel.getMapTitle().getValue()) &&
                    (journeyModel.getPageLimit().getValue() == 6)) {
                AppLog.log("B", "scroll to minimise route card");
                BottomSheetBehavior behaviour = AppHolder.instance.navigator.routeSheet;

                // collapse the card unless it is hidden
                if (behaviour.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    behaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
    }

    /**
     * Handles one step-through instruction, checked in fixed priority: an action key, then a
     * non-empty latitude/longitude pair, then geo_map_show_leg, then geo_map_cluster; only the
     * first matching branch runs. Nothing happens while there is no action state.
     */
    public final void highlightRouteLeg(JSONObject json) {
        String station_name = "";

        AppLog.log("B", "geo highlightRouteLeg [" + json + "]");

        if (selectionModel.getActionState().getValue() == null) {
            // no route is available
            AppLog.log("B", "geo highlightRouteLeg no route");
            return;
        }

        if (json.has("action")) {
            AppLog.log("B", "geo action received");

            // Only back is handled: every tracked route polyline gets its servicecolour back at
            // full alpha 255; any other action value does nothing.
            if ("back".equalsIgnoreCase(json.optString("action"))) {
                // back, de-highlight edge
                AppLog.log("B", "geo highlightRouteLeg action back received");

                final int index = -1;

                AppLog.log("B", "geo highlightLegOnRoute index = " + index);

                if (null == selectionModel.getActionState().getValue()) {
                    return;
                }

                for (Polyline line : (CopyOnWriteArrayList<Polyline>) polylines) {
                    JSONObject detail = polylineJson(line);

                    if (detail.optBoolean("route", false)) {
                        // restore highlight
                        line.setColor(ColorUtils.setAlphaComponent(Color.parseColor(detail.optString("servicecolour")), 255));
                    }
                }
            }
        } else if (json.has("geo_map_latitude") && (json.optString("geo_map_latitude").length() != 0) &&
                json.has("geo_map_longitude") && (json.optString("geo_map_longitude").length() != 0)) {
            // animate camera to the location
            AppLog.log("B", "geo highlightRouteLeg locate latlng received ");

            animateToLatLng(json.optString("geo_map_latitude"), json.optString("geo_map_longitude"));
        } else if (json.has("geo_map_show_leg") && json.optBoolean("geo_map_show_leg")) {
            AppLog.log("B", "geo highlightRouteLeg locate show leg ");

            // The start station wins; the end station is used only when the start code is empty,
            // and with neither the latitude/longitude keys are tried instead.
            station_name = json.optString("stationAtStart");

            if ((station_name == null) || (station_name.length() == 0)) {
                station_name = json.optString("stationAtEnd");
            }

            AppLog.log("B", "geo highlightRouteLeg locate show leg stationid = " + station_name);

            if (station_name.length() == 0) {
                // zoom to lat lng,
                AppLog.log("B", "geo highlightRouteLeg locate show leg with no staiton id, use lat lng");
                animateToLatLng(json.optString("geo_map_latitude"), json.optString("geo_map_longitude"));
            } else {
                animateToStation(station_name);
            }
        } else if (json.has("geo_map_cluster")) {
            // animate camera to the station
            station_name = json.optString("geo_map_cluster");

            AppLog.log("B", "geo highlightRouteLeg locate station received " + station_name);

            animateToStation(station_name);
        }
    }

    /**
     * Collects the leg's station codes (start, intermediate stops, end), turns those found in the
     * config into a point list while adding them to the bounds and highlighting their markers, and
     * with drawPoly set draws the list as one line in the leg's service colour. Throws
     * JSONException when start or end is missing, since those are read with getJSONObject.
     */
    public final void drawLeg(JSONObject leg_json, final int index, LatLngBounds.Builder builder, boolean drawPoly) throws JSONException {
        List<String> interimStations = new ArrayList<String>();
        String station = leg_json.getJSONObject("start").optString("code");

        interimStations.add(station);

        // intermediate_stops_plus is used when non-empty, otherwise intermediate_stops; with
        // neither, only start and end are joined.
        JSONArray stops = leg_json.optJSONArray("intermediate_stops_plus");

        if ((stops != null) && (stops.length() > 0)) {
        } else {
            stops = leg_json.optJSONArray("intermediate_stops");
        }

        if ((stops != null) && (stops.length() > 0)) {
            for(int i = 0; i < stops.length(); i++){
                JSONObject intermediate = stops.optJSONObject(i);
                station = intermediate.optString("code");

                interimStations.add(station);
            }
        }

        station = leg_json.getJSONObject("end").optString("code");

        interimStations.add(station);

        // per leg
        ArrayList<LatLng> points = new ArrayList<>();

        AppLog.log("B", "stations on leg [" + interimStations.size() + "]");

        // draw a polyline between each station
        for (int i = 1; i < interimStations.size(); i++) {
            String station_at_start = interimStations.get(i);
            String station_at_end = interimStations.get(i - 1);

            if (selectionModel.getRouteConfig().getValue() != null) {
                Cluster start_point = selectionModel.getRouteConfig().getValue().findCluster(station_at_start);
                Cluster end_point = selectionModel.getRouteConfig().getValue().findCluster(station_at_end);

                if ((end_point != null) && (i == 1)) {
                    // add origin
                    points.add(new LatLng(end_point.latitude,
                            end_point.longitude));

                    includeStation(end_point, builder);
                }

                if (start_point != null) {
                    points.add(new LatLng(start_point.latitude,
                            start_point.longitude));

                    includeStation(start_point, builder);
                }
            }
        }

        if (drawPoly) {
            // render the polyline
            Service service = null;

            // An embedded service object wins; otherwise the service is looked up by service_code,
            // and a WALK leg with no code uses WALK as its code.
            JSONObject service_json = leg_json.optJSONObject("service");

            if (service_json != null) {
                service = new Service(service_json);
            } else {
                String service_code = leg_json.optString("service_code");

                if ((service_code.length() == 0) && (leg_json.optString("mode").equals("WALK"))) {
                    service_code = leg_json.optString("mode");
                }

                service = selectionModel.getRouteConfig().getValue().findService(service_code);
            }

            AppLog.log("B", "route service code is " + leg_json.optString("service_code"));
            AppLog.log("B", "route service is " + service_json);

            drawRouteLeg(index, service, points);
        }
    }

    /**
     * Draws the walk between a POI and its nearest cluster with the config's WALK service: a
     * straight two-point line when the POI has no walking coordinates, otherwise the decoded path.
     * Neither case adds points to a camera bounds builder.
     */
    public final void drawPoiWalkPolyline(final Poi poi) {
        if (poi == null) {
            return;
        }

        ArrayList<LatLng> poiPoints = new ArrayList<>();

        if ((poi.getWalkingCoords() == null) || (poi.getWalkingCoords().length() <= 0)) {
            poiPoints.add(new LatLng(Double.parseDouble(poi.getLatitude()), Double.parseDouble(poi.getLongitude())));

            // join from poi to station
            Cluster point = selectionModel.getRouteConfig().getValue().findCluster(poi.getNearestCluster());
            poiPoints.add(new LatLng(point.latitude, point.longitude));

            drawRouteLeg(NONE, selectionModel.getRouteConfig().getValue().findService("WALK"), poiPoints);
        } else {
            AppLog.log("B", "drawPolylineFromEncoding draw poi walk draw poly");
            // from encoding
            drawEncodedPolyline(null, NONE, selectionModel.getRouteConfig().getValue().findService("WALK"), poi.getWalkingCoords());
        }
    }

    /**
     * Places three markers for a POI end: a route pin at the POI chosen by status, a title marker
     * at the same point naming the POI and its cluster, and an end pin at the nearest cluster
     * chosen by end_status. Any exception, such as a NumberFormatException from the coordinates,
     * is printed and stops the remaining markers.
     */
    public final void addPoiMarker(Poi poi, int status, int end_status) {
        if (poi == null) {
            return;
        }

        try {
            // draw poi marker
            final String station = poi.getNearestCluster();

            final LatLng poiPoint = new LatLng(Double.parseDouble(poi.getLatitude()), Double.parseDouble(poi.getLongitude()));
            addRouteMarker(poiPoint, status, station);

            // join point to station
            Cluster point = selectionModel.getRouteConfig().getValue().findCluster(station);

            final MarkerResult markerPair = CallLimiter.createTitleMarker(
                    poiPoint,
                    poi.getName(),
                    poi.getId(),
                    point.id,
                    true,
                    true,
                    this);

            addMarker((MarkerOptions) markerPair.options, (JSONObject) markerPair.json);

            final LatLng stationPoint = new LatLng(point.latitude, point.longitude);
            addRouteEndMarker(stationPoint, end_status, station);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles an online route whose fromcluster equals tocluster: the cluster id is compiled as a
     * regular expression and its matches are counted over the whole route JSON text. Exactly two
     * matches means only those two fields mention it, so tracked markers whose tag id equals it
     * are drawn unselected. Example: fromcluster = tocluster = X with X nowhere else gives 2; a
     * leg passing X raises the count and nothing changes.
     */
    public final void updateClusterSelection(JSONObject routeJson) throws JSONException {
        AppLog.log("B", "routeJson check [" + routeJson.optString("fromcluster") + "] vs [" +
                routeJson.optString("tocluster") + "]");

        if (routeJson.optString("fromcluster").equals(
                routeJson.optString("tocluster")) &&
                routeJson.optBoolean("online", false)) {
            // at the same station, but with a route
            AppLog.log("B", "routeJson route is POI to POI across same cluster and online");

            Pattern idPattern = Pattern.compile(routeJson.optString("fromcluster"));
            Matcher idMatcher = idPattern.matcher(routeJson.toString());
            int occurrences = 0;

            while (idMatcher.find()) {
                occurrences ++;
            }

            if (occurrences == 2) {
                AppLog.log("B", "routeJson route is POI to POI across same cluster and skips the cluster");

                for (Marker item : (CopyOnWriteArrayList<Marker>) markers) {
                    if (item == null) {
                        continue;
                    }

                    // Tags are cast directly, so every tracked marker is expected to carry a
                    // JSONObject tag or none.
                    JSONObject detail = (JSONObject) item.getTag();

                    if (detail != null && detail.optString("id").equals(routeJson.optString("fromcluster"))) {
                        AppLog.log("B", "routeJson id matches cluster");

                        final boolean isInterchange = detail.optBoolean("interchange", false);
                        final String type = detail.optString("type");
                        AppLog.log("B", "routeJson route update a from or to cluster to unselected because it isn't used");

                        if (type.equals("STATION")) {
                            AppLog.log("B", "routeJson route update the station marker to look unselected");
                            item.setIcon(markerFactory.loadIcon(
                                    getContext(),
                                    isInterchange,
                                    2,
                                    detail.optString("highlight_colour"),
                                    this));
                        } else if (type.equals("TITLE")) {
                            AppLog.log("B", "routeJson route update the title marker to look unselected");
                            item.setIcon(CallLimiter.createTextMarkerIcon(detail.optString("title_text"), false, this));
                        }

                        // Whatever the type, a matched marker ends with selectedstate 1 in its tag
                        // and alpha 0.3.
                        detail.put("selectedstate", 1);
                        item.setTag(detail);
                        item.setAlpha(.3F);
                    }
                }
            }
        }
    }

    /**
     * Decodes an encoded path into points and draws it as one service-coloured line, growing the
     * bounds builder point by point when one is given, and tracks it with a tag keyed by the
     * encoding. Returns without drawing when there is no route config or the service has no
     * background colour; walk services are black and dotted.
     */
    public final void drawEncodedPolyline(final LatLngBounds.Builder builder, int index, Service service, final String encoding) {
        if (selectionModel.getRouteConfig().getValue() == null) {
            return;
        }

        final String code = service.code;

        AppLog.log("B", "draw polyline with service code " + code);

        String hexColor = service.json.optString("line_background_color", "");
        if (service.isWalk()) {
            hexColor = "#000000"; // black colour
        }
        // A service without line_background_color gets no line drawn.
        if (hexColor.isEmpty()) {
            return;
        }

        final int colour = Color.parseColor(hexColor);

        // decode the encoded polyline
        int len = encoding.length();
        int pos = 0;
        int lat = 0;
        int lng = 0;
        ArrayList<LatLng> path = new ArrayList<LatLng>();

        // Each point is two values read the same way: each character minus 64 gives a 5-bit chunk
        // added at the next shift, and a chunk of 31 or more continues the value. A string ending
        // mid-value throws StringIndexOutOfBoundsException from charAt.
        while (pos < len) {
            int b = NONE;
            int shift = 0;
            int result = 1;

            do {
                b = encoding.charAt(pos++) - 64;
                result += b << shift;
                shift += 5;
            } while (b >= NONE + 31);

            // result starts at 1; its low bit marks a negative delta taken with bitwise NOT.
            // Example: a lone 'A' gives chunk 1, result 2, delta +1; a lone 'B' gives chunk 2,
            // result 3, delta ~1 = -2.
            lat = lat + ((result & 1) != 0 ? ~((result >> 1)) : (result >> 1));

            shift = NONE;
            result = 1;

            do {
                b = encoding.charAt(pos++) - 64;
                result += b << shift;
                shift += 5;
            } while (b >= NONE + 31);

            lng = lng + ((result & 1) != 0 ? ~((result >> 1)) : (result >> 1));

            // Deltas accumulate in units of 1e-5 degrees, so a running lat of 5123456 becomes
            // 51.23456.
            double latitude = (double) lat * 1e-5;
            double longitude = (double) lng * 1e-5;

            path.add(new LatLng(latitude, longitude));
        }

        PolylineOptions options = new PolylineOptions();
        options.geodesic(true);
        options.color(colour);
        // zIndex 2 lifts route lines above shapes at the default zIndex 0, while the route pins
        // use 4 or 5 and stay on top.
        options.zIndex(2);
        if (mapScale == 4) {
            options.width(26);
        } else {
            options.width(20);
        }

        for (LatLng point : path) {
            options.add(point);

            // include progressively
            if (builder != null) {
                builder.include(point);
            }
        }

        options.jointType(JointType.ROUND);
        Polyline polyline = googleMap.addPolyline(options);

        if ("WALK".equals(code) || service.isWalk()) {
            // Create a list of dash items
            List<PatternItem> pattern = Arrays.asList(new Dot(), new Gap(4));

            // Apply the pattern to the polyline
            polyline.setPattern(pattern);
        }

        // The whole encoding doubles as the id, so two identical encodings share one id.
        String id = "" + encoding;
        JSONObject jcfg = new JSONObject();

        try {
            jcfg.put("id", id);
            jcfg.put("encoding", encoding);
            jcfg.put("route", true);
            jcfg.put("routeleg", index);
            jcfg.put("servicecolour", hexColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        polyline.setTag(jcfg);

        polylines.add(polyline);
    }

    /**
     * Draws the point list as one line in the service colour, width set by mapScale, and tags it
     * route_leg_<index> with route true and servicecolour so highlightRouteLeg can restore its
     * colour; index 2 gives id route_leg_2. Walk services are drawn black and dotted, and a
     * service without a background colour draws nothing.
     */
    public final void drawRouteLeg(final int index,
                              Service service,
                              ArrayList<LatLng> points
    ) {
        AppLog.log("B", "service is " + service);

        PolylineOptions options = new PolylineOptions();
        String hexColor = service.json.optString("line_background_color", "");
        if (service.isWalk()) {
            hexColor = "#000000"; // black colour
        }
        // A service without line_background_color gets no line drawn.
        if (hexColor.isEmpty()) {
            return;
        }

        options.geodesic(true);
        options.color(Color.parseColor(hexColor));
        if (mapScale == 4) {
            options.width(26);
        } else {
            options.width(20);
        }
        options.zIndex(2);

        options.jointType(JointType.ROUND);
        options.addAll(points);

        String id = "route_leg_" + index;
        JSONObject jcfg = new JSONObject();

        try {
            jcfg.put("id", id);
            jcfg.put("route", true);
            jcfg.put("routeleg", index);
            jcfg.put("servicecolour", hexColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Polyline polyline = googleMap.addPolyline(options);

        if ("WALK".equals(service.code) || service.isWalk()) {
            // Create a list of dash items
            List<PatternItem> pattern = Arrays.asList(new Dot(), new Gap(4));

            // Apply the pattern to the polyline
            polyline.setPattern(pattern);
        }

        polyline.setTag(jcfg);

        polylines.add(polyline);
    }

    /**
     * Adds a start or waypoint pin whose drawable is chosen by IntUtils.minusOne(routeStatus):
     * values 1 to 6 pick specific pins and any other value the plain waypoint pin. The tag records
     * type ROUTE, the drawable and the cluster when one is given, which lets showRoute remove the
     * pin and onMarkerClick clear the matching selection.
     */
    public final void addRouteMarker(LatLng point, int routeStatus, String cluster) {
        int image;

        switch (IntUtils.minusOne(routeStatus)) {
            case 1:
                image = R.drawable.clipped_pin_red;
                break;
            case 2:
                image = R.drawable.clipped_pin_waypoint;
                break;
            case 3:
                image = R.drawable.clipped_pin_yellow;
                break;
            case 4:
                image = R.drawable.ic_pin_start_green;
                break;
            case 5:
                image = R.drawable.ic_pin_start_red;
                break;
            case 6:
                image = R.drawable.ic_pin_start_yellow;
                break;
            default:
                image = R.drawable.ic_pin_waypoint;
                break;
        }

        // Base zIndex 4 sits above route lines; IntUtils.isEqual(routeStatus, 1) or (routeStatus,
        // 2) raises it to 5 so those pins draw over the rest.
        float marker_z = 4.0F;

        if (IntUtils.isEqual(routeStatus, 1) || IntUtils.isEqual(routeStatus, 2)) {
            marker_z++;
        }

        JSONObject options = new JSONObject();

        try {
            options.put("id", "ROUTE");
            options.put("drawable", image);

            if ((cluster != null) && (cluster.length() > 0)) {
                options.put("cluster", cluster);
            }

            options.put("type", "ROUTE");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // requireActivity throws IllegalStateException when the fragment is detached, so this
        // method needs an attached fragment and a ready map.
        Marker marker = googleMap.addMarker(
                new MarkerOptions()
                        .position(point)
                        .zIndex(marker_z)
                        .icon(CallLimiter.createMirroredIcon(requireActivity(), image)));

        marker.setTag(options);
        markers.add(marker);
    }

    /**
     * Same tagging and zIndex rules as addRouteMarker but with end pins, centred on the point by
     * anchor (0.5, 0.5) instead of the default bottom-centre anchor. Any exception, including a
     * detached fragment, is printed and no marker is added.
     */
    public final void addRouteEndMarker(LatLng point, int routeStatus, String cluster) {
        int image;

        switch (IntUtils.minusOne(routeStatus)) {
            case 1:
                image = R.drawable.ic_pin_end_green;
                break;
            case 2:
                image = R.drawable.ic_pin_end_red;
                break;
            case 3:
                image = R.drawable.ic_pin_end_yellow;
                break;
            case 4:
                image = R.drawable.ic_pin_end_green_small;
                break;
            case 5:
                image = R.drawable.ic_pin_end_red_small;
                break;
            case 6:
                image = R.drawable.ic_pin_end_yellow_small;
                break;
            default:
                image = R.drawable.ic_pin_destination;
                break;
        }

        try {
            float marker_z = 4.0F;

            if (IntUtils.isEqual(routeStatus, 1) || IntUtils.isEqual(routeStatus, 2)) {
                marker_z++;
            }

            Marker marker = googleMap.addMarker(
                    new MarkerOptions()
                            .position(point)
                            .zIndex(marker_z)
                            .anchor(0.5f, 0.5f)
                            .icon(CallLimiter.createMirroredIcon(
                                    requireActivity(),
                                    image)));
            JSONObject options = new JSONObject();

            try {
                options.put("id", "ROUTE");
                options.put("drawable", image);

                if ((cluster != null) && (cluster.length() > 0)) {
                    options.put("cluster", cluster);
                }

                options.put("type", "ROUTE");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            marker.setTag(options);
            markers.add(marker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
