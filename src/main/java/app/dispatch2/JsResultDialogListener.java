package app.dispatch2;

import android.content.DialogInterface;

import com.inmobi.media.R9;

/**
 * JsResultDialogListener class for handling result dialog clicks.
 * This class implements the DialogInterface.OnClickListener interface and
 * forwards button clicks to R9, choosing the handler by the mode parameter.
 */
public final class JsResultDialogListener implements android.content.DialogInterface.OnClickListener {
    /**
     * The JsResult object passed on to the handler.
     */
    public final android.webkit.JsResult result;
    
    /**
     * The mode that selects the handler.
     */
    public final int mode;

    /**
     * Constructor for JsResultDialogListener.
     * Initializes the listener with the specified JsResult and mode.
     * 
     * @param result The JsResult object passed on to the handler.
     * @param mode The mode that selects the handler.
     */
    public JsResultDialogListener(android.webkit.JsResult result, int mode) {
        // Both fields are final and set once here, so the handler chosen in onClick never changes
        // for this listener.
        this.mode = mode;
        this.result = result;
    }

    /**
     * Handles the click events for the dialog buttons.
     * This method delegates to the appropriate method in R9 class based on the mode:
     * - For mode 0, it calls R9.b method
     * - For mode 1, it calls R9.c method
     * - For all other modes, it calls R9.a method
     * 
     * @param dialog The DialogInterface that was clicked.
     * @param which Specifies which button was clicked.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any mode other than 0 or 1 falls through to R9.a, so an unexpected value still routes
        // the click instead of dropping it.
        if (mode == 0) {
            // The same dialog and button index are passed on unchanged; this listener does not
            // dismiss the dialog itself.
            R9.b(result, dialog, which);
        } else if (mode == 1) {
            R9.c(result, dialog, which);
        } else {
            R9.a(result, dialog, which);
        }
    }
}
