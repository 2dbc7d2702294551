/*
 * Runs on the main thread and hands one map page answer to the MapFragment that is the action
 * listener of the bridge's map view. A cleared end goes to onStationCleared, and a nearest station
 * code becomes the selected route.
 */
package app.galsatro;

import app.map2.MapFragment;

/**
 * Map page answers posted to the main thread by JsBridge: kind 0 a cleared route end
 * ("station:cleared", value = "from" or "to"), kind 1 the station nearest the map centre
 * ("station:nearest", value = its code), which the other map then centres on.
 */
public final class CampaignPreloader implements Runnable {
    public final JsBridge bridge;
    public final String value;
    public final int kind;

    public CampaignPreloader(JsBridge bridge, String value, int kind) {
        this.bridge = bridge;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A null listener, or any other type of listener, fails instanceof, so the answer is
        // dropped.
        if (!(bridge.mapView.getActionListener() instanceof MapFragment)) return;
        MapFragment fragment = (MapFragment) bridge.mapView.getActionListener();
        if (kind == 0) {
            // Any value other than "to", null included, is passed as the "from" end.
            fragment.onStationCleared("to".equals(value));
        } else if (value != null && value.length() > 0) {
            fragment.routeViewModel.getSelectedRoute().setValue(value);
        }
    }
}
