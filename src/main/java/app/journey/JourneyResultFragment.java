/*
 * Shows the result of a journey search inside a bottom sheet. onCreateView binds the views and
 * takes three activity-scoped view models, then either calls startLoading at once or registers an
 * observer and asks for the route network to load. startLoading resets the card to grey chips,
 * re-registers its live-data observers and, when both endpoints are chosen, submits the route
 * calculation to a background executor. updateRouteTitleText rebuilds the tappable title and, once
 * the route view model holds a Route, fills in the changes count, times, duration, results list
 * and schematic. updatePeekHeight measures the laid-out header and publishes the collapsed peek
 * height and the half-expanded ratio to the sheet view model.
 */
package app.journey;

import com.melvovio.isubway.R;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.routing.HorizontalRouteSchematicView;
import com.melvovio.isubway.routing.SchematicView;
import com.melvovio.view.BottomSheetBehaviour;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.async.TaskRunner;
import navigation.AppHolder;
import app.util2.DeviceUtils;
import app.dispatch.DispatchClickListener;
import app.dispatch.DispatchLayoutListener;
import logging.AppLog;
import perf.PerfTracer;
import routing.Cluster;
import routing.RoutingGraph;
import routing.Service;
import app.async2.AdConfigNames;
import app.theme.ThemeColors;
import app.transit.ClusterPair;
import app.transit.Poi;
import app.transit.Route;
import app.transit.RouteLeg;
import app.viewmodel.ClusterState;
import app.viewmodel.RouteViewModel;
import app.viewmodel.StateViewModel;

public class JourneyResultFragment extends Fragment {
   public static final int ZERO = 0;
   public TextView arrivalTimeText;
   public ImageView offlineIcon;
   public LinearLayout offlinePanel;
   public LinearLayout failureContent;
   public TextView offlineTitleText;
   public TextView offlineMessageText;
   public TextView actionText;
   public RecyclerView resultsList;
   public View resultsDivider;
   public TimetableAdapter resultsAdapter;
   public StateViewModel sheetViewModel;
   public RouteViewModel routeViewModel;
   public JourneyTimeViewModel timeViewModel;
   public TextView durationText;
   public TextView routeTitleText;
   public ConstraintLayout timePickerPanel;
   public TextView departureTimeText;
   public ShimmerFrameLayout loadingShimmer;
   public ViewGroup sheetContainer;
   public TextView changesText;
   /**
    * Kept in a field so that updateRouteTitleText attaches this same listener instance to the swap
    * button on every refresh.
    */
   public final BannerHolder swapClickListener;
   public ImageButton swapButton;
   public HorizontalRouteSchematicView routeSchematicView;
   /**
    * Held as a single instance because updateRoute removes exactly this observer before it may add
    * it again; a new instance on each call would leave earlier registrations in place.
    */
   public final AdsController routeObserver;

   public JourneyResultFragment() {
      new BannerHolder(this, 0);
      new BannerHolder(this, 1);
      this.swapClickListener = new BannerHolder(this, 2);
      this.routeObserver = new AdsController(this, 1);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.fragment_journey_results, container, false);
      AppLog.info("J", "onCreateView");
      // Each view model is scoped to the hosting activity, so sheet state, route and time values
      // are shared with anything else using that activity's store; getActivity() must be non-null
      // at this point.
      this.sheetViewModel = new ViewModelProvider(this.getActivity()).get(StateViewModel.class);
      this.routeViewModel = new ViewModelProvider(this.getActivity()).get(RouteViewModel.class);
      this.timeViewModel = new ViewModelProvider(this.getActivity()).get(JourneyTimeViewModel.class);
      this.sheetContainer = (ViewGroup)root.findViewById(R.id.sheetContainer);
      this.offlinePanel = (LinearLayout)root.findViewById(R.id.failureContainer);
      // Starts invisible rather than gone, so it keeps its space in the layout; updatePeekHeight
      // later tests this visibility to choose between the failure height and the results height.
      this.offlinePanel.setVisibility(View.INVISIBLE);
      this.failureContent = (LinearLayout)root.findViewById(R.id.failureContent);
      this.offlineTitleText = (TextView)root.findViewById(R.id.offlineTitleText);
      this.offlineMessageText = (TextView)root.findViewById(R.id.offlineMessageText);
      this.offlineIcon = (ImageView)root.findViewById(R.id.offlineIcon);
      this.actionText = (TextView)root.findViewById(R.id.actionText);
      this.actionText.setOnClickListener(new DispatchClickListener(this, 15));
      this.timePickerPanel = (ConstraintLayout)root.findViewById(R.id.timePickerPanel);
      TextView fromNameLabel = (TextView)root.findViewById(R.id.divStartTitle);
      TextView toNameLabel = (TextView)root.findViewById(R.id.divEndTitle);
      ImageView swapIcon = (ImageView)root.findViewById(R.id.swapIcon);
      RoutingGraph config = (RoutingGraph)this.routeViewModel.getRouteConfig().getValue();
      // Hidden here, and nothing else in this class makes it visible again.
      this.timePickerPanel.setVisibility(View.GONE);
      this.departureTimeText = (TextView)root.findViewById(R.id.fromText);
      this.arrivalTimeText = (TextView)root.findViewById(R.id.toText);
      this.routeTitleText = (TextView)root.findViewById(R.id.routeTitleText);
      this.loadingShimmer = (ShimmerFrameLayout)root.findViewById(R.id.shimmer);
      this.swapButton = (ImageButton)root.findViewById(R.id.swapImageButton);
      if (DeviceUtils.isRtlLayout()) {
         // Mirrors the swap button horizontally in right-to-left layouts so it follows the layout
         // direction.
         this.swapButton.setScaleX(-1.0F);
      }

      this.routeSchematicView = (HorizontalRouteSchematicView)root.findViewById(R.id.schematicView);
      this.changesText = (TextView)root.findViewById(R.id.changesText);
      this.durationText = (TextView)root.findViewById(R.id.durationText);
      this.resultsDivider = root.findViewById(R.id.resultsDivider);
      this.resultsList = (RecyclerView)root.findViewById(R.id.resultsList);
      this.resultsList.setHasFixedSize(true);
      this.resultsList.setItemAnimator(new SheetItemAnimator());
      // The route sheet behaviour belongs to the navigator and is shared, so this setting affects
      // the sheet beyond this fragment.
      BottomSheetBehaviour behaviour = (BottomSheetBehaviour) AppHolder.instance.navigator.routeSheet;
      behaviour.setHideable(true);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
      this.resultsList.setLayoutManager(layoutManager);
      // The adapter starts with an empty item list and this fragment as its dataSource; it is
      // attached to the RecyclerView only in startLoading, after its lookup has been set from the
      // routing graph.
      TimetableAdapter adapter = new TimetableAdapter();
      adapter.items = new ArrayList<>();
      adapter.dataSource = this;
      this.resultsAdapter = adapter;
      Object loadedConfig = this.routeViewModel.getRouteConfig().getValue();
      // With no routing graph yet, an observer is registered on the route config and the view
      // model is asked to load the network; when the graph is already present, loading starts
      // straight away.
      if (loadedConfig == null) {
         this.routeViewModel.getRouteConfig().observe(this, new AdsController(this, 0));
         this.routeViewModel.loadNetwork(this.getContext());
      } else {
         this.startLoading();
      }

      // Views are not laid out yet, so every height read here is 0: the peek becomes margin plus
      // 4dp, fails the greater-than test and falls back to the minimum peek height, with a global
      // layout listener added to the title.
      this.updatePeekHeight();
      return root;
   }

   @Override
   public final void onResume() {
      super.onResume();
      AppLog.info("J", "onResume active[" + this.sheetViewModel.getMapTitle().getValue() + "]");
      // The fragment can be resumed without an attached context; it returns before touching
      // resources.
      if (this.getContext() == null) {
         return;
      }

      // The card is refreshed and the analytics view logged only when the sheet view model's map
      // title is "route"; any other value, including null, leaves the card as it was.
      if ("route".equals(this.sheetViewModel.getMapTitle().getValue())) {
         this.updatePeekHeight();
         this.updateRoute();
         AnalyticsManager.getInstance().logEvent("CardView_JourneyResult");
      }
   }

   public final void onRouteChanged(RouteLeg leg, Boolean add) {
      AppHolder.instance.navigator.openRouteStepThrough(leg, add);
   }

   /**
    * States arrive as floats and are compared with whole numbers: 3 clears the container's layout
    * transition so child changes apply without animation, while 6 and 4 install a new
    * LayoutTransition so later child changes animate. Every state ends by requesting dark
    * status-bar icons.
    */
   public final void onSheetStateChanged(float state) {
      if (state == (float)3) {
         this.sheetContainer.setLayoutTransition((LayoutTransition)null);
         this.getResources();
         DeviceUtils.useDarkStatusIcons(this.getActivity().getWindow());
      } else {
         if (state == (float)6 || state == (float)4) {
            LayoutTransition transition = new LayoutTransition();
            this.sheetContainer.setLayoutTransition(transition);
         }

         DeviceUtils.useDarkStatusIcons(this.getActivity().getWindow());
      }

   }

   /**
    * Above 0.9 of the slide, the shimmer is hidden (GONE) unless the page limit is 1. Otherwise a
    * page limit other than 1 makes the shimmer visible (0) and scrolls the list back to its first
    * row, and a limit of 1 changes nothing. The Integer limit is unboxed for each comparison, so
    * the view model must hold a value.
    */
   public final void onSheetSlide(float slideOffset) {
      if (slideOffset > 0.9F) {
         Integer pageLimit = (Integer)this.sheetViewModel.getPageLimit().getValue();
         int expandedLimit = 1;
         if (pageLimit != expandedLimit) {
            this.loadingShimmer.setVisibility(8);
            return;
         }
      }

      Integer currentLimit = (Integer)this.sheetViewModel.getPageLimit().getValue();
      int expandedLimit = 1;
      if (currentLimit != expandedLimit) {
         this.loadingShimmer.setVisibility(0);
         this.resultsList.scrollToPosition(0);
      }

   }

   /**
    * Works in two steps. First, when a context exists and the sheet height from getRouteProgress
    * is positive, it estimates the half-expanded height and publishes it as a fraction of the
    * sheet through getOverlayAlpha. Second, it computes the collapsed peek from the title or swap
    * button and publishes it through getMapType.
    */
   public final void updatePeekHeight() {
      AppLog.info("J", "adjustHalfExpandedSize");
      if (this.getContext() != null) {
         int sheetHeight = (Integer)this.sheetViewModel.getRouteProgress().getValue();
         if (sheetHeight > 0) {
            int titleHeight = this.routeTitleText.getHeight();
            int routeHeight = this.loadingShimmer.getHeight() + titleHeight;
            int withMargin = this.getResources().getDimensionPixelSize(R.dimen.design_bottom_sheet_overlay_margin) + routeHeight;
            float withBothMargins = this.getResources().getDimensionPixelSize(R.dimen.design_bottom_sheet_overlay_margin) + withMargin;
            // Example on a density where 4dp is 12px and 39dp is 117px, with a 60px title, a 200px
            // shimmer and a 16px margin: 200 + 60 + 16 + 16 + 12 = 304.
            int peekHeight = (int)(DeviceUtils.dpToPx(4.0F) + withBothMargins);
            RoutingGraph rg = (RoutingGraph) this.routeViewModel.getRouteConfig().getValue();
            int wanted;
            // When the failure panel is visible (0), the shimmer's height is swapped for the
            // failure content's height; otherwise 39dp is added. In the example the results case
            // gives 304 + 117 = 421.
            if (this.offlinePanel.getVisibility() == 0) {
               wanted = peekHeight - this.loadingShimmer.getHeight() + this.failureContent.getHeight();
            } else {
               wanted = (int)(DeviceUtils.dpToPx(39.0F) + peekHeight);
            }

            AppLog.info("J", "adjustHalfExpandedSize wanted[" + wanted + "] routeText[" + this.routeTitleText.getHeight() + "] shimmerFrameLayout[" + this.loadingShimmer.getHeight() + "] timePickerPanel[" + this.timePickerPanel.getHeight() + "] failureTextContent[" + this.failureContent.getHeight() + "]");
            // The ratio is published only once the title has a real height and the ratio falls
            // strictly between 0 and 1; with a 1200px sheet the example gives 421 / 1200 ≈ 0.35,
            // while a ratio of 1 or more is dropped.
            if (wanted > 0 && this.routeTitleText.getHeight() > 0) {
               float wantedratio = (float)wanted / sheetHeight;
               if (wantedratio > 0.0F && wantedratio < 1.0F) {
                  AppLog.info("J", "adjustHalfExpandedSize wantedratio[" + wantedratio + "]");
                  this.sheetViewModel.getOverlayAlpha().setValue(wantedratio);
               }
            }
         }
      }

      // The collapsed peek is the taller of the title and the swap button, plus one margin and
      // 4dp.
      int peek = (int)(this.routeTitleText.getHeight() + this.getResources().getDimensionPixelSize(R.dimen.design_bottom_sheet_overlay_margin) + DeviceUtils.dpToPx(4.0F));
      if (this.swapButton.getHeight() > this.routeTitleText.getHeight()) {
         peek = (int)(this.swapButton.getHeight() + this.getResources().getDimensionPixelSize(R.dimen.design_bottom_sheet_overlay_margin) + DeviceUtils.dpToPx(4.0F));
      }

      AppLog.info("J", "updatePeekHeight peek [" + peek + "] routetext[" + this.routeTitleText.getHeight() + "] swap [" + this.swapButton.getHeight() + "]");
      // Greater than margin plus 4dp only when the chosen view has a non-zero height, that is,
      // after layout. Otherwise the minimum peek resource is published and a global layout
      // listener is registered on the title's view tree, which fires after the next layout pass.
      if ((float)peek > (float)this.getResources().getDimensionPixelSize(R.dimen.design_bottom_sheet_overlay_margin) + DeviceUtils.dpToPx(4.0F)) {
         this.sheetViewModel.getMapType().setValue(peek);
      } else {
         peek = (int)(this.getResources().getDimensionPixelSize(R.dimen.design_bottom_sheet_peek_height_min) + DeviceUtils.dpToPx(4.0F));
         this.sheetViewModel.getMapType().setValue(peek);
         this.routeTitleText.getViewTreeObserver().addOnGlobalLayoutListener(new DispatchLayoutListener(this, 5));
      }

   }

   /**
    * Can be called repeatedly: it rebinds the adapter, resets the chips and replaces its observers
    * on each call, and ends by submitting the offline route calculation.
    */
   public final void startLoading() {
      TimetableAdapter adapter = this.resultsAdapter;
      RoutingGraph routeConfig = (RoutingGraph)this.routeViewModel.getRouteConfig().getValue();
      adapter.lookup = routeConfig;
      if (routeConfig != null) {
         // Each walking service is registered with SchematicView before the adapter is attached to
         // the list.
         for (Service service : routeConfig.services) {
            if (service.isWalk()) {
               SchematicView.setWalkingLineInfo(service);
            }
         }
      }

      this.resultsAdapter.activeTrip = RouteLeg.getInstance();
      this.resultsList.setAdapter(this.resultsAdapter);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.resultsList.getLayoutParams();
      // The list's bottom margin is taken from the sheet view model's slider value; the value is
      // unboxed, so it must not be null.
      layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (Integer)this.sheetViewModel.getSliderValue().getValue());
      this.resultsList.setLayoutParams(layoutParams);
      // Observers are tied to the fragment lifecycle. Each call to startLoading replaces the set
      // registered by the previous call.
      this.sheetViewModel.getWalkingSpeed().removeObservers(this);
      this.sheetViewModel.getPageLimit().removeObservers(this);
      this.routeViewModel.getClusterItems().removeObservers(this);
      this.sheetViewModel.getWalkingSpeed().observe(this, new AdsController(this, 2));
      this.sheetViewModel.getPageLimit().observe(this, new AdsController(this, 3));
      this.routeViewModel.getClusterItems().observe(this, new AdsController(this, 4));
      AppLog.info("J", "startLoading");
      AppLog.debug("J", "startLoading");
      // The shimmer is made visible unless it already is or the page limit is 3.
      if (this.loadingShimmer.getVisibility() != 0 && ((Integer)this.sheetViewModel.getPageLimit().getValue()).intValue() != 3) {
         this.loadingShimmer.setVisibility(0);
      }

      // Start the shimmer animation if it is not already running.
      // Only starts when the drawable is attached to a view.
      this.loadingShimmer.startShimmer();

      this.offlinePanel.setVisibility(4);
      // The changes and duration chips show fixed grey text on rounded backgrounds until
      // updateRouteTitleText finds a Route, which clears those backgrounds and switches to the
      // primary text colour.
      this.changesText.setText((CharSequence)"X changes");
      this.durationText.setText((CharSequence)"XX mins");
      this.changesText.setBackground(this.getResources().getDrawable(R.drawable.plain_footer_background_rounded, this.getActivity().getTheme()));
      this.durationText.setBackground(this.getResources().getDrawable(R.drawable.plain_footer_background_rounded, this.getActivity().getTheme()));
      this.changesText.setTextColor(this.getResources().getColor(R.color.grey, this.getActivity().getTheme()));
      this.durationText.setTextColor(this.getResources().getColor(R.color.grey, this.getActivity().getTheme()));
      this.updateRouteTitleText();
      RoutingGraph config = (RoutingGraph)this.routeViewModel.getRouteConfig().getValue();
      AppLog.info("J", "startLoading offline only");
      AppLog.debug("J", "startLoading offline only");
      AppLog.info("J", "getOfflineResults");
      AppLog.debug("J", "getOfflineResults");
      // Every load resets the time mode to NOW.
      this.timeViewModel.getTimeType().setValue(TimeMode.NOW);
      RouteViewModel viewModel = this.routeViewModel;
      Trace perf = PerfTracer.startTrace("calculateOfflineRoute");
      AppLog.info("c", "calculateOfflineRoute");
      // The calculation runs only when both ends of the selection are set, and the selection value
      // itself must be non-null. The task goes to a new single-thread executor and the trace is
      // stopped as soon as it is handed over, so the trace covers the dispatch, not the
      // calculation.
      if (((ClusterState)viewModel.getRouteSelection().getValue()).from != null && ((ClusterState)viewModel.getRouteSelection().getValue()).to != null) {
         AppLog.debug("c", "calculateOfflineRoute");
         Executor executor = Executors.newSingleThreadExecutor();
         Handler handler = new Handler(Looper.getMainLooper());
         executor.execute(new TaskRunner(viewModel, 12));
         perf.stop();
      } else {
         AppLog.info("c", "calculateOfflineRoute cannot calculate a route when there is not a to and from station");
         perf.stop();
      }

   }

   /**
    * Does nothing without a context and a loaded routing graph. Otherwise it resolves both
    * selected endpoints to clusters, logs a warning and stops if either is missing, then rebuilds
    * the title. It goes on to the results views only when the action state holds a Route.
    */
   public final void updateRouteTitleText() {
      AppLog.info("J", "updateRouteTitleText");
      if (this.getContext() != null && this.routeViewModel.getRouteConfig().getValue() != null) {
         this.routeTitleText.setBackground(null);
         this.routeTitleText.setTextColor(this.getResources().getColor(R.color.colorTextPrimary, this.getActivity().getTheme()));
         ClusterPair fromItem = ((ClusterState)this.routeViewModel.getRouteSelection().getValue()).from;
         ClusterPair toItem = ((ClusterState)this.routeViewModel.getRouteSelection().getValue()).to;
         if (fromItem != null && toItem != null) {
            Cluster fromCluster = ((RoutingGraph)this.routeViewModel.getRouteConfig().getValue()).findCluster(fromItem.id);
            Cluster toCluster = ((RoutingGraph)this.routeViewModel.getRouteConfig().getValue()).findCluster(toItem.id);
            if (fromCluster != null && toCluster != null) {
               String fromDisplayName = fromCluster.getDisplayName();
               // A POI attached to an endpoint overrides that cluster's display name in the title.
               String fromLabel = fromDisplayName;
               String toLabel = toCluster.getDisplayName();
               Poi extra = fromItem.extra;
               if (extra != null) {
                  fromLabel = extra.getName();
               }

               extra = toItem.extra;
               if (extra != null) {
                  toLabel = extra.getName();
               }

               String routeTitle = this.getString(R.string.heading_footer_route, fromLabel, toLabel);
               SpannableStringBuilder str = new SpannableStringBuilder((CharSequence)routeTitle);
               EndpointSpan fromEndpointSpan = new EndpointSpan(this, 0);
               EndpointSpan toEndpointSpan = new EndpointSpan(this, 1);
               // LinkMovementMethod lets the TextView deliver taps to clickable spans in its text.
               this.routeTitleText.setMovementMethod(LinkMovementMethod.getInstance());
               // Spans are placed by searching the formatted title, so both labels must appear in
               // it verbatim. lastIndexOf keeps the spans apart when the labels are equal: for a
               // title reading "Bank to Bank", the from span covers 0–4 and the to span covers
               // 8–12.
               int fromStart = routeTitle.indexOf(fromLabel);
               int toStart = routeTitle.lastIndexOf(toLabel);
               str.setSpan(fromEndpointSpan, fromStart, fromStart + fromLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               str.setSpan(toEndpointSpan, toStart, toStart + toLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               this.routeTitleText.setText((CharSequence)str);
               this.swapButton.setOnClickListener(this.swapClickListener);
               // The title text has changed, so the peek height is worked out again.
               this.updatePeekHeight();
               if (this.routeViewModel.getActionState().getValue() != null) {
                  Trace perf = PerfTracer.startTrace("routeSchematic");
                  AppLog.debug("J", "refreshRouteSpecificViews");
                  Route result = (Route)this.routeViewModel.getActionState().getValue();
                  if (result != null && this.getContext() != null) {
                     // Hide the loading shimmer once a result is available.
                     ShimmerFrameLayout shimmer = this.loadingShimmer;
                     if (shimmer.isShimmerVisible()) {
                        shimmer.hideShimmer();
                     }

                     // The list and its divider are shown when the first result arrives; later
                     // calls leave them as they are.
                     if (this.resultsList.getVisibility() != 0) {
                        this.resultsList.setVisibility(0);
                        this.resultsDivider.setVisibility(0);
                     }

                     this.offlinePanel.setVisibility(4);
                     this.durationText.setVisibility(0);
                     this.changesText.setVisibility(0);
                     // Clears the rounded backgrounds and grey text that startLoading set.
                     this.departureTimeText.setBackground(null);
                     this.arrivalTimeText.setBackground(null);
                     this.changesText.setBackground(null);
                     this.durationText.setBackground(null);
                     TextView timeText = this.departureTimeText;
                     timeText.setTextColor(ThemeColors.resolveViewColor(timeText, R.attr.colorText1));
                     timeText = this.arrivalTimeText;
                     timeText.setTextColor(ThemeColors.resolveViewColor(timeText, R.attr.colorText1));
                     this.changesText.setTextColor(this.getResources().getColor(R.color.colorTextPrimary, this.getActivity().getTheme()));
                     this.durationText.setTextColor(this.getResources().getColor(R.color.colorTextPrimary, this.getActivity().getTheme()));
                     boolean routeInvalid;
                     // A Route without legs is handled as a failure.
                     if (!result.hasLegs()) {
                        routeInvalid = true;
                     } else {
                        routeInvalid = false;
                     }

                     if (routeInvalid) {
                        AppLog.info("J", "unable to show route");
                        AppLog.info("J", "showOfflineFailure");
                        if (this.getActivity() != null) {
                           // The failure handling is posted to the UI thread through TaskRunner,
                           // and only while the fragment still has an activity.
                           this.getActivity().runOnUiThread(new TaskRunner(this, 5));
                        }

                        perf.stop();
                     } else {
                        RoutingGraph routeConfig = (RoutingGraph)this.routeViewModel.getRouteConfig().getValue();
                        // Changes are the leg count minus one, minus the walking legs counted from
                        // the raw JSON, clamped at 0. Example: four legs, one with mode WALK and
                        // one with operator code WALK, give 3 − 2 = 1 change; a single walking leg
                        // gives max(0 − 1, 0) = 0.
                        int legCount = result.getLegCount() - 1;
                        int walkingLegs = 0;
                        JSONObject routeJson = result.json;
                        if (routeJson.has("journey")) {
                           JSONObject journeyJson = routeJson.optJSONObject("journey");
                           if (journeyJson != null) {
                              JSONArray legs = journeyJson.optJSONArray("leg_list");
                              if (legs != null) {
                                 // Walking legs (by mode or by operator code) do not count as changes.
                                 for (int legIndex = 0; legIndex < legs.length(); ++legIndex) {
                                    JSONObject legJson = legs.optJSONObject(legIndex);
                                    if (legJson != null) {
                                       // A leg with another mode is counted only if its service
                                       // operator's code is WALK; any other leg reaches continue
                                       // and skips the increment. Null entries are never counted.
                                       if (!"WALK".equals(legJson.optString("mode"))) {
                                          JSONObject serviceJson = legJson.optJSONObject("service");
                                          JSONObject operatorJson;
                                          String operatorCode;
                                          if (serviceJson != null && (operatorJson = serviceJson.optJSONObject("operator")) != null) {
                                             operatorCode = operatorJson.optString("code");
                                          } else {
                                             operatorCode = null;
                                          }

                                          if (!"WALK".equals(operatorCode)) {
                                             continue;
                                          }
                                       }

                                       ++walkingLegs;
                                    }
                                 }
                              }
                           }
                        }

                        legCount = Math.max(legCount - walkingLegs, 0);
                        Object[] formatArgs = new Object[]{legCount};
                        // The plural form is chosen by the same count that fills the format
                        // argument.
                        this.changesText.setText((CharSequence)this.getResources().getQuantityString(R.plurals.route_details_changes, legCount, formatArgs));
                        Context context = this.getContext();
                        String timeLabel;
                        // Departure comes from the first leg's start time. The formatter follows
                        // the device's 24-hour setting, and a null date or a formatting exception
                        // falls back to the leg's own start-time text.
                        if (result.getLegCount() == 0) {
                           timeLabel = "";
                        } else {
                           Date departureTime = result.getLeg(0).getStartTime();
                           if (departureTime != null) {
                              try {
                                 timeLabel = DateFormat.is24HourFormat(context) ? Route.TIME_FORMAT.format(departureTime) : Route.TIME_12H_FORMAT.format(departureTime);
                              } catch (Exception e) {
                                 e.printStackTrace();
                                 timeLabel = result.getLeg(0).getStartTimeText(context);
                              }
                           } else {
                              timeLabel = result.getLeg(0).getStartTimeText(context);
                           }
                        }

                        this.departureTimeText.setText((CharSequence)timeLabel);
                        if (result.getLegCount() == 0) {
                           timeLabel = "";
                        } else {
                           // Arrival uses the last leg's end time, with the same fallbacks.
                           Date arrivalTime = result.getLeg(result.getLegCount() - 1).getEndTime();
                           if (arrivalTime != null) {
                              try {
                                 timeLabel = DateFormat.is24HourFormat(context) ? Route.TIME_FORMAT.format(arrivalTime) : Route.TIME_12H_FORMAT.format(arrivalTime);
                              } catch (Exception e) {
                                 e.printStackTrace();
                                 timeLabel = result.getLeg(result.getLegCount() - 1).getEndTimeText(context);
                              }
                           } else {
                              timeLabel = result.getLeg(result.getLegCount() - 1).getEndTimeText(context);
                           }
                        }

                        this.arrivalTimeText.setText((CharSequence)timeLabel);
                        // Both time views are filled but kept GONE (8).
                        this.departureTimeText.setVisibility(8);
                        this.arrivalTimeText.setVisibility(8);
                        // Durations of an hour or more are split: 135 minutes gives 2 hours and 15
                        // minutes through the hours-and-minutes template, 120 gives the hours-only
                        // template with 2, and anything under 60 uses the plural minutes string
                        // for that count.
                        int totalMins = result.getDurationMins();
                        String hourMinSep = "";
                        ArrayList hourSpan = new ArrayList();
                        // Bold, colorText1 and 22dip text, which CallbackHolder applies to the
                        // numbers in the duration.
                        hourSpan.add(new StyleSpan(1));
                        hourSpan.add(new ForegroundColorSpan(ThemeColors.resolveColor(this.getContext(), R.attr.colorText1, -16777216)));
                        hourSpan.add(new AbsoluteSizeSpan(22, true));
                        String minuteUnit;
                        String hourTemplate;
                        if (totalMins >= 60) {
                           int hours = totalMins / 60;
                           int minutes = totalMins % 60;
                           if (minutes == 0) {
                              String hourNum = AdConfigNames.concatInt(hours, hourMinSep);
                              hourTemplate = this.getResources().getString(R.string.result_time_ttm2, new Object[]{hours});
                              SpannableStringBuilder str2 = new SpannableStringBuilder((CharSequence)hourTemplate);
                              CallbackHolder.setSpans(str2, hourNum, hourSpan);
                              this.durationText.setText((CharSequence)str2);
                           } else {
                              String hourUnit = AdConfigNames.concatInt(hours, "");
                              minuteUnit = AdConfigNames.concatInt(minutes, "");
                              hourTemplate = this.getResources().getString(R.string.duration_mins, new Object[]{hours, minutes});
                              SpannableStringBuilder str2 = new SpannableStringBuilder((CharSequence)hourTemplate);
                              CallbackHolder.setSpansAt(str2, hourUnit, hourSpan, false);
                              // A separate span list is built for the minutes because a single
                              // span object can occupy only one range in a Spannable; reusing the
                              // hour spans would move them off the hours.
                              ArrayList minuteSpan = new ArrayList();
                              minuteSpan.add(new StyleSpan(1));
                              minuteSpan.add(new ForegroundColorSpan(ThemeColors.resolveColor(this.getContext(), R.attr.colorText1, -16777216)));
                              minuteSpan.add(new AbsoluteSizeSpan(22, true));
                              CallbackHolder.setSpansAt(str2, minuteUnit, minuteSpan, true);
                              this.durationText.setText((CharSequence)str2);
                           }
                        } else {
                           String minuteNum = AdConfigNames.concatInt(totalMins, hourMinSep);
                           minuteUnit = this.getResources().getQuantityString(R.plurals.duration_mins_noh, totalMins, new Object[]{totalMins});
                           hourTemplate = minuteUnit;
                           SpannableStringBuilder str2 = new SpannableStringBuilder((CharSequence)hourTemplate);
                           CallbackHolder.setSpans(str2, minuteNum, hourSpan);
                           this.durationText.setText((CharSequence)str2);
                        }

                        // The adapter gets the Route from the action state, while the schematic is
                        // given the whole view model and is invalidated so it redraws.
                        this.resultsAdapter.setRoute((Route)this.routeViewModel.getActionState().getValue());
                        this.routeSchematicView.setVisibility(0);
                        this.routeSchematicView.setRoute(this.routeViewModel);
                        this.routeSchematicView.invalidate();
                        perf.stop();
                     }
                  } else {
                     perf.stop();
                  }
               }
            } else {
               AppLog.warn("J", "updateRouteTitleText cannot show route if from or to cluster are null");
            }
         } else {
            AppLog.warn("J", "updateRouteTitleText cannot show route if from or to are null");
         }

      }
   }

   /**
    * Removing routeObserver first means at most one registration of it exists, however often this
    * runs. Without a graph it waits on that observer; with one, the endpoint names decide between
    * showing the route sheet with a refreshed title and hiding all sheets.
    */
   public final void updateRoute() {
      AppLog.info("J", "updateRoute");
      AppLog.debug("J", "updateRoute");
      this.routeViewModel.getRouteConfig().removeObserver(this.routeObserver);
      if (this.routeViewModel.getRouteConfig().getValue() == null) {
         this.routeViewModel.getRouteConfig().observe(this, this.routeObserver);
      } else {
         String from = this.routeViewModel.getFromName();
         String to = this.routeViewModel.getToName();
         if (from != null && to != null) {
            // The title refresh uses resources and the activity theme, so it is skipped once the
            // fragment is detached or has no activity.
            if (this.getActivity() != null && !this.isDetached()) {
               AppHolder.instance.navigator.showRouteSheet();
               this.updateRouteTitleText();
            }
         } else {
            AppHolder.instance.navigator.hideAllSheets();
         }
      }

   }
}
