package x2;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Firebase Remote Config's stored config container, built from its JSON. */
public final class ConfigSettings {
    public final JSONObject json;

    private ConfigSettings(JSONObject json) {
        this.json = json;
    }

    /**
     * Keeps the JSON unread and never throws, unlike Remote Config, which reads its keys and
     * throws JSONException when one is missing.
     */
    public static ConfigSettings fromJson(JSONObject json) throws JSONException {
        return new ConfigSettings(json);
    }
}
