/*
 * Runs one deferred POI update on a GeoMapFragment, chosen by mode: 0 passes the JSON to
 * updateClusterSelection, 1 draws a walk polyline for the POI named by from_poi_id, and any other
 * mode does the same for to_poi_id.
 */
package app.map2;

import org.json.JSONException;
import org.json.JSONObject;

public final class PoiRouteTask implements Runnable {
    public final int mode;
    public final GeoMapFragment owner;
    public final JSONObject poiJson;

    public PoiRouteTask(GeoMapFragment geoMapFragment, JSONObject jSONObject, int i) {
        this.mode = i;
        this.owner = geoMapFragment;
        this.poiJson = jSONObject;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        JSONObject jSONObject = this.poiJson;
        GeoMapFragment geoMapFragment = this.owner;
        switch (i) {
            case 0:
                try {
                    // A JSONException from the selection update is printed and swallowed, so run
                    // still returns normally.
                    geoMapFragment.updateClusterSelection(jSONObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                // optString yields an empty string instead of throwing when the key is absent, and
                // whatever findPoi returns for that id goes straight to drawPoiWalkPolyline.
                geoMapFragment.drawPoiWalkPolyline(geoMapFragment.selectionModel.getPoiStore().findPoi(jSONObject.optString("from_poi_id")));
                return;
            default:
                geoMapFragment.drawPoiWalkPolyline(geoMapFragment.selectionModel.getPoiStore().findPoi(jSONObject.optString("to_poi_id")));
                return;
        }
    }
}
