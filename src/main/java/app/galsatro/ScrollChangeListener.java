/*
 * Scroll-change listener whose callback does nothing, so attaching it changes no scroll behaviour.
 */
package app.galsatro;

import android.view.View;

public final class ScrollChangeListener implements View.OnScrollChangeListener {

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Scroll changes are ignored.
    }
}
