package app.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

/** JSON helpers. */
public final class JsonUtils {
    private JsonUtils() {}

    /** The string parsed as a JSON array, or null when it is empty or not an array. */
    public static JSONArray toJsonArray(Context context, String json) {
        if (json == null || json.isEmpty()) return null;
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
