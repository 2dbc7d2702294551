/*
 * Runs a map-page event on the main thread, chosen by kind; every kind other than 2 is treated as
 * a show-route request.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import com.melvovio.analytics.AnalyticsManager;

import org.json.JSONObject;

import app.galsatro.JsBridge;
import app.map2.MapFragment;
import app.map2.MapOpenPointTask;

/**
 * Map page events posted to the main thread by JsBridge: kind 2 "initialised" (argument the
 * int[] left, top, right, bottom of the map), kind 3 "map:showRoute" (argument the route's
 * bounds object), which zooms the map onto the route.
 */
public final class MapActionTask implements Runnable {
    public final int kind;
    public final JsBridge bridge;
    public final Object argument;

    public MapActionTask(int kind, JsBridge bridge, Object argument) {
        this.kind = kind;
        this.bridge = bridge;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (kind == 2) {
            // Returns without doing anything when the map's load listener is not a MapFragment, so
            // no open-point tasks are posted.
            if (!(bridge.mapView.loadListener instanceof MapFragment)) return;
            MapFragment fragment = (MapFragment) bridge.mapView.loadListener;
            // The trace is stopped before the activity check, so it ends even when the fragment is
            // detached.
            if (fragment.mapLoadTrace != null) fragment.mapLoadTrace.stop();
            if (fragment.getActivity() == null) return;
            // where the map opens once the network is there; a restored map redraws its route
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new MapOpenPointTask(fragment, 0), 100);
            // Posted 100 ms after the first task on the same main-looper handler, so it runs after
            // the open-point task.
            if (fragment.isReloaded) handler.postDelayed(new MapOpenPointTask(fragment, 1), 200);
            AnalyticsManager.getInstance().logEvent("MapView_Main");
        } else {
            // Cast without a type check, so an argument that is not a JSONObject throws
            // ClassCastException; a null argument just returns.
            JSONObject bounds = (JSONObject) argument;
            if (bounds == null) return;
            // A bounds object missing a side passes 0 for that side.
            bridge.mapView.scaleToBoundingBox(bounds.optInt("left"), bounds.optInt("top"), bounds.optInt("right"), bounds.optInt("bottom"));
        }
    }
}
