/*
 * Runnable that carries one of two deferred actions, and the constructor used fixes which one
 * through kind. The bridge form holds a JsBridge, a state number and a JSON argument, and when run
 * it logs that state if the bridge's map view has an action listener. The sheet form holds a
 * BottomSheetBehavior, its view and a target state, and when run it passes them to settle, which
 * calls setState with that state.
 */
package app.galsatro;

import logging.AppLog;

import android.view.View;

import app.map2.MapFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;


import org.json.JSONObject;

public final class BottomSheetRunnable implements Runnable {

    /**
     * The bridge constructor sets 0 and the sheet constructor sets 1; run handles every value
     * other than 0 as a sheet action.
     */
    public final int kind;
    public final Object target;
    public final int state;
    public final Object argument;

    public BottomSheetRunnable(JsBridge owner, int state, JSONObject arg) {
        this.kind = 0;
        this.target = owner;
        this.state = state;
        this.argument = arg;
    }

    public BottomSheetRunnable(BottomSheetBehavior behavior, View view, int state) {
        this.kind = 1;
        this.target = behavior;
        this.argument = view;
        this.state = state;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                JsBridge owner = (JsBridge) this.target;
                if (owner.mapView.getActionListener() != null) {
                    // The listener must be a MapFragment here, because any other type throws
                    // ClassCastException.
                    MapFragment actionListener = (MapFragment) owner.mapView.getActionListener();
                    actionListener.getClass();
                    AppLog.debug("H", "onLegShown [" + this.state + "]");
                }

                JSONObject arg = (JSONObject) this.argument;
                if (arg != null) {
                    arg.optInt("top");
                    arg.optInt("bottom");
                    arg.optInt("left");
                    arg.optInt("right");
                }
                break;
            }
            default:
                BottomSheetBehavior behavior = (BottomSheetBehavior) this.target;
                settle(behavior,
                        (View) this.argument,
                        this.state,
                        false
                );
        }
    }

    // the library settles a sheet to a state through setState
    static void settle(BottomSheetBehavior behavior, View view, int state, boolean releasing) {
        behavior.setState(state);
    }
}
