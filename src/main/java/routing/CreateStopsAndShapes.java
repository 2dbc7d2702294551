/*
 * Wraps one JSONObject, unchanged, in a final field and does no parsing.
 */
package routing;

import org.json.JSONObject;

/** The stops (and shapes) a transit leg builds for display, as JSON. */
public class CreateStopsAndShapes {
    public final JSONObject json;

    public CreateStopsAndShapes(JSONObject json) {
        this.json = json;
    }
}
