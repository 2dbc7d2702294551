/*
 * RecyclerView adapter for expandable station rows. onCreateViewHolder inflates station_item into
 * a StationViewHolder, onBindViewHolder resets a row's background, arrow and line container, and
 * bindExpandState shows or hides its details. createLineView and parseLineColor build service
 * badges and colors from the RouteViewModel's route config and graph, so both depend on that data
 * being loaded.
 */
package app.stationcard;

import android.view.LayoutInflater;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeColors;

import app.transit.TransitLegBase;

import app.util2.DeviceUtils;

import app.viewmodel.RouteViewModel;

import com.melvovio.isubway.R;
import com.melvovio.isubway.view.LineView;

import adconfig.AdConfig2;

import java.util.ArrayList;

import org.json.JSONObject;

import routing.RoutingGraph;

public final class StationAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements are cast to ExpandableState when bound; getItemCount reports its
     * size.
     */
    public final ArrayList items = new ArrayList();
    public final Context context;
    public final RouteViewModel viewModel;
    public final FragmentActivity activity;

    public static void bindExpandState(ExpandableState state, StationViewHolder holder, boolean animate) {
        // expanded is unboxed here, so a null value throws NullPointerException. Without animate,
        // only the visibility of the details changes and the arrow keeps its rotation.
        if (!state.expanded) {
            holder.details.setVisibility(View.GONE);
            if (animate) {
                holder.arrow.animate().rotation(0.0F).setInterpolator(new AccelerateDecelerateInterpolator());
            }
        } else {
            holder.details.setVisibility(View.VISIBLE);
            if (animate) {
                holder.arrow.animate().rotation(180.0F).setInterpolator(new AccelerateDecelerateInterpolator());
            }
        }
    }

    public int parseLineColor(AdConfig2 adConfig, TransitLegBase leg) {
        RouteViewModel vm = viewModel;
        // Builds the stops for the leg with the current route config and reads their JSON.
        JSONObject stops = leg.createStops(null, (RoutingGraph) vm.getRouteConfig().getValue()).json;
        String labelColor = stops.optString("label_background_color", "");
        // label_background_color wins when it is non-empty, otherwise line_background_color is
        // used; if both are empty, Color.parseColor throws IllegalArgumentException.
        String color = labelColor.length() == 0 ? stops.optString("line_background_color", "") : labelColor;
        return Color.parseColor(color);
    }

    public StationAdapter(Context context, RouteViewModel routeViewModel, FragmentActivity fragmentActivity) {
        this.context = context;
        this.viewModel = routeViewModel;
        this.activity = fragmentActivity;
    }

    public LineView createLineView(int lineIndex, String serviceCode, boolean scaled) {
        LineView lineView = new LineView(this.context);

        if (scaled) {
            lineView.setRadiusPixels(DeviceUtils.dpToPx(18.0F));
        }

        RouteViewModel vm = viewModel;

        // Icon data is set only once the graph is loaded and has image data for this service code.
        if (vm.getGraph().isLoaded()) {
            String path = vm.getGraph().getImageData(serviceCode);
            if (path != null) {
                lineView.setIconData(path);
            }
        }

        // Without a route config no view is built, and callers get null.
        if (vm.getRouteConfig().getValue() != null) {
            lineView.setService(((RoutingGraph) vm.getRouteConfig().getValue()).findService(serviceCode));
            // Z follows lineIndex, so higher-indexed badges draw above earlier ones where they
            // overlap.
            lineView.setZ(lineIndex);
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            // 8 is divided by the density factor: densityDpi 320 gives 8 / 2 = 4 px, and
            // densityDpi 480 gives 2 px after truncation.
            int px = (int) (8.0F / ((float) displayMetrics.densityDpi / 160.0F));
            // -2 is LayoutParams.WRAP_CONTENT for both width and height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);

            // A single service gets margins on both sides; with several, every badge gets an end
            // margin and only index 1 gets a start margin.
            if (((RoutingGraph) vm.getRouteConfig().getValue()).services.length == 1) {
                layoutParams.setMarginStart(px);
                layoutParams.setMarginEnd(px);
            } else {
                if (lineIndex != ((RoutingGraph) vm.getRouteConfig().getValue()).services.length - 1) {
                    layoutParams.setMarginEnd(px);
                } else {
                    layoutParams.setMarginEnd(px);
                }

                if (lineIndex == 1) {
                    layoutParams.setMarginStart(px);
                }
            }
            lineView.setLayoutParams(layoutParams);
            return lineView;
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        ((ExpandableState) items.get(position)).getClass();
        throw null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Positions past the end of items bind nothing.
        if (this.items.size() <= position) {
            return;
        }
        // Any failure while binding is printed and swallowed, which leaves the row partly bound
        // instead of crashing the list.
        try {
            final StationViewHolder holder = (StationViewHolder) vh;
            ExpandableState item = (ExpandableState) this.items.get(position);
            View root = holder.itemView;

            LinearLayout lineContainer = holder.lineContainer;
            root.setBackgroundColor(ThemeColors.resolveViewColor(root, R.attr.colorContainer));

            holder.arrow.setImageDrawable(this.context.getDrawable(R.drawable.arrow_down));

            // Clears badges left over from a recycled row before the item is bound.
            lineContainer.removeAllViews();
            item.getClass();
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.station_item, parent, false);
        return new StationViewHolder(this, root);
    }
}
