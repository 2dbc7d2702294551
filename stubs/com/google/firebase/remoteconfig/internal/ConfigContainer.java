// Stand-in for com.google.firebase.remoteconfig.internal.ConfigContainer (Firebase Remote Config
// is not served here): one set of config values, as a JSON object of key -> string value.
package com.google.firebase.remoteconfig.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigContainer {
    private final JSONObject configs;

    private ConfigContainer(JSONObject configs) {
        this.configs = configs;
    }

    private final org.json.JSONArray rolloutMetadata = new org.json.JSONArray();
    private long templateVersionNumber;

    public org.json.JSONArray getRolloutMetadata() {
        return rolloutMetadata;
    }

    /**
     * Always 0 here, since nothing sets it; the real container carries the fetched template's
     * version.
     */
    public long getTemplateVersionNumber() {
        return templateVersionNumber;
    }

    public JSONObject getConfigs() {
        return configs;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public JSONObject configs = new JSONObject();

        public ConfigContainer build() throws JSONException {
            return new ConfigContainer(new JSONObject(configs.toString()));
        }
    }
}
