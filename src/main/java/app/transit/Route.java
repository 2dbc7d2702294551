package app.transit;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Route {
    public static final SimpleDateFormat DATE_TIME_FORMAT;
    public static final SimpleDateFormat TIME_12H_FORMAT;
    public static final SimpleDateFormat TIME_FORMAT;
    public final JSONObject json;

    static {
        // Locale.ROOT keeps the patterns and AM/PM text independent of device language, so 14:05
        // formats as "14:05" with TIME_FORMAT and as "2:05PM" with TIME_12H_FORMAT.
        Locale locale = Locale.ROOT;
        DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        TIME_FORMAT = new SimpleDateFormat("HH:mm", locale);
        TIME_12H_FORMAT = new SimpleDateFormat("h:mma", locale);
    }

    public Route(JSONObject jSONObject) {
        this.json = jSONObject;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Route)) {
            return false;
        }
        // Two routes are equal when their JSON serialises to the same text, and hashCode hashes
        // that same string so the two methods agree.
        return this.json.toString().equals(((Route) obj).json.toString());
    }

    @Override
    public final int hashCode() {
        return this.json.toString().hashCode();
    }

    /**
     * Prefers journey.duration_mins; otherwise divides journey.duration, in milliseconds, by
     * 60000, so 5400000 gives 90 and any partial minute is dropped. parseInt throws
     * NumberFormatException if the text is not a whole number.
     */
    public final int getDurationMins() {
        JSONObject jSONObject = this.json;
        if (jSONObject.optJSONObject("journey") != null && jSONObject.optJSONObject("journey").has("duration_mins")) {
            return Integer.parseInt(jSONObject.optJSONObject("journey").optString("duration_mins", "0"));
        }
        if (jSONObject.optJSONObject("journey") != null && jSONObject.optJSONObject("journey").has("duration")) {
            return Integer.parseInt(jSONObject.optJSONObject("journey").optString("duration", "0")) / 60000;
        }
        return 0;
    }

    /**
     * An index past the end wraps a null object, so the returned leg reports isLoaded false.
     */
    public final RouteLeg getLeg(int index) {
        JSONArray legArray = getLegArray();
        return new RouteLeg(legArray.optJSONObject(index));
    }

    /**
     * Unlike getLegArray, this also returns 0 when json itself is null.
     */
    public final int getLegCount() {
        JSONObject jSONObject = this.json;
        if (jSONObject != null && jSONObject.has("journey") && jSONObject.optJSONObject("journey").has("leg_list")) {
            return jSONObject.optJSONObject("journey").optJSONArray("leg_list").length();
        }
        return 0;
    }

    public final JSONArray getLegArray() {
        JSONObject jSONObject = this.json;
        if (jSONObject.has("journey") && jSONObject.optJSONObject("journey").has("leg_list")) {
            return jSONObject.optJSONObject("journey").optJSONArray("leg_list");
        }
        return new JSONArray();
    }

    public final boolean hasLegs() {
        JSONObject jSONObject = this.json;
        // Any "failed" key rejects the route whatever its value; otherwise journey.leg_list must
        // hold at least one entry.
        if (jSONObject != null && !jSONObject.has("failed") && !jSONObject.optBoolean("failed", false) && jSONObject.optJSONObject("journey") != null && jSONObject.optJSONObject("journey").optJSONArray("leg_list") != null && jSONObject.optJSONObject("journey").optJSONArray("leg_list").length() > 0) {
            return true;
        }
        return false;
    }
}
