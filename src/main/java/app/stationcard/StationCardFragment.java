/*
 * Shows a station card bottom sheet for the cluster picked as route origin or destination. The
 * card lists an optional nearby point of interest, the station's lines grouped by transport mode,
 * and a shortcut button. showStation reads the routing graph and the route selection from the
 * activity-scoped RouteViewModel and stores the chosen cluster and poi in this fragment's own
 * StationCardViewModel. It then builds one row per mode, each with a mode icon and line views.
 * Measured view heights flow through updateBottomHeight, updateSheetHeight and updateSheetPeek
 * into StateViewModel as the sheet's height ratio and peek height. Listener objects built with
 * this fragment and an integer code route clicks and LiveData changes back here.
 */
package app.stationcard;


import clustergroups.CallLimiter;

import app.galsatro.ModeComparator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.BottomSheetRunnable;
import com.melvovio.isubway.view.LineView;
import com.melvovio.view.BottomSheetBehaviour;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONObject;

import app.shortcuts.ShortcutsViewModel;

import app.transit.ClusterPair;
import app.transit.RouteLeg;
import app.transit.ServiceGroup;
import app.transit.Poi;

import app.viewmodel.ClusterState;
import app.viewmodel.RouteViewModel;
import app.viewmodel.StateViewModel;

import routing.Cluster;
import routing.RoutingGraph;
import routing.Service;


import app.util2.DeviceUtils;

import logging.AppLog;

import navigation.AppHolder;

import perf.PerfTracer;

import search.OneShotLayoutListener;

public class StationCardFragment extends Fragment {

    public static final int DEFAULT_MODE_FLAG = 0;

    /**
     * These three are fetched from the activity in onCreateView, so other fragments of the same
     * activity share them. They are null before onCreateView, which is why onResume checks
     * mapViewModel first.
     */
    public StateViewModel mapViewModel;
    public RouteViewModel stationViewModel;
    public ShortcutsViewModel shortcutViewModel;
    /**
     * Scoped to this fragment. It holds the cluster and poi chosen by showStation, and most
     * methods here return early while its selectedStation is null.
     */
    public StationCardViewModel selectionViewModel;

    /**
     * Cancelled in onDestroy so the timer's background thread does not outlive the fragment; a
     * cancelled Timer cannot take new tasks.
     */
    public final Timer refreshTimer = new Timer();

    public int retryCount = 5;

    public TextView nameText, poiText, expandButton;
    public Button shortcutButton;
    public LinearLayout bottomContainer, lineContainer, poiContainer;
    public RelativeLayout topContainer, infoContainer;

    public RelativeLayout headerLayout;
    public ImageView arrowIcon;
    public RelativeLayout hiddenLayout;

    public RecyclerView recyclerView;
    public StationAdapter stationAdapter;
    public View divider;
    public ShimmerFrameLayout loadingShimmer;
    public StationLineBuilder lineGrouper;

    public ImageView iconView;

    /**
     * Rotates the given view endlessly around its center.
     */
    public static void startSpinning(ImageView view) {
        // The pivot is in absolute pixels at half the view's current size, so the view must
        // already be laid out. With a 48x48 view the pivot is (24, 24); an unmeasured view turns
        // around its top-left corner.
        Animation animation = new RotateAnimation(0.0F, 360.0F, view.getWidth() / 2, view.getHeight() / 2);
        animation.setInterpolator(new LinearInterpolator());
        // One full turn per second. The linear interpolator keeps the speed constant, and infinite
        // repeats keep it turning until the animation is cleared.
        animation.setDuration(1000L);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_station_card, container, false);

        AppLog.debug("g", "onCreateView");

        mapViewModel = new ViewModelProvider(getActivity()).get(StateViewModel.class);
        stationViewModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);
        shortcutViewModel = new ViewModelProvider(getActivity()).get(ShortcutsViewModel.class);
        // Scoped to this fragment rather than the activity, so each station card keeps its own
        // selection.
        selectionViewModel = new ViewModelProvider(this).get(StationCardViewModel.class);

        lineGrouper = new StationLineBuilder();

        nameText = view.findViewById(R.id.text_view_station_card_name);
        loadingShimmer = view.findViewById(R.id.shimmer_view_station_lines);
        bottomContainer = view.findViewById(R.id.station_bottom_container);

        expandButton = view.findViewById(R.id.station_card_expand);
        // Each StationClickListener gets this fragment and an integer code. The codes 0 to 3 used
        // in this method tell apart the expand text, the icon header, the descriptor header and
        // the shortcut button.
        expandButton.setOnClickListener(new StationClickListener(this, 0));

        // MODE BUTTON

        iconView = view.findViewById(R.id.city_card_icon);
        TextView iconText = view.findViewById(2131362117);

        hiddenLayout = view.findViewById(R.id.city_card_header_icon);
        // The icon header starts hidden, although its click listener is attached right away.
        hiddenLayout.setVisibility(View.GONE);
        hiddenLayout.setOnClickListener(new StationClickListener(this, 1));

        // disable dragging the top/handle
        ((BottomSheetBehaviour) AppHolder.instance.navigator.stationSheet).draggingLocked = true;

        // RECYCLER VIEW

        stationAdapter = new StationAdapter(getContext(), stationViewModel, getActivity());

        LinearLayoutManager pLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView = view.findViewById(R.id.recycler_view_station_lines);
        recyclerView.setLayoutManager(pLayoutManager);

        recyclerView.setAdapter(stationAdapter);
        // Nested scrolling lets the enclosing sheet take part in the list's scroll gestures.
        recyclerView.setNestedScrollingEnabled(true);

        // The decoration gets this fragment and the layout manager's orientation, which is
        // vertical by default, so dividers run between rows. The drawable set below replaces the
        // default divider.
        DividerItemDecoration did =
                new LastItemSpacingDecoration(this, recyclerView.getContext(), pLayoutManager.getOrientation());
        did.setDrawable(getContext().getDrawable(R.drawable.rounded_service_card_divider));
        recyclerView.addItemDecoration(did);

        divider = view.findViewById(R.id.station_divider);

        // station info

        poiContainer = view.findViewById(R.id.station_card_poi_frame);
        TextView poiBus = view.findViewById(R.id.station_card_poi_bus);
        poiText = view.findViewById(R.id.text_view_station_poi_name);
        lineContainer = view.findViewById(R.id.station_card_line_frame);
        topContainer = view.findViewById(R.id.station_top_container);
        infoContainer = view.findViewById(R.id.station_info_container);

        // Every observer here is bound to the view lifecycle, so it stops with the view rather
        // than the fragment. The LiveDataObserver codes are 0 for distance, 1 for shortcuts, 2 for
        // the current step and 3 for the route config.
        mapViewModel.getDistance().observe(getViewLifecycleOwner(), new LiveDataObserver(this, 0));

        RoutingGraph graph = (RoutingGraph) stationViewModel.getRouteConfig().getValue();
        // These start hidden. The station's lines are drawn into lineContainer by showStation, not
        // into the recycler list.
        loadingShimmer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        expandButton.setVisibility(View.GONE);

        RelativeLayout fromContainer = view.findViewById(R.id.from_descriptor_container);

        ImageView fromImage = view.findViewById(R.id.descriptor_from_image);
        TextView fromTitle = view.findViewById(R.id.descriptor_from_text);
        TextView fromSubtitle = view.findViewById(R.id.from_station_extension);

        headerLayout = view.findViewById(R.id.header_descriptor_container);

        TextView toTitle = view.findViewById(R.id.descriptor_to_text);
        arrowIcon = view.findViewById(R.id.descriptor_arrow_image);

        headerLayout.setOnClickListener(new StationClickListener(this, 2));

        // Observing the shortcuts lets the card react when favorites change. The same LiveData's
        // HashMap value is read directly by updateNameIcon, onResume and showShortcutButton, keyed
        // by station or poi id.
        shortcutViewModel.getShortcuts(getContext()).observe(getViewLifecycleOwner(), new LiveDataObserver(this, 1));

        shortcutButton = view.findViewById(R.id.station_card_shortcut_button);

        // The favorite drawable goes in the left slot, before the button text.
        shortcutButton.setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(R.drawable.ic_favorite),
                null,
                null,
                null);

        // Stays hidden until showShortcutButton finds a selected station that is not already a
        // shortcut.
        shortcutButton.setVisibility(View.GONE);
        shortcutButton.setOnClickListener(new StationClickListener(this, 3));

        // showStation must run after every view above is found, because it writes text, visibility
        // and child rows into them. Heights are still zero at this point, so the sizing methods it
        // ends with skip their writes until a later layout.
        refreshStatus();

        showStation();

        // Registered after showStation, so the first current-step delivery sees the selection
        // already stored.
        mapViewModel.getCurrentStep().observe(getViewLifecycleOwner(), new LiveDataObserver(this, 2));

        updateSheetPeek();

        // Global layout fires once views are measured. Before that, updateBottomHeight,
        // updateSheetHeight and updateSheetPeek read zero heights and skip their guarded writes.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new OneShotLayoutListener(this, view, 2));

        return view;
    }

    /**
     * Follows the sheet's slide offset. Between 0 and 1 it scales the station name from 80% to
     * 100% and pulls the top container up by as much as the expand text's height. For example,
     * offset 0.5 gives scale 0.9 and a top margin of minus half that height. Unless the current
     * step is 1, it also shows the lines and runs the shortcut button check.
     */
    public final void onSlideOffset(float slideOffset) {

        if (selectionViewModel.selectedStation == null) {
            return;
        }

        // Offsets outside 0..1 leave the scale and margin as they are.
        if (slideOffset >= 0 && slideOffset <= 1) {
            nameText.setScaleX((0.2f * slideOffset) + 0.8f);
            nameText.setScaleY((0.2f * slideOffset) + 0.8f);

            // The pivot sits at the text's start edge, so the name shrinks toward where it begins:
            // the left edge in LTR and the right edge in RTL.
            nameText.setPivotX(0);

            if (DeviceUtils.isRtlLayout()) {
                nameText.setPivotX(nameText.getWidth());
            }
            RelativeLayout.LayoutParams stationParams = (RelativeLayout.LayoutParams)
                    topContainer.getLayoutParams();

            int height = expandButton.getHeight();
            // A negative top margin slides the container up. At offset 1 with a 48 px expand text
            // the margin is -48. The params object is changed in place, so it applies on the next
            // layout pass.
            stationParams.setMargins(0, (int) -(height * slideOffset), 0, 0);

            RoutingGraph graph = (RoutingGraph) stationViewModel.getRouteConfig().getValue();
        }

        // The Integer is unboxed, so the current step must already hold a value.
        if ((Integer) mapViewModel.getCurrentStep().getValue() != 1) {
            // Both branches end in showShortcutButton. Below three quarters, the line container is
            // first made visible directly, even if showShortcutButton then returns early for lack
            // of a context.
            if (slideOffset >= (0.75)) {
                RoutingGraph graph = (RoutingGraph) stationViewModel.getRouteConfig().getValue();

                showShortcutButton();
            } else {
                lineContainer.setVisibility(View.VISIBLE);
                showShortcutButton();
            }
        }
    }

    /**
     * Shows the small favorite icon next to the station name when the selected station's id is a
     * key of the shortcuts map. The icon is cleared when the station is not a shortcut, and also
     * when the context, the shortcut model or the selection is missing.
     */
    public final void updateNameIcon() {
        if (getContext() != null && shortcutViewModel != null &&
                selectionViewModel.selectedStation != null) {
            // The shortcuts value is cast to HashMap and must already be loaded.
            if (((HashMap) shortcutViewModel.getShortcuts(getContext())
                    .getValue()).containsKey(selectionViewModel.selectedStation.id)) {
                // In RTL the icon takes the right-hand slot so it still comes before the text in
                // reading order.
                if (DeviceUtils.isRtlLayout()) {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getContext().getDrawable(R.drawable.ic_favorite_simple),
                            null);
                } else {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(
                            getContext().getDrawable(R.drawable.ic_favorite_simple),
                            null,
                            null,
                            null);
                }

                // An 8 dp gap between icon and text, converted to pixels.
                nameText.setCompoundDrawablePadding(
                        (int) DeviceUtils.dpToPx(8));
            } else {
                nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                nameText.setCompoundDrawablePadding((int) (0 / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f)));
            }
        } else {
            nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            nameText.setCompoundDrawablePadding((int) (0 / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f)));
        }

        // A changed compound drawable alters the name's measured size, which updateSheetHeight and
        // updateSheetPeek read.
        nameText.requestLayout();
    }

    public final void updateBottomHeight() {
        RoutingGraph graph = (RoutingGraph) stationViewModel.getRouteConfig().getValue();

        int height = (int) DeviceUtils.dpToPx(24);
        int height2 = shortcutButton.getHeight();

        if (height2 == 0) {
            height = (int) (DeviceUtils.dpToPx(48) + height);
        } else {
            height = height2 + (int) DeviceUtils.dpToPx(24);
        }

        int height3 = lineContainer.getHeight();

        int totHeight = height + height3;

        // Skipped until the name is laid out, so calls before the first layout do not shrink the
        // container.
        if (totHeight > 0 && nameText.getHeight() > 0) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
            params.height = totHeight;
            bottomContainer.setLayoutParams(params);

            updateSheetHeight();
        }
    }

    /**
     * Sets the info container height to its total and updates the sheet ratio.
     */
    public final void updateSheetHeight() {
        if (getContext() == null) {
            return;
        }

        int sheetInt = 0;

        // The card height is the name, expand text and bottom container heights plus the header
        // top margin, 4 dp and 8 dp of spacing. The poi row adds its height when a poi is
        // selected. The float total is truncated to int once, before the poi row is added.
        sheetInt += nameText.getHeight();
        sheetInt += expandButton.getHeight();
        sheetInt += bottomContainer.getHeight();
        float sheetFloat = getResources().getDimensionPixelSize(R.dimen.route_header_top_margin) + sheetInt;
        sheetFloat += DeviceUtils.dpToPx(4);
        sheetInt = (int) (sheetFloat + DeviceUtils.dpToPx(8));

        if (selectionViewModel.selectedPoi != null) {
            sheetInt += poiContainer.getHeight();
        }

        // getRouteProgress holds the full height the ratio is measured against. It is unboxed, so
        // it must hold a value.
        int totalHeight = (Integer) mapViewModel.getRouteProgress().getValue();

        if (totalHeight > 0 && sheetInt > 0 && nameText.getHeight() > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoContainer.getLayoutParams();
            params.height = sheetInt;
            infoContainer.setLayoutParams(params);

            // The ratio of card height to that total is published as the opacity value. For
            // example, 600 / 2000 gives 0.3.
            float opa = (float) sheetInt / totalHeight;

            // A zero ratio is not published, and nothing is published while the current step is 6.
            if (opa > 0 && (Integer) mapViewModel.getCurrentStep().getValue() != 6) {
                mapViewModel.getOpacity().setValue(opa);
            }
        }
    }

    public final void updateSheetPeek() {
        if (getContext() == null) {
            return;
        }

        updateSheetHeight();

        int sheetInt = nameText.getHeight() + (lineContainer.getHeight() / 2);
        float sheetFloat = getResources().getDimensionPixelSize(R.dimen.route_header_top_margin) + sheetInt;
        sheetInt = (int) (sheetFloat + DeviceUtils.dpToPx(4)
                + getResources().getDimensionPixelSize(R.dimen.shortcut_peek_offset));

        if (selectionViewModel.selectedPoi != null) {
            sheetInt += poiContainer.getHeight();
        }

        // Written only once the name has a measured height, so calls before layout leave the
        // stored peek unchanged.
        if (nameText.getHeight() > 0 && sheetInt > 0 && nameText.getHeight() > 0) {
            mapViewModel.getStepCount().setValue(sheetInt);
        }
    }

    // OBSERVE STATION CHANGES
    public final LiveDataObserver stationObserver = new LiveDataObserver(this, 3);

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Cancelling ends the timer's thread along with any pending tasks.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * Acts only while the map title is "station". It reapplies the peek height and logs a
     * CardView_StationInfo analytics event. The event carries the station id and, when a poi is
     * selected, whether that poi is already a shortcut, plus the POI meta tag.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Before onCreateView the view models are null, and without a title there is no screen
        // state to report.
        if (mapViewModel == null || mapViewModel.getMapTitle().getValue() == null) {
            return;
        }

        AppLog.debug("g", "onResume active[" + (String) mapViewModel.getMapTitle().getValue() + "]");

        if ("station".equals(mapViewModel.getMapTitle().getValue())) {
            updateSheetPeek();

            if (shortcutViewModel != null && selectionViewModel != null) {
                Bundle bundle = new Bundle();

                // The bundle can stay empty when nothing is selected; the event is logged either
                // way.
                if (selectionViewModel.selectedStation != null &&
                        selectionViewModel.selectedStation.id != null) {
                    bundle.putString("identifier", selectionViewModel.selectedStation.id);
                }

                if (selectionViewModel.selectedPoi != null) {
                    if (getContext() != null) {
                        // is_shortcut tests the poi's id, not the station's, and is only added
                        // while a context is available.
                        bundle.putBoolean("is_shortcut",
                                ((HashMap) shortcutViewModel.getShortcuts(getContext()).
                                        getValue()).containsKey(selectionViewModel.selectedPoi.getId()));
                        bundle.putString("meta", "POI");
                    }
                }

                AnalyticsManager.getInstance().logEvent(
                        "CardView_StationInfo", bundle);
            }
        }
    }

    public final void refreshStatus() {
        RoutingGraph graph = (RoutingGraph) stationViewModel.getRouteConfig().getValue();
    }

    /**
     * Makes the Station Shortcut Button visible after a Station was selected and the sheet is
     * expanded enough.
     */
    public final void showShortcutButton() {

        if (selectionViewModel.selectedStation == null) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        RoutingGraph graph = (RoutingGraph) stationViewModel.getRouteConfig().getValue();

        lineContainer.setVisibility(View.VISIBLE);

        // The button is shown first, then hidden again if the poi id or the station id is already
        // a key in the shortcuts map. Either match is enough to hide it.
        shortcutButton.setVisibility(View.VISIBLE);

        // already favorite poi?
        if (selectionViewModel.selectedPoi != null) {
            if (((HashMap) shortcutViewModel.getShortcuts(getContext())
                    .getValue()).containsKey(selectionViewModel.selectedPoi.getId())) {
                shortcutButton.setVisibility(View.GONE);
            }
        }

        // already favorite station?
        if (selectionViewModel.selectedStation != null) {
            if (((HashMap) shortcutViewModel.getShortcuts(getContext())
                    .getValue()).containsKey(selectionViewModel.selectedStation.id)) {
                shortcutButton.setVisibility(View.GONE);
            }
        }

        // Recomputes the bottom container, which in turn updates the info container and the
        // opacity ratio.
        updateBottomHeight();
    }

    /**
     * Objects that are shown as Station here are Clusters and optionally Poi.
     */
    public final void showStation() {
        if (getContext() == null) {
            return;
        }

        // Removed first so repeated calls do not stack the same observer. While the route config
        // has no value, the observer is registered and nothing is drawn.
        stationViewModel.getRouteConfig().removeObserver(stationObserver);

        if (stationViewModel.getRouteConfig().getValue() == null) {
            stationViewModel.getRouteConfig().observe(getViewLifecycleOwner(), stationObserver);
            return;
        }

        // With both a from and a to name while the station screen is active, a route is on screen
        // and the card is left as it is.
        if (stationViewModel.getFromName() != null &&
                stationViewModel.getToName() != null &&
                "station".equals(mapViewModel.getMapTitle().getValue())) {
            AppLog.debug("g", "we're showing a route so no need to update");
            return;
        }

        // from will be null on a to stations
        if (stationViewModel.getFromName() == null && stationViewModel.getToName() == null) {
            AppLog.warn("g", "NO STATION INFO");

            // With no endpoint named, the sheets are closed and the back stack popped. This
            // happens only when the station screen is active or no title is set.
            if ("station".equals(mapViewModel.getMapTitle().getValue()) ||
                    mapViewModel.getMapTitle().getValue() == null) {

                AppHolder.instance.navigator.hideAllSheets();
                AppHolder.instance.navigator.popBackStackSafely();
            }

            return;
        }

        ClusterPair toSelected;

        // A missing from name means the selected endpoint is the destination, so the to side of
        // the ClusterState is used; otherwise the from side is. The route selection must hold a
        // ClusterState.
        if (stationViewModel.getFromName() == null) {
            AppLog.debug("g", "is a to station");

            toSelected = ((ClusterState) stationViewModel.getRouteSelection().getValue()).to;
        } else {
            AppLog.debug("g", "is a from station");

            toSelected = ((ClusterState) stationViewModel.getRouteSelection().getValue()).from;
        }

        AppLog.debug("g", "selected " + toSelected);

        AppLog.info("g", "selected " + toSelected);

        if (toSelected == null) {
            AppHolder.instance.navigator.hideAllSheets();
            return;
        }

        // The cluster is looked up by id in the graph. A null result ends the method after the poi
        // is stored but before any view changes.
        selectionViewModel.selectedStation = ((RoutingGraph) stationViewModel.getRouteConfig().getValue()).
                findCluster(toSelected.id);

        // Created lazily. An existing value is reset to null, which notifies its observers that
        // the previous station is no longer selected.
        if (selectionViewModel.selectedStationLive == null) {
            selectionViewModel.selectedStationLive = new MutableLiveData<>();
        }

        if (selectionViewModel.selectedStationLive.getValue() != null) {
            if (selectionViewModel.selectedStationLive == null) {
                selectionViewModel.selectedStationLive = new MutableLiveData<>();
            }

            selectionViewModel.selectedStationLive.setValue(null);
        }

        // Replaces any earlier poi, including with null when the pair has none.
        Poi poi = toSelected.extra;

        if (poi != null) {
            selectionViewModel.selectedPoi = poi;
        } else {
            selectionViewModel.selectedPoi = null;
        }

        if (selectionViewModel.selectedStation == null) {
            return;
        }

        new BottomSheetRunnable(AppHolder.instance.navigator, 2).run();

        nameText.setText(selectionViewModel.selectedStation.getDisplayName());

        // A single-word name is kept to one line; names with a space may wrap to three.
        if (!selectionViewModel.selectedStation.getDisplayName().contains(" ")) {
            nameText.setMaxLines(1);
        } else {
            nameText.setMaxLines(3);
        }

        updateNameIcon();

        if (selectionViewModel.selectedPoi != null) {
            AppLog.debug("g", "selected station has a poi - ".concat(selectionViewModel.selectedPoi.getName()));

            String preset;

            // The bold span covers the first occurrence of the poi name in the formatted label.
            // For example, label "Near Museum" with name "Museum" gives start 5 and end 11, so
            // only the name is bold.
            preset = getString(R.string.nearby_icon_label, selectionViewModel.selectedPoi.getName());

            String sub = selectionViewModel.selectedPoi.getName();
            int start = preset.indexOf(sub);
            int end = start + sub.length();
            SpannableStringBuilder str = new SpannableStringBuilder(preset);
            str.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            poiText.setText(str);

            poiContainer.setVisibility(View.VISIBLE);
        } else {
            poiText.setText("");
            poiContainer.setVisibility(View.GONE);
        }

        Context context = getContext();
        ViewGroup lineGroup = lineContainer;
        Cluster station = selectionViewModel.selectedStation;

        // Times the line generation and is stopped in both branches.
        Trace trace = PerfTracer.startTrace("generateStationLines");
        if (context == null) {
            trace.stop();
        } else {
            // Old mode rows are removed first, so a new station does not add rows to the previous
            // ones.
            lineGroup.removeAllViews();
            // forwardEdges holds indexes into graph.edges, and each edge names its service by
            // index into graph.services.
            int[] routeIndexes = station.forwardEdges;
            RoutingGraph graph = (RoutingGraph) stationViewModel.getRouteConfig().getValue();
            if (graph != null) {
                // Created if no shared instance exists yet.
                if (CallLimiter.instance == null) {
                    CallLimiter.instance = new CallLimiter();
                }

                AppLog.debug("i", "showLines Create groupings the offline way");

                // services of the station grouped by transport mode, walking and duplicates left out
                HashMap<String, ArrayList<Service>> servicesByMode = new HashMap<>();
                // A service with no mode in its JSON counts as METRO. Duplicates are matched by
                // code within the same mode. For example, edges to services A, A and B, all BUS,
                // give BUS -> [A, B]. A null forwardEdges array yields no rows.
                if (routeIndexes != null) {
                    for (int routeIndex : routeIndexes) {
                        int serviceIndex = graph.edges[routeIndex].serviceIndex;
                        AppLog.debug("i", "showLines service index = " + serviceIndex);
                        Service service = graph.services[serviceIndex];
                        String mode = service.json.optString("mode", "METRO");
                        AppLog.debug("i", "showLines service mode = " + mode);
                        if (!service.isWalk()) {
                            if (!servicesByMode.containsKey(mode)) {
                                ArrayList<Service> services = new ArrayList<>();
                                services.add(service);
                                servicesByMode.put(mode, services);
                                AppLog.debug("i", "showLines added new mode to service list");
                            } else {
                                ArrayList<Service> services = servicesByMode.get(mode);
                                boolean duplicate = false;
                                // Scanning continues after a match; only the flag decides whether
                                // the service is added.
                                for (Service existing : services) {
                                    if (existing.code.equals(service.code)) {
                                        AppLog.debug("i", "showLines service duplicate found in mode");
                                        duplicate = true;
                                    }
                                }
                                if (!duplicate) {
                                    services.add(service);
                                    AppLog.debug("i", "showLines added service to existing mode");
                                }
                            }
                        } else {
                            AppLog.debug("i", "showLines walking service, ignore");
                        }
                    }
                }

                AppLog.debug("i", "showLines number of modes [" + servicesByMode.size() + "]");

                // Within each mode, services are ordered by short name. The order of modes comes
                // from ModeComparator below, since HashMap iteration order is unspecified.
                for (ArrayList<Service> services : servicesByMode.values()) {
                    services.sort(Comparator.comparing(new ServiceKeyFunction()));
                }

                ArrayList<ServiceGroup> modeGroups = new ArrayList<>();
                for (String mode : servicesByMode.keySet()) {
                    modeGroups.add(new ServiceGroup(mode, servicesByMode.get(mode)));
                }
                modeGroups.sort(new ModeComparator(8));

                for (ServiceGroup modeGroup : modeGroups) {
                    // Only codes are kept here; each code is looked up again in the graph when its
                    // line view is made.
                    ArrayList<String> serviceCodes = new ArrayList<>();
                    for (Service service : (ArrayList<Service>) modeGroup.services) {
                        serviceCodes.add(service.code);
                    }

                    // Each mode list was created holding one service, so every mode reaches this
                    // branch and gets a row.
                    if (serviceCodes.size() > 0) {
                        String mode = modeGroup.mode;
                        AppLog.debug("i",
                                new StringBuilder("addClusterGroup mode [").append(mode).append("] services size [")
                                        .append(serviceCodes.size()).append("]").toString());

                        int margin = (int) (8.0F / (Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F));

                        // Each row is a horizontal LinearLayout: a 36 dp icon frame followed by
                        // one LineView per service, with an end margin taken from a dimension
                        // resource.
                        LinearLayout groupLayout = new LinearLayout(context);
                        groupLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        groupLayout.setOrientation(LinearLayout.HORIZONTAL);
                        ViewGroup.MarginLayoutParams groupParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        groupParams.setMargins(0, 0, (int) context.getResources().getDimension(2131165396), 0);
                        groupLayout.setLayoutParams(groupParams);

                        LinearLayout iconFrame = new LinearLayout(context);
                        iconFrame.setOrientation(LinearLayout.VERTICAL);
                        int iconSize = (int) DeviceUtils.dpToPx(36.0F);
                        iconFrame.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));

                        AppLog.debug("f", "getClusterGroupIcon for mode [" + mode + "]");

                        // Icon lookup goes in two steps: "modes" maps a mode to an icon name, and
                        // "icons" maps that name to Base64 image data. An unloaded index, a null
                        // mode or any missing entry leaves iconData null, and the bundled drawable
                        // below is used instead.
                        RouteLeg modeIcons = RouteLeg.getInstance();
                        boolean loaded = modeIcons.isLoaded();
                        String iconData;
                        if (loaded && mode != null) {
                            AppLog.debug("c", "getImageDataForMode mode [" + mode + "]");
                            JSONObject modes = modeIcons.json.optJSONObject("modes");
                            if (modes != null) {
                                String iconName = modes.optString(mode, null);
                                if (iconName != null) {
                                    JSONObject icons = modeIcons.json.optJSONObject("icons");
                                    if (icons != null) {
                                        AppLog.debug("c", "getImageDataForMode icon found");
                                        iconData = icons.optString(iconName, null);
                                    } else {
                                        AppLog.debug("c", "getImageDataForMode mode in index but no icon");
                                        iconData = null;
                                    }
                                } else {
                                    AppLog.debug("c", "getImageDataForMode no mode in index");
                                    iconData = null;
                                }
                            } else {
                                iconData = null;
                            }
                        } else {
                            AppLog.debug("c", "getImageDataForMode not loaded or null mode");
                            iconData = null;
                        }

                        ImageView modeIcon = new ImageView(context);
                        if (iconData != null) {
                            AppLog.debug("f", "getClusterGroupIcon for mode [" + mode + "] using icons.json");
                            // Decoded with the default Base64 flags. BitmapFactory returns null
                            // for bytes it cannot decode, which leaves the icon empty.
                            byte[] bytes = Base64.decode(iconData, Base64.DEFAULT);
                            modeIcon.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                        } else {
                            AppLog.debug("f", "getClusterGroupIcon for mode [" + mode + "] using default");
                            RouteLeg.getInstance();
                            // fall back to the bundled mode drawable
                            int drawableId;
                            // TRAIN and RAIL share one drawable. Any mode without its own case,
                            // METRO and SUBWAY included, uses the default one.
                            switch (mode) {
                                case "AIRPORT":
                                    drawableId = 2131231303;
                                    break;
                                case "BUS":
                                    drawableId = 2131231307;
                                    break;
                                case "DISNEY":
                                    drawableId = 2131231311;
                                    break;
                                case "FERRY":
                                    drawableId = 2131231315;
                                    break;
                                case "MONORAIL":
                                    drawableId = 2131231323;
                                    break;
                                case "TRAM":
                                    drawableId = 2131231331;
                                    break;
                                case "TRAIN":
                                case "RAIL":
                                    drawableId = 2131231327;
                                    break;
                                case "WALK":
                                    drawableId = 2131231335;
                                    break;
                                case "METRO":
                                case "SUBWAY":
                                default:
                                    drawableId = 2131231319;
                                    break;
                            }
                            modeIcon.setImageDrawable(AppCompatResources.getDrawable(context, drawableId));
                        }

                        modeIcon.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        iconFrame.addView(modeIcon);
                        // The icon frame sits at z 1.5, above the line views. Their z starts at 1
                        // and drops by one per view (1, 0, -1 for three lines), so earlier views
                        // draw over later ones where they overlap.
                        iconFrame.setZ(1.5F);
                        groupLayout.setBackground(context.getDrawable(2131231223));
                        // The padding is 24 raw pixels on each side, not dp.
                        groupLayout.setPadding(24, 24, 24, 24);
                        groupLayout.addView(iconFrame);

                        // each following line view lies one step lower
                        int zOrder = 1;
                        for (int index = 0; index < serviceCodes.size(); index++) {
                            String code = serviceCodes.get(index);
                            AppLog.debug("i", "addClusterGroup service code [" + index + "] is " + code);
                            Service service = ((RoutingGraph) stationViewModel.getRouteConfig().getValue())
                                    .findService(code);
                            LineView lineView = new LineView(context);
                            // An 18 dp radius is half the 36 dp icon frame size.
                            lineView.setRadiusPixels(DeviceUtils.dpToPx(18.0F));
                            // Service-specific image data, looked up by base code and code, is
                            // applied only while the graph's images are loaded and a match exists;
                            // otherwise no icon data is set on the view.
                            if (stationViewModel.getGraph().isLoaded()) {
                                String lineIconData = stationViewModel.getGraph()
                                        .getImageDataForServiceOrBase(service.getBaseCode(), service.code);
                                if (lineIconData != null) {
                                    lineView.setIconData(lineIconData);
                                }
                            }
                            lineView.setService(service);
                            ViewGroup.MarginLayoutParams lineParams = new FlexboxLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lineView.setFocusable(true);
                            lineView.setZ(zOrder);
                            // A single line gets margins on both sides. With several lines, each
                            // gets an end margin and only the first (zOrder still 1) also gets a
                            // start margin.
                            if (serviceCodes.size() == 1) {
                                lineParams.setMarginStart(margin);
                                lineParams.setMarginEnd(margin);
                            } else {
                                if (index != serviceCodes.size() - 1) {
                                    lineParams.setMarginEnd(margin);
                                } else {
                                    lineParams.setMarginEnd(margin);
                                }
                                if (zOrder == 1) {
                                    lineParams.setMarginStart(margin);
                                }
                            }
                            lineView.setLayoutParams(lineParams);
                            groupLayout.addView(lineView);
                            zOrder--;
                        }

                        // Rows are appended in ModeComparator order.
                        lineGroup.addView(groupLayout);
                    }
                }
            }
            trace.stop();
        }

        // Runs after the rows are added, but the new rows are measured only on the next layout
        // pass, so the peek catches up through later calls.
        updateSheetPeek();
    }
}
