package app.dispatch2;

import android.content.DialogInterface;

import com.inmobi.media.R9;

/**
 * Listener for geolocation permission dialog actions.
 * This class forwards user interactions with the dialog to R9.
 */
public final class GeoPermissionDialogListener implements android.content.DialogInterface.OnClickListener {
    /**
     * Callback passed on to the handler.
     */
    public final android.webkit.GeolocationPermissions.Callback callback;
    
    /**
     * Origin passed on to the handler together with the callback.
     */
    public final String origin;
    
    /**
     * Selects the handler: 0 calls R9.a, any other value calls R9.b.
     */
    public final int mode;

    /**
     * Creates a new listener for geolocation permission dialog actions.
     * 
     * @param callback The callback passed on to the handler
     * @param origin   The origin passed on to the handler
     * @param mode     Selects the handler
     */
    public GeoPermissionDialogListener(android.webkit.GeolocationPermissions.Callback callback, String origin, int mode) {
        // Origin and callback are stored together so the handler always sees the pair from one
        // permission request.
        this.mode = mode;
        this.callback = callback;
        this.origin = origin;
    }

    /**
     * Handles click events from the geolocation permission dialog.
     * Routes the click handling based on the mode of operation.
     * 
     * @param dialog The dialog that received the click
     * @param which The button that was clicked (e.g., BUTTON_POSITIVE, BUTTON_NEGATIVE)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only mode 0 selects R9.a; every other value, including negatives, goes to R9.b.
        if (mode == 0) {
            R9.a(callback, origin, dialog, which);
        } else {
            R9.b(callback, origin, dialog, which);
        }
    }
}
