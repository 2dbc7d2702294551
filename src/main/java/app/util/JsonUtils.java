/*
 * Small JSON entry points for other code.
 */
package app.util;

import android.content.Context;

import org.json.JSONArray;

/** JSON helpers. */
public final class JsonUtils {
    private JsonUtils() {}

    /**
     * The extra maps of the active city in remote config's "extra_maps_info" (an object with
     * "maps", or an array of {city, maps}), read as HomeActivityObserver reads them; null when none.
     */
    public static JSONArray toJsonArray(Context context, String json) {
        // Null returns null at once; any other text goes to EventCounter.findActiveCityMaps, which
        // decides the result.
        if (json == null) return null;
        return EventCounter.findActiveCityMaps(context, json);
    }
}
