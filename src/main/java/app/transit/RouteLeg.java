package app.transit;

import android.content.Context;
import android.text.format.DateFormat;

import app.support.MultiRoleHandler;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.AppLog;
import routing.RoutingGraph;

public final class RouteLeg {
    /**
     * Lazily created shared leg with no JSON, on which isLoaded is false.
     */
    public static RouteLeg instance;
    public JSONObject json;

    public static RouteLeg getInstance() {
        if (instance == null) {
            instance = new RouteLeg();
        }
        return instance;
    }

    public final String toJsonString() {
        JSONObject jSONObject = this.json;
        if (jSONObject == null) {
            // Returns an empty string rather than null when no JSON is loaded.
            return "";
        }
        return jSONObject.toString();
    }

    public final int getDurationMins() {
        JSONObject jSONObject = this.json;
        // Uses duration_mins when present, otherwise duration in milliseconds divided by 60000, so
        // 1500000 gives 25. The fallback is computed even when it is not used, and the result is 0
        // when both keys are missing.
        return jSONObject.optInt("duration_mins", jSONObject.optInt("duration") / 60000);
    }

    public final Date getEndTime() {
        // Needs an "end" object. A missing time_timezone gives "", which leads to null.
        String optString = this.json.optJSONObject("end").optString("time_timezone", "");
        if (optString.length() > 0) {
            try {
                // The pattern has no zone field, so the text is read in the JVM's default time
                // zone, and parse ignores any characters after the seconds.
                return Route.DATE_TIME_FORMAT.parse(optString);
            } catch (Exception e) {
                // An unparseable time is logged and returned as null instead of being thrown.
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public final String getEndCode() {
        return this.json.optJSONObject("end").optString("code");
    }

    public final String getEndName(RoutingGraph routingGraph) {
        JSONObject optJSONObject = this.json.optJSONObject("end");
        // A supplied visiblename wins; otherwise getClusterName receives the stop code and the raw
        // name.
        if (optJSONObject.has("visiblename")) {
            return optJSONObject.optString("visiblename");
        }
        String optString = optJSONObject.optString("code");
        return routingGraph.getClusterName(optString, optJSONObject.optString("name"));
    }

    public final String getEndTimeText(Context context) {
        // Parses the time the same way as getEndTime, but every failure path ends in "", so the
        // value can go straight into text.
        String optString = this.json.optJSONObject("end").optString("time_timezone", "");
        if (optString.length() > 0) {
            try {
                Date parse = Route.DATE_TIME_FORMAT.parse(optString);
                if (parse != null) {
                    // Follows the device's 24-hour setting: 14:05 shows as "14:05", or as "2:05PM"
                    // when 12-hour time is chosen.
                    if (DateFormat.is24HourFormat(context)) {
                        return Route.TIME_FORMAT.format(parse);
                    }
                    return Route.TIME_12H_FORMAT.format(parse);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Makes two lookups: services maps the given service to an icon key, then icons maps that key
     * to image data. It returns null when the JSON is absent, the service is unknown or there is
     * no icons object, and logs each case separately.
     */
    public final String getImageData(String str) {
        if (isLoaded()) {
            AppLog.log("c", "getImageDataForService service [" + str + "]");
            // Once JSON is loaded, a "services" object must exist.
            String optString = this.json.optJSONObject("services").optString(str, null);
            if (optString != null) {
                JSONObject optJSONObject = this.json.optJSONObject("icons");
                if (optJSONObject != null) {
                    AppLog.log("c", "getImageDataForService icon found");
                    // Also returns null when the icon key is not in icons.
                    return optJSONObject.optString(optString, null);
                }
                AppLog.log("c", "getImageDataForService service in index but no icon");
                return null;
            }
            AppLog.log("c", "getImageDataForService no service in index");
            return null;
        }
        AppLog.log("c", "getImageDataForService not loaded");
        return null;
    }

    /**
     * Looks up the base key only when the service lookup gives null, for example when a specific
     * service has no icon but its base does.
     */
    public final String getImageDataForServiceOrBase(String str, String str2) {
        AppLog.log("c", "getImageDataForService service [" + str + "] or base [" + str2 + "]");
        String imageData = getImageData(str);
        if (imageData == null) {
            return getImageData(str2);
        }
        return imageData;
    }

    /**
     * Builds display names for intermediate stops, skipping entries that are not objects and those
     * whose in_active is true; three stops with the middle one inactive give two names.
     */
    public final String[] getIntermediateStops() {
        JSONArray optJSONArray = this.json.optJSONArray("intermediate_stops");
        if (optJSONArray == null) {
            return new String[0];
        }
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < optJSONArray.length(); i++) {
            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            // A stop whose in_active key is false is kept.
            if (optJSONObject != null && (!optJSONObject.has("in_active") || !optJSONObject.optBoolean("in_active", false))) {
                String optString = optJSONObject.optString("name");
                MultiRoleHandler skinningOperationsInstance = MultiRoleHandler.getTypeTwoInstance();
                // When isDeviceLanguage is true, the raw name goes through resolveKey and
                // visiblename is ignored; otherwise visiblename is preferred over name.
                if (skinningOperationsInstance.isDeviceLanguage()) {
                    arrayList.add(MultiRoleHandler.getTypeTwoInstance().resolveKey(optString));
                } else if (optJSONObject.has("visiblename")) {
                    arrayList.add(optJSONObject.optString("visiblename"));
                } else {
                    arrayList.add(optString);
                }
            }
        }
        return (String[]) arrayList.toArray(new String[arrayList.size()]);
    }

    /**
     * An explicit service_code wins; without one, walking legs report "WALK" and other legs "".
     */
    public final String getServiceCode() {
        String str;
        if (isWalk()) {
            str = "WALK";
        } else {
            str = "";
        }
        return this.json.optString("service_code", str);
    }

    public final Date getStartTime() {
        // Works like getEndTime, but on the "start" object.
        String optString = this.json.optJSONObject("start").optString("time_timezone", "");
        if (optString.length() > 0) {
            try {
                return Route.DATE_TIME_FORMAT.parse(optString);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public final String getStartCode() {
        return this.json.optJSONObject("start").optString("code");
    }

    /**
     * Works like getEndName, but on the "start" object.
     */
    public final String getStartName(RoutingGraph routingGraph) {
        JSONObject optJSONObject = this.json.optJSONObject("start");
        if (optJSONObject.has("visiblename")) {
            return optJSONObject.optString("visiblename");
        }
        String optString = optJSONObject.optString("code");
        return routingGraph.getClusterName(optString, optJSONObject.optString("name"));
    }

    public final String getStartTimeText(Context context) {
        // Works like getEndTimeText, but on the "start" object.
        String optString = this.json.optJSONObject("start").optString("time_timezone", "");
        if (optString.length() > 0) {
            try {
                Date parse = Route.DATE_TIME_FORMAT.parse(optString);
                if (parse != null) {
                    if (DateFormat.is24HourFormat(context)) {
                        return Route.TIME_FORMAT.format(parse);
                    }
                    return Route.TIME_12H_FORMAT.format(parse);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public final boolean isLoaded() {
        if (this.json != null) {
            return true;
        }
        return false;
    }

    /** A leg with its data (isLoaded): the geographic map marks its ends and draws it. */
    public final boolean isRoutable() {
        return isLoaded();
    }

    // True only when the mode is not WALK but the service operator is
    public final boolean isWalkService() {
        String optString;
        JSONObject optJSONObject;
        if (!"WALK".equals(this.json.optString("mode"))) {
            JSONObject optJSONObject2 = this.json.optJSONObject("service");
            if (optJSONObject2 != null && (optJSONObject = optJSONObject2.optJSONObject("operator")) != null) {
                optString = optJSONObject.optString("code");
            } else {
                optString = null;
            }
            if ("WALK".equals(optString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when mode is WALK or the service operator code is WALK; a leg with a non-WALK mode and
     * no service or operator is not a walk.
     */
    public final boolean isWalk() {
        String optString;
        JSONObject optJSONObject;
        if (!"WALK".equals(this.json.optString("mode"))) {
            JSONObject optJSONObject2 = this.json.optJSONObject("service");
            if (optJSONObject2 != null && (optJSONObject = optJSONObject2.optJSONObject("operator")) != null) {
                optString = optJSONObject.optString("code");
            } else {
                optString = null;
            }
            if (!"WALK".equals(optString)) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * json may be null; the leg then reports isLoaded false, and getters that read json directly
     * throw.
     */
    public RouteLeg(JSONObject jSONObject) {
        this.json = jSONObject;
    }

    public RouteLeg() {
    }
}
