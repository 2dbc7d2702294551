/*
 * Holds a request builder together with the callback that should receive the response to that
 * request.
 */
package app.map.load;

import requests.MapRequestBuilder;
import requests.ResponseCallback;

public final class MapLoadPair {
    public final MapRequestBuilder requestBuilder;
    public final ResponseCallback callback;

    public MapLoadPair(MapRequestBuilder builder, ResponseCallback cb) {
        this.requestBuilder = builder;
        this.callback = cb;
    }
}
