/*
 * Destination card added after the last leg's own card. It carries the last leg's ids, the arrival
 * name, and the end coordinates and cluster. Its JSON flags the step as the final leg, with the
 * end cluster given to both maps.
 */
package app.journey;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.MultiRoleHandler;

public final class FinalLegStep extends RouteStep {
    public String endName;
    public String clusterCode;
    public boolean walking;
    public String latitude;
    public String longitude;

    /**
     * Returns the stored name passed through resolveKey when isDeviceLanguage holds, and the
     * stored name unchanged otherwise.
     */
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
            jSONObject.put("is_walking", this.walking);
            // The schematic map shows this leg and the geographic map does not, but geo_map_leg
            // still carries the last leg's index.
            jSONObject.put("svg_map_show_leg", true);
            jSONObject.put("geo_map_show_leg", false);
            jSONObject.put("svg_map_cluster", this.clusterCode);
            jSONObject.put("geo_map_cluster", this.clusterCode);
            jSONObject.put("is_final_leg", true);
            jSONObject.put("geo_map_latitude", this.latitude);
            jSONObject.put("geo_map_longitude", this.longitude);
            jSONObject.put("geo_map_leg", this.index);
            jSONObject.put("stationAtStart", this.fromId);
            jSONObject.put("stationAtEnd", this.toId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }
}
