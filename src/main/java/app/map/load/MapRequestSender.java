/*
 * A single call both sends the built request and passes its response to the callback.
 */
package app.map.load;

import requests.MapRequestBuilder;
import requests.ResponseCallback;

/** Sends a built map request and reports the response (MapLoadTask kinds 0 to 2). */
public interface MapRequestSender {
    void send(MapRequestBuilder builder, ResponseCallback callback);
}
