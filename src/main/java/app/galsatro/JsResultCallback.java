/*
 * Logs each script result at debug level under the map view's tag, with a label chosen by kind;
 * the value is not used otherwise.
 */
package app.galsatro;

import android.webkit.ValueCallback;

import logging.AppLog;

/**
 * Receives what the map page returns for a script the schematic map view ran: kind 0 adding the
 * origin marker, 1 showing a route, 2 adding the destination marker.
 */
public final class JsResultCallback implements ValueCallback<String> {
    public final int kind;

    public JsResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onReceiveValue(String value) {
        switch (kind) {
            case 0:
                AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "addMarker from result [" + value + "]");
                return;
            case 1:
                AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "showRoute result [" + value + "]");
                return;
            // Any kind other than 0 and 1, not only 2, is logged as the destination marker result.
            default:
                AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "addMarker to result [" + value + "]");
                return;
        }
    }
}
