package app.galsatro;

import android.webkit.ValueCallback;

import logging.AppLog;

/**
 * Result of a script the map view runs in its page: 0 the origin marker, 1 the route, 2 the
 * destination marker.
 */
public final class JsResultCallback implements ValueCallback<String> {
    public final int kind;

    public JsResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onReceiveValue(String value) {
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "script result kind[" + kind + "] value[" + value + "]");
    }
}
