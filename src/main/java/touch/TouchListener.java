/*
 * Records how far a touch travels on the schematic map without consuming any event. For kind 3,
 * ACTION_DOWN resets the start point and the delta, and each ACTION_MOVE stores the straight-line
 * distance from that start.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import app.map2.MapFragment;

/**
 * Touch listener whose job is chosen by kind: 3 records where a touch on the schematic map
 * started and how far it has moved (MapFragment.touchStartX/Y, touchDelta), leaving the touch to
 * the map. Other kinds leave the touch to the view.
 */
public final class TouchListener implements View.OnTouchListener {
    public final Object host;
    public final int kind;

    public TouchListener(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (kind == 3) {
            MapFragment fragment = (MapFragment) host;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                fragment.touchStartX = event.getX();
                fragment.touchStartY = event.getY();
                fragment.touchDelta = 0;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // This is the distance from the down point, not the step since the last move: from
                // (10, 20) to (13, 24) gives 5.
                fragment.touchDelta = (float) Math.hypot(event.getX() - fragment.touchStartX, event.getY() - fragment.touchStartY);
            }
        }
        // Returning false leaves every event to the view, including those kind 3 measured.
        return false;
    }
}
