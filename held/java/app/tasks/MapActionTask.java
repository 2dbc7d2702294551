package app.tasks;

import org.json.JSONObject;

import app.galsatro.JsBridge;
import app.map2.MapFragment;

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
            if (!(bridge.mapView.loadListener instanceof MapFragment)) return;
            MapFragment fragment = (MapFragment) bridge.mapView.loadListener;
            if (fragment.mapLoadTrace != null) fragment.mapLoadTrace.stop();
            if (fragment.clusterViewModel.getRouteConfig().getValue() == null) return;
            if (!fragment.isReloaded) fragment.showMapOpeningPoint();
            fragment.onFromOrTwoChanged();
            fragment.showRoute(fragment.clusterViewModel.getRoute().getValue());
        } else {
            JSONObject bounds = (JSONObject) argument;
            if (bounds == null) return;
            bridge.mapView.scaleToBoundingBox(bounds.optInt("left"), bounds.optInt("top"), bounds.optInt("right"), bounds.optInt("bottom"));
        }
    }
}
