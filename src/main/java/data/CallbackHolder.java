/*
 * Holds static values shared between the map view and the code around it, converts a JSON object
 * into a Bundle of strings, and builds the fixed JSON description of a walking leg's service. The
 * private constructor means nothing creates an instance; every member is static. The three fields
 * start null and stay null until some caller sets them, so readers must allow for that.
 */
package data;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackHolder {
    /** Version of the installed city bundle, set when the map page is read. */
    public static String mapVersion;

    /** The WebView provider and version the map view runs on (MelvovioMapView). */
    public static String webViewPackageInfo;

    /** The callback of the map view on show (MapFragment sets it; the map page's traces and double taps go to it). */
    public static app.map.ClusterCallback clusterCallback;

    /** A JSON object's values as strings in a Bundle (trace attributes sent by the map page). */
    public static android.os.Bundle toBundle(JSONObject json) {
        android.os.Bundle bundle = new android.os.Bundle();
        java.util.Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value is stored as a string, numbers and nested objects included, so a reader
            // of the Bundle must parse them back.
            bundle.putString(key, json.optString(key));
        }
        return bundle;
    }

    private CallbackHolder() {
    }

    /** The service of a walking leg: its operator code WALK is what Service.isWalk() looks for. */
    public static JSONObject getWalkService() {
        try {
            JSONObject operator = new JSONObject().put("code", "WALK").put("name", "Walk");
            // A new object is built on each call, so a caller can change the result without
            // affecting later calls.
            return new JSONObject().put("code", "WALK").put("long_name", "Walk").put("short_name", "")
                    .put("line_background_color", "#9e9e9e").put("line_content_color", "#ffffff")
                    .put("label_background_color", "#9e9e9e").put("label_content_color", "#ffffff")
                    .put("icon_shape", "CIRCLE").put("operator", operator);
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, which the fixed values above
            // never supply; the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
