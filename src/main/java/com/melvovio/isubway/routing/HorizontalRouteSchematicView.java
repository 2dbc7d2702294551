/*
 * Keeps three parallel lists, one entry per leg: colour, minutes and walk flag. setRoute fills
 * them and onDraw reads them. Each leg's service comes from the leg's own service JSON, or else
 * from the routing graph by service code, and LineView.lineColor gives its colour. onDraw shares
 * out the width left after end caps and gaps in proportion to the minutes.
 */
package com.melvovio.isubway.routing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melvovio.isubway.view.LineView;

import org.json.JSONObject;

import java.util.ArrayList;

import app.transit.Route;
import app.transit.RouteLeg;
import app.viewmodel.RouteViewModel;
import routing.RoutingGraph;
import routing.Service;

/**
 * The journey as one horizontal bar: a piece per leg in its line colour (dotted for walks), each
 * as long as its share of the journey time.
 */
public class HorizontalRouteSchematicView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Integer> colors = new ArrayList<>();
    private final ArrayList<Integer> minutes = new ArrayList<>();
    private final ArrayList<Boolean> walks = new ArrayList<>();

    public HorizontalRouteSchematicView(Context context) {
        this(context, null);
    }

    public HorizontalRouteSchematicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Takes the legs of the route on show in the model (its getActionState() value). */
    public void setRoute(RouteViewModel model) {
        // The lists are cleared first, so a model whose value is not a Route draws nothing, since
        // onDraw returns on a zero total.
        colors.clear();
        minutes.clear();
        walks.clear();
        Object value = model.getActionState().getValue();
        RoutingGraph graph = model.getRouteConfig().getValue();
        if (value instanceof Route) {
            Route route = (Route) value;
            for (int i = 0; i < route.getLegCount(); i++) {
                RouteLeg leg = route.getLeg(i);
                JSONObject serviceJson = leg.json.optJSONObject("service");
                // With neither a service JSON nor a graph match the service is null, and lineColor
                // gives grey.
                Service service = serviceJson != null ? new Service(serviceJson)
                        : graph != null ? graph.findService(leg.getServiceCode()) : null;
                colors.add(LineView.lineColor(service));
                // Each leg counts as at least one minute, so a zero-minute leg still gets a
                // visible piece.
                minutes.add(Math.max(1, leg.getDurationMins()));
                walks.add(leg.isWalk());
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int total = 0;
        for (int m : minutes) {
            total += m;
        }
        if (total == 0) {
            return;
        }
        float thickness = getHeight() / 3f;
        float gap = thickness;
        float y = getHeight() / 2f;
        // Round caps reach half a stroke past each end, so drawing starts half a thickness in and
        // the usable width loses one thickness.
        float start = thickness / 2f;
        // Example: width 300, height 30, legs of 10 and 20 minutes. Thickness and gap are 10, and
        // usable is 300 - 10 - 10 = 280. The pieces run 5 to 98.3 and 108.3 to 295, and the last
        // cap reaches 300.
        float usable = getWidth() - thickness - gap * (minutes.size() - 1);
        paint.setStrokeWidth(thickness);
        for (int i = 0; i < minutes.size(); i++) {
            float length = usable * minutes.get(i) / total;
            paint.setColor(colors.get(i));
            // Dashes and spaces are each one thickness long. Null resets the dash left by an
            // earlier walk leg, because the paint is shared.
            paint.setPathEffect(walks.get(i) ? new DashPathEffect(new float[]{thickness, thickness}, 0) : null);
            canvas.drawLine(start, y, start + length, y, paint);
            start += length + gap;
        }
    }
}
