/*
 * Card for each leg after the first. Its JSON always shows the leg on the geographic map by its
 * route position. Ridden legs are also shown on the schematic map, while walking legs instead name
 * a cluster for that map; both carry legIndex as the schematic leg number.
 */
package app.journey;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.MultiRoleHandler;

public final class TransitLegStep extends RouteStep {
    public JSONObject serviceInfo;
    public String mode;
    public String endName;
    public String startName;
    public boolean walking;
    public String clusterCode;

    /**
     * Position among non-walking legs: the route index minus the walking legs before it, set when
     * the steps are built.
     */
    public int legIndex;

    @Override
    public final JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("from_id", this.fromId);
            jSONObject.put("to_id", this.toId);
            jSONObject.put("is_walking", this.walking);
            // Walking legs hide the schematic leg but pass their cluster code; ridden legs show
            // it.
            if (this.walking) {
                jSONObject.put("svg_map_show_leg", false);
                jSONObject.put("svg_map_cluster", this.clusterCode);
            } else {
                jSONObject.put("svg_map_show_leg", true);
            }
            jSONObject.put("geo_map_show_leg", true);
            jSONObject.put("svg_map_leg", this.legIndex);
            jSONObject.put("geo_map_leg", this.index);
            jSONObject.put("stationAtStart", this.fromId);
            jSONObject.put("stationAtEnd", this.toId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * Both name getters pass the stored name through resolveKey when isDeviceLanguage is true.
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
}
