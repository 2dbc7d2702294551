/*
 * Logs the string the WebView returns for the init script, tagged with the map view's class name,
 * and does nothing else with it.
 */
package app.galsatro;

import android.webkit.ValueCallback;

import com.melvovio.svg.library.MelvovioMapView;

/** Result of the map page's init script. */
public final class InitScriptCallback implements ValueCallback<String> {
    public final MelvovioMapView mapView;
    public final int kind;

    public InitScriptCallback(MelvovioMapView mapView, int kind) {
        this.mapView = mapView;
        this.kind = kind;
    }

    @Override
    public void onReceiveValue(String value) {
        logging.AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "initJs result [" + value + "]");
    }
}
