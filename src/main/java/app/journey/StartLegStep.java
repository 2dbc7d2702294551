/*
 * Card for the route's first leg, whether walked or ridden. Besides ids and names, it keeps the
 * start coordinates, the mode, the service JSON and a cluster code. Its JSON marks the leg as the
 * start and shows it on the geographic map, never as a visible schematic leg.
 */
package app.journey;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.MultiRoleHandler;

public final class StartLegStep extends RouteStep {
    public String clusterCode;
    public String endName;
    public String startName;
    public String latitude;
    public String longitude;
    public String mode;
    public JSONObject serviceInfo;
    public boolean walking;

    /**
     * Both name getters return the stored name passed through resolveKey when isDeviceLanguage
     * holds, and the raw stored name otherwise.
     */
    public final String getStartName() {
        if (MultiRoleHandler.getTypeTwoInstance().isDeviceLanguage()) {
            return MultiRoleHandler.getTypeTwoInstance().resolveKey(this.startName);
        }
        return this.startName;
    }

    public final String getEndName() {
        if (MultiRoleHandler.getTypeTwoInstance().isDeviceLanguage()) {
            return MultiRoleHandler.getTypeTwoInstance().resolveKey(this.endName);
        }
        return this.endName;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("from_id", this.fromId);
            jSONObject.put("to_id", this.toId);
            jSONObject.put("is_start_leg", true);
            jSONObject.put("is_walking", this.walking);
            // A walking start has no schematic leg but names the cluster to show instead. A ridden
            // start points at schematic leg 0, which is still hidden.
            if (this.walking) {
                jSONObject.put("svg_map_show_leg", false);
                jSONObject.put("svg_map_cluster", this.clusterCode);
            } else {
                jSONObject.put("svg_map_show_leg", false);
                jSONObject.put("svg_map_leg", 0);
            }
            jSONObject.put("geo_map_show_leg", true);
            jSONObject.put("geo_map_leg", this.index);
            jSONObject.put("geo_map_latitude", this.latitude);
            jSONObject.put("geo_map_longitude", this.longitude);
            jSONObject.put("stationAtStart", this.fromId);
            jSONObject.put("stationAtEnd", this.toId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }
}
