/*
 * Shows a route as a pager of step cards and keeps shared map state in line with the card on
 * screen. onCreateView turns the current Route's leg array into RouteStep objects: a start card,
 * one card per later leg, and a closing destination card. It stores them in the activity-scoped
 * RouteViewModel and picks the card to open on. selectStep updates the buttons, records the
 * previous and new step index in StateViewModel, and publishes that step's JSON as configJson.
 * updatePeekHeight sizes the sheet from a fixed dimension plus the live slider value.
 */
package app.journey;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.debug.LiveDataObserver;
import routing.RoutingGraph;
import com.google.android.material.tabs.TabLayoutMediator;
import app.theme.ThemeColors;
import app.transit.Route;
import app.transit.RouteLeg;
import app.viewmodel.StateViewModel;
import logging.AppLog;
import app.util2.DeviceUtils;
import navigation.AppHolder;
import com.melvovio.isubway.app.MainNavigator;
import com.melvovio.isubway.app.BottomSheetRunnable;

public class StepByStepFragment extends Fragment {
    public static final int FIRST_INDEX = 0;
    /**
     * Built only after the steps exist. selectStep reads its item count, so the adapter must be
     * set before selectStep is called.
     */
    public FeaturePagerAdapter adapter;
    public ImageButton nextButton;
    public ImageButton prevButton;
    public ImageButton refreshButton;
    public RelativeLayout footer;
    public LinearLayout sheetLayout;
    public TabLayout tabLayout;
    /**
     * Activity-scoped, so the step indices, the step JSON and the sheet height written here are
     * shared with other parts of the same activity.
     */
    public StateViewModel stepViewModel;
    public RouteViewModel routeData;
    public app.viewmodel.RouteViewModel journeyViewModel;
    public ViewPager2 viewPager;

    /**
     * Moves to step i, which must be a valid index into routeData.steps. The first step hides the
     * back button, and the last step swaps next for refresh and logs a completion event. Example
     * with four steps: selectStep(3) hides next, shows refresh, moves the old markerCount into
     * retryCount and sets markerCount to 3.
     */
    public final void selectStep(int i) {
        if (i == 0) {
            this.prevButton.setVisibility(View.INVISIBLE);
        } else {
            this.prevButton.setVisibility(View.VISIBLE);
        }
        if (i == this.adapter.getItemCount() - 1) {
            this.nextButton.setVisibility(View.INVISIBLE);
            this.refreshButton.setVisibility(View.VISIBLE);
        } else {
            this.nextButton.setVisibility(View.VISIBLE);
            this.refreshButton.setVisibility(View.GONE);
        }
        AppLog.info("M", "updateRouteOnMap [" + i + "] prev-pre[" + this.stepViewModel.getRetryCount().getValue() + "]");
        StateViewModel stateViewModel = this.stepViewModel;
        // selectedTab is created with 0 on first use, then overwritten with the step count rather
        // than the index.
        if (stateViewModel.selectedTab == null) {
            stateViewModel.selectedTab = new MutableLiveData<>(0);
        }
        this.stepViewModel.selectedTab.setValue(this.routeData.steps.size());
        // The old markerCount is copied into retryCount before markerCount gets i, so the two hold
        // the previous and current step. The step JSON is published only after both are set.
        this.stepViewModel.getRetryCount().setValue((Integer) this.stepViewModel.getMarkerCount().getValue());
        this.stepViewModel.getMarkerCount().setValue(i);
        this.stepViewModel.getConfigJson().setValue(this.routeData.steps.get(i).toJson());
        AppLog.info("M", "updateRouteOnMap prev[" + this.stepViewModel.getRetryCount().getValue() + "] new[" + this.stepViewModel.getMarkerCount().getValue() + "]");
        this.viewPager.setCurrentItem(i);
        if (i == this.adapter.getItemCount() - 1) {
            AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Complete");
        }
    }

    /**
     * The sheet height is the step_by_step_sheet_height dimension plus the slider value. For
     * example, 300 px plus a slider of 40 gives 340, which is pushed to tripMode. The inner layout
     * gets 340 minus the vertical padding, and the footer's bottom margin becomes 40 plus that
     * padding. getSliderValue must hold a value here, because it is unboxed.
     */
    public final void updatePeekHeight() {
        int dimension = (int) getResources().getDimension(R.dimen.step_by_step_sheet_height);
        StateViewModel stateViewModel = this.stepViewModel;
        int intValue = dimension + stateViewModel.getSliderValue().getValue().intValue();
        AppLog.log("M", "onPeekHeightChanged step thru[" + intValue + "]");
        this.stepViewModel.getTripMode().setValue(intValue);
        ViewGroup.LayoutParams layoutParams = this.sheetLayout.getLayoutParams();
        layoutParams.height = intValue - getResources().getDimensionPixelSize(R.dimen.step_by_step_vert_padding);
        this.sheetLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.footer.getLayoutParams();
        layoutParams2.bottomMargin = this.stepViewModel.getSliderValue().getValue().intValue() + getResources().getDimensionPixelSize(R.dimen.step_by_step_vert_padding);
        this.footer.setLayoutParams(layoutParams2);
        MainNavigator mainNavigator = AppHolder.instance.navigator;
        // The navigator's BottomSheetRunnable is posted on its handler with a 400 ms delay, after
        // the new layout params have been set.
        mainNavigator.handler.postDelayed(new BottomSheetRunnable(mainNavigator, 3), 400);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.step_by_step_view, viewGroup, false);
        AppLog.info("M", "onCreateView");
        // All three view models come from the activity's provider, so they outlive this fragment.
        // Both step indices restart at 0 for each new view.
        this.stepViewModel = (StateViewModel) new ViewModelProvider(getActivity()).get(StateViewModel.class);
        this.journeyViewModel = (app.viewmodel.RouteViewModel) new ViewModelProvider(getActivity()).get(app.viewmodel.RouteViewModel.class);
        this.routeData = (RouteViewModel) new ViewModelProvider(getActivity()).get(RouteViewModel.class);
        this.stepViewModel.getRetryCount().setValue(0);
        this.stepViewModel.getMarkerCount().setValue(0);
        this.sheetLayout = (LinearLayout) inflate.findViewById(R.id.sheetFragLayout);
        this.footer = (RelativeLayout) inflate.findViewById(R.id.footer);
        this.prevButton = (ImageButton) inflate.findViewById(R.id.imageButton_prev);
        // Each button gets a StepButtonListener with its own action code: 0 for previous, 1 for
        // next and 2 for refresh.
        this.prevButton.setOnClickListener(new StepButtonListener(this, 0));
        this.prevButton.setColorFilter(ThemeColors.resolveColor(getContext(), R.attr.colorMapViewButton, -16777216), PorterDuff.Mode.SRC_IN);
        this.nextButton = (ImageButton) inflate.findViewById(R.id.imageButton_next);
        this.nextButton.setOnClickListener(new StepButtonListener(this, 1));
        this.nextButton.setColorFilter(ThemeColors.resolveColor(getContext(), R.attr.colorMapViewButton, -16777216), PorterDuff.Mode.SRC_IN);
        this.refreshButton = (ImageButton) inflate.findViewById(R.id.imageButton_refresh);
        this.refreshButton.setOnClickListener(new StepButtonListener(this, 2));
        this.refreshButton.setColorFilter(ThemeColors.resolveColor(getContext(), R.attr.colorMapViewButton, -16777216), PorterDuff.Mode.SRC_IN);
        this.tabLayout = (TabLayout) inflate.findViewById(R.id.tabs);
        this.viewPager = (ViewPager2) inflate.findViewById(R.id.viewpager);
        this.stepViewModel.getRetryCount().setValue(0);
        this.viewPager.registerOnPageChangeCallback(new StepPageChangeCallback(this));
        // With a null current route, no steps are built and the fragment pops itself off the back
        // stack. The view setup after this branch still runs.
        Route route = (Route) this.journeyViewModel.getActionState().getValue();
        if (route != null) {
            RouteViewModel routeViewModel = this.routeData;
            app.viewmodel.RouteViewModel journey = this.journeyViewModel;
            JSONArray legs = route.getLegArray();
            ArrayList<RouteStep> list = new ArrayList<>();
            routeViewModel.routeJson = legs;
            // A null leg array still leaves an empty list in routeData.steps, not null.
            if (legs != null) {
                // walking legs seen so far; they are left out of the schematic map's leg numbering
                int walkingLegs = 0;
                // Each leg becomes one card, and the last leg also adds a destination card, so n
                // legs give n+1 steps. For example, 3 legs give start, transit, transit and final.
                for (int i = 0; i < legs.length(); i++) {
                    JSONObject legJson = legs.optJSONObject(i);
                    RouteLeg leg = new RouteLeg(legJson);
                    if (i == 0) {
                        StartLegStep startStep = new StartLegStep();
                        startStep.walking = false;
                        startStep.fromId = leg.getStartCode();
                        startStep.toId = leg.getEndCode();
                        RouteLeg currentLeg = journey.routeLeg;
                        try {
                            // The start card is highlighted when this leg's JSON text equals the
                            // journey's routeLeg. Any exception here, including one from a missing
                            // routeLeg, is printed and leaves the card unhighlighted.
                            if (leg.toJsonString().equals(journey.routeLeg.toJsonString())) {
                                startStep.highlighted = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The leg JSON must contain start and end objects; their codes and
                        // coordinates are read without null checks.
                        JSONObject start = legJson.optJSONObject("start");
                        startStep.startName = leg.getStartName((RoutingGraph) journey.getRouteConfig().getValue());
                        startStep.latitude = start.optString("geo_lat");
                        startStep.longitude = start.optString("geo_long");
                        JSONObject end = legJson.optJSONObject("end");
                        startStep.endName = leg.getEndName((RoutingGraph) journey.getRouteConfig().getValue());
                        if (legJson.has("service")) {
                            startStep.serviceInfo = legJson.optJSONObject("service");
                        }
                        // When the leg has no inline service object, the service is looked up by
                        // service_code in the routing graph and its json is used.
                        if (startStep.serviceInfo == null) {
                            String serviceCode = legJson.optString("service_code");
                            startStep.serviceInfo = ((RoutingGraph) journey.getRouteConfig().getValue()).findService(serviceCode).json;
                        }
                        startStep.mode = legJson.optString("mode");
                        startStep.clusterCode = start.optString("code");
                        startStep.index = i;
                        // A walk that is not a walk service makes a walking card and counts toward
                        // walkingLegs. If the start has no code, the end's code names the cluster.
                        if (leg.isWalk() && !leg.isWalkService()) {
                            if (startStep.clusterCode.length() == 0) {
                                startStep.clusterCode = end.optString("code");
                            }
                            startStep.walking = true;
                            walkingLegs++;
                        }
                        list.add(startStep);
                    } else {
                        TransitLegStep transitStep = new TransitLegStep();
                        transitStep.walking = false;
                        transitStep.fromId = leg.getStartCode();
                        transitStep.toId = leg.getEndCode();
                        // Later legs match with contains rather than equals, and only when
                        // routeLeg is set.
                        if (journey.routeLeg != null && leg.toJsonString().contains(journey.routeLeg.toJsonString())) {
                            transitStep.highlighted = true;
                        }
                        JSONObject start = legJson.optJSONObject("start");
                        transitStep.startName = leg.getStartName((RoutingGraph) journey.getRouteConfig().getValue());
                        JSONObject end = legJson.optJSONObject("end");
                        transitStep.endName = leg.getEndName((RoutingGraph) journey.getRouteConfig().getValue());
                        // Transit cards take the end cluster, falling back to the start code when
                        // the end has none.
                        transitStep.clusterCode = end.optString("code");
                        if (transitStep.clusterCode.length() == 0) {
                            transitStep.clusterCode = start.optString("code");
                        }
                        if (legJson.has("service")) {
                            transitStep.serviceInfo = legJson.optJSONObject("service");
                        }
                        if (transitStep.serviceInfo == null) {
                            String serviceCode = legJson.optString("service_code");
                            transitStep.serviceInfo = ((RoutingGraph) journey.getRouteConfig().getValue()).findService(serviceCode).json;
                        }
                        transitStep.mode = legJson.optString("mode");
                        transitStep.index = i;
                        // legIndex counts only the non-walking legs before this one. Example legs:
                        // walk, subway, walk, subway. Leg 0 raises walkingLegs to 1, so leg 1 gets
                        // 0. Leg 2 gets 1 and raises the count to 2, so leg 3 gets 3 - 2 = 1.
                        transitStep.legIndex = i - walkingLegs;
                        if (leg.isWalk() && !leg.isWalkService()) {
                            transitStep.walking = true;
                            if (transitStep.clusterCode.length() == 0) {
                                transitStep.clusterCode = legs.optJSONObject(transitStep.legIndex).optJSONObject("end").optString("code");
                            }
                            walkingLegs++;
                        }
                        list.add(transitStep);
                    }
                    // The destination card reuses the last leg's codes and takes the end
                    // coordinates. It is highlighted only when the journey is at its destination,
                    // and a walking final leg falls back to the start code for its cluster.
                    if (i == legs.length() - 1) {
                        FinalLegStep finalStep = new FinalLegStep();
                        finalStep.walking = false;
                        finalStep.fromId = leg.getStartCode();
                        finalStep.toId = leg.getEndCode();
                        if (journey.atDestination) {
                            finalStep.highlighted = true;
                        }
                        JSONObject end = legJson.optJSONObject("end");
                        finalStep.latitude = end.optString("geo_lat");
                        finalStep.longitude = end.optString("geo_long");
                        finalStep.index = i;
                        finalStep.endName = leg.getEndName((RoutingGraph) journey.getRouteConfig().getValue());
                        finalStep.clusterCode = end.optString("code");
                        if (leg.isWalk() && !leg.isWalkService()) {
                            finalStep.walking = true;
                            if (finalStep.clusterCode.length() == 0) {
                                finalStep.clusterCode = legJson.optJSONObject("start").optString("code");
                            }
                        }
                        list.add(finalStep);
                    }
                }
            }
            // The list is stored before the adapter and any selectStep call, since both read
            // routeData.steps.
            routeViewModel.steps = list;
            this.adapter = new FeaturePagerAdapter(this, 1);
            this.viewPager.setAdapter(this.adapter);
            // Gravity 1 is TabLayout.GRAVITY_CENTER.
            this.tabLayout.setTabGravity(1);
            // At the destination, the final card opens. Otherwise each highlighted start or
            // transit card is selected in list order, so the last highlighted one wins. If none is
            // highlighted, selectStep is not called here.
            if (this.journeyViewModel.atDestination) {
                selectStep(this.routeData.steps.size() - 1);
            } else {
                for (int i = 0; i < this.routeData.steps.size(); i++) {
                    RouteStep routeStep = this.routeData.steps.get(i);
                    if (routeStep.highlighted) {
                        if (routeStep instanceof StartLegStep) {
                            selectStep(FIRST_INDEX);
                        } else if (routeStep instanceof TransitLegStep) {
                            selectStep(i);
                        }
                    }
                }
            }
            // The empty configure lambda leaves the tabs without text, so the tab row only marks
            // the pager position.
            new TabLayoutMediator(this.tabLayout, this.viewPager, (tab, position) -> { }).attach();
        } else {
            AppLog.warn("M", "route was null");
            AppHolder.instance.navigator.popBackStackSafely();
        }
        // Slider changes are observed for the view's lifetime. updatePeekHeight also runs once
        // directly, so the sheet is sized at creation.
        this.stepViewModel.getSliderValue().observe(getViewLifecycleOwner(), new LiveDataObserver(this, 5));
        // Pages are spaced 24 dp apart, converted to pixels for the transformer.
        this.viewPager.setPageTransformer(new MarginPageTransformer((int) DeviceUtils.dpToPx(24.0f)));
        updatePeekHeight();
        return inflate;

    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLog.info("M", "onResume active[" + this.stepViewModel.getMapTitle().getValue() + "]");
        // Runs only in the stepthrough state. The height is recomputed and the visible page's JSON
        // is published again. The empty-list guard covers the path where no route was built.
        if ("stepthrough".equals(this.stepViewModel.getMapTitle().getValue())) {
            updatePeekHeight();
            List<RouteStep> list = this.routeData.steps;
            if (list != null && !list.isEmpty()) {
                this.stepViewModel.getConfigJson().setValue(list.get(this.viewPager.getCurrentItem()).toJson());
                AnalyticsManager.getInstance().logEvent("CardView_StepByStep");
            }
        }
    }
}
