/*
 * Base for step cards; each subclass renders its own map-instruction JSON.
 */
package app.journey;

import org.json.JSONObject;

public abstract class RouteStep {
    public String fromId;
    public String toId;
    public int index;
    public boolean highlighted;

    public abstract JSONObject toJson();
}
