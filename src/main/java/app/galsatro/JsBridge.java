/*
 * Receives messages from JavaScript running in the map's web page and turns them into native map
 * actions. The page calls jsonHandler with a JSON string that holds an "event" name and a "data"
 * object. The event selects a branch that reads fields from data, logs them, and then either
 * updates the shared MelvovioMapView directly or posts a task to the main looper, passing this
 * bridge to the task. showToast and showLog give the page simple feedback channels, and the trace
 * events start and stop performance traces kept by the map fragment. mapView must be assigned
 * before the page invokes any of these methods.
 */
package app.galsatro;

import logging.AppLog;

import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.firebase.perf.metrics.Trace;
import com.melvovio.svg.library.MelvovioMapView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import data.CallbackHolder;
import app.map.ClusterCallback;
import app.map2.MapFragment;
import app.tasks.MapActionTask;
import i2.b_2;
import s1.g_2;

public final class JsBridge {
    /**
     * Shared target of the events: several branches read or write it on the calling thread, while
     * posted tasks receive this bridge instead.
     */
    public MelvovioMapView mapView;

    @JavascriptInterface
    public void showToast(String toast) {
        // Uses the map view's context, so a null mapView makes this throw.
        Toast.makeText(mapView.getContext(), toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void showLog(String msg) {
        // Goes to app.galsatro.AppLog, a different class from the imported logging.AppLog used for
        // debug and error output.
        app.galsatro.AppLog.logJs("logged[" + msg + "]");
    }

    // Called from the map's JavaScript; UI work is posted to the main looper.
    @JavascriptInterface
    public void jsonHandler(String response) throws JSONException {
        // The raw payload is logged before parsing, so malformed messages still appear in the
        // debug log.
        AppLog.debug("i", "receiveJson [" + response + "]");
        if (response != null) {
            JSONObject jo = null;
            try {
                // A parse failure leaves jo null, so the whole message is dropped after its stack
                // trace is printed.
                jo = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jo != null) {
                // optString yields an empty string when "event" is missing, which falls to the
                // default branch and is logged as unknown.
                String event = jo.optString("event");
                // optJSONObject returns null when "data" is absent or not an object; every branch
                // except debug, map:clear and the default reads from it, so those events must
                // carry data.
                JSONObject data = jo.optJSONObject("data");
                app.galsatro.AppLog.logJs("event received [" + event + ']');
                switch (event) {
                    case "initialised": {
                        final int width = data.optInt("width");
                        final int height = data.optInt("height");
                        // The dimensions are written on the calling thread before the task is
                        // posted.
                        mapView.mapWidth = width;
                        mapView.mapHeight = height;
                        mapView.enableShowBackground( false);
                        // The order is left, top, right, bottom; without a "bounds" object all
                        // four stay 0, so a message with only width and height posts {0,0,0,0}.
                        final int[] bounds = new int[4];
                        if (data.has("bounds")) {
                            final JSONObject b = data.optJSONObject("bounds");
                            bounds[0] = b.optInt("left");
                            bounds[1] = b.optInt("top");
                            bounds[2] = b.optInt("right");
                            bounds[3] = b.optInt("bottom");
                        }
                        app.galsatro.AppLog.logJs("init mapWidth[" + data.optInt("width") +  "] mapHeight[" + data.optInt("height") + "]");
                        Handler handler1 = new Handler(Looper.getMainLooper());
                        // Action 2 receives the int array; showRoute below posts action 3 with a
                        // JSONObject instead.
                        handler1.post(new MapActionTask(2, this, bounds));
                        break;
                    }
                    case "map:apimetadata": {
                        final JSONArray calls = data.optJSONArray("calls");
                        // Indexes 1 and 2 are read as departure and arrival and entry 0 is not
                        // used, so calls needs at least three entries for both names to be found.
                        final JSONObject depart = calls.optJSONObject(1);
                        final JSONObject arrive = calls.optJSONObject(2);
                        // getString throws JSONException when "name" is missing, and because
                        // jsonHandler declares it, the exception leaves the method instead of
                        // being caught.
                        final String from = depart.getString("name");
                        final String to = arrive.getString("name");
                        app.galsatro.AppLog.logJs(from);
                        Handler handler1 = new Handler(Looper.getMainLooper());
                        handler1.post(new ApiMetadataTask(this, from, to, 0));
                        break;
                    }
                    case "station:nearest": {
                        final String bucket = data.optString("code");
                        Handler handler1 = new Handler(Looper.getMainLooper());
                        // Mode 1 carries a station code; station:cleared posts the same task with
                        // mode 0 and a "type" value instead.
                        handler1.post(new CampaignPreloader(this, bucket, 1));
                        break;
                    }
                    case "station:cleared": {
                        final String bucket = data.optString("type");
                        app.galsatro.AppLog.logJs("station clear type[" + bucket + ']');
                        Handler handler1 = new Handler(Looper.getMainLooper());
                        handler1.post(new CampaignPreloader(this, bucket, 0));
                        break;
                    }
                    case "station:tap": {
                        final String code = data.optString("code");
                        final JSONObject coords = data.optJSONObject("coords");
                        // coords must be present, and a missing x or y defaults to 0.
                        int x = coords.optInt("x");
                        int y = coords.optInt("y");
                        final String alignment = data.optString("alignment");
                        app.galsatro.AppLog.logJs("station tap x[" + x + "] y[" + y + ']');
                        Handler handler1 = new Handler(Looper.getMainLooper());
                        // Mode 0 marks a tap; station:locate posts the same runnable with mode 1.
                        handler1.post(new StationTapRunnable(this, code, x, y, alignment, 0));
                        break;
                    }
                    case "station:locate": {
                        final String code = data.optString("code");
                        final JSONObject coords = data.optJSONObject("coords");
                        int x = coords.optInt("x");
                        int y = coords.optInt("y");
                        final String alignment = data.optString("alignment");
                        app.galsatro.AppLog.logJs("locate code[" + code + "] [" + x + "][" + y + ']');
                        Handler handler1 = new Handler(Looper.getMainLooper());
                        handler1.post(new StationTapRunnable(this, code, x, y, alignment, 1));
                        break;
                    }
                    case "map:showRoute": {
                        final JSONObject bounds = data.optJSONObject("bounds");
                        final JSONArray clusters = data.optJSONArray("clusters");
                        app.galsatro.AppLog.logJs("showRoute bounds[" + bounds + ']');
                        app.galsatro.AppLog.logJs("showRoute clusters[" + clusters + ']');
                        AppLog.debug("i", "clusters = " + clusters);
                        // Route clusters are applied at once on the calling thread, while the
                        // bounds action runs 600 ms later on the main thread.
                        mapView.setRouteInfo(clusters);
                        Handler handler1 = new Handler(Looper.getMainLooper());
                        handler1.postDelayed(new MapActionTask(3, this, bounds), 600);
                        break;
                    }
                    case "map:showLeg": {
                        final JSONObject bounds = data.optJSONObject("bounds");
                        // optInt gives 0 when "leg" is missing, so such a message selects leg
                        // index 0.
                        final int legIndex = data.optInt("leg");
                        app.galsatro.AppLog.logJs("showLeg legIndex[" + legIndex + ']');
                        Handler handler1 = new Handler(Looper.getMainLooper());
                        handler1.post(new BottomSheetRunnable(this, legIndex, bounds));
                        break;
                    }
                    case "map:clear": {
                        app.galsatro.AppLog.logJs("mapclear");
                        Handler handler1 = new Handler(Looper.getMainLooper());
                        // Mode 0 of the dispatch task; no data fields are read.
                        handler1.post(new DispatchTask(this, 0));
                        break;
                    }
                    case "debug": {
                        app.galsatro.AppLog.logJs("debug message");
                        break;
                    }
                    case "trace:start": {
                        final String traceName = data.optString("traceName");
                        showLog("start trace [" + traceName + ']');
                        // The attributes come from the whole data object, converted by
                        // CallbackHolder.toBundle.
                        BaseBundle attributes = CallbackHolder.toBundle(data);
                        ClusterCallback callback = CallbackHolder.clusterCallback;
                        // Without a registered cluster callback there is no fragment to hold the
                        // trace, so the event is ignored without any log entry.
                        if (callback != null) {
                            // Explicit performance setting, else the app-wide data collection default
                            Boolean enabled = b_2.a().b;
                            if (enabled != null ? enabled.booleanValue() : g_2.c().h()) {
                                Trace trace = Trace.create(traceName);
                                // Attributes are attached before start, and each value is read
                                // from the bundle with getString.
                                for (String key : attributes.keySet()) {
                                    trace.putAttribute(key, attributes.getString(key));
                                }
                                trace.start();
                                ((MapFragment) callback.getDelegate()).traces.put(traceName, trace);
                                AppLog.debug("H", "onStartPerformanceTrace [" + traceName + "] [" + attributes + "]");
                                // This break leaves the switch, which skips the disabled message
                                // below.
                                break;
                            }
                            AppLog.debug("H", "onStartPerformanceTrace monitoring disabled");
                        }
                        break;
                    }
                    case "trace:stop": {
                        final String traceName = data.optString("traceName");
                        showLog("end trace [" + traceName + ']');
                        BaseBundle attributes = CallbackHolder.toBundle(data);
                        ClusterCallback callback = CallbackHolder.clusterCallback;
                        if (callback != null) {
                            Boolean enabled = b_2.a().b;
                            if (enabled != null ? enabled.booleanValue() : g_2.c().h()) {
                                MapFragment fragment = (MapFragment) callback.getDelegate();
                                // A trace is stopped only if an earlier trace:start stored one
                                // under the same name while monitoring was enabled.
                                Trace trace = (Trace) fragment.traces.get(traceName);
                                if (trace != null) {
                                    for (String key : attributes.keySet()) {
                                        trace.putAttribute(key, attributes.getString(key));
                                    }
                                    trace.stop();
                                    // Removing the entry makes a repeated stop for the same name
                                    // log "not found" instead of stopping the trace twice.
                                    fragment.traces.remove(traceName);
                                    AppLog.debug("H", "onStopPerformanceTrace [" + traceName + "] [" + attributes + "]");
                                    break;
                                }
                                AppLog.debug("H", "onStopPerformanceTrace [" + traceName + "] not found");
                                break;
                            }
                            AppLog.debug("H", "onStopPerformanceTrace monitoring disabled");
                        }
                        break;
                    }
                    default:
                        // Unknown events are reported to both logs and are otherwise ignored.
                        AppLog.error("i", "Unknown JS event [" + event + "] received");
                        app.galsatro.AppLog.logJs("Unknown JS event [" + event + "] received");
                        break;
                }
            }
        }
    }
}
