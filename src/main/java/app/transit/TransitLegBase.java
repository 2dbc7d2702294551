package app.transit;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;

import routing.CreateStopsAndShapes;
import routing.RoutingGraph;

public abstract class TransitLegBase {
    public static final SimpleDateFormat TIME_FORMAT;

    static {
        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // HH:mm:ss in the default locale, fixed once when the class loads and shared by all
        // subclasses.
        TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    public abstract String getArrivalText(Context context);

    public abstract String getDepartureText(Context context);

    public abstract String getDurationText(Context context);

    public abstract String getMode();

    public abstract CreateStopsAndShapes createStops(JSONArray jSONArray, RoutingGraph routingGraph);
}
