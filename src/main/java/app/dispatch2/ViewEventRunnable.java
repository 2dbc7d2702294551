/*
 * Passes its stored target, callback, timestamp, flag and event to one of two static W.a
 * overloads, reading the callback as a View when kind is 0 and as an Activity for any other kind.
 */
package app.dispatch2;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.inmobi.media.M9;
import com.inmobi.media.W;

/**
 * Forwards a view or activity event to the target, depending on {@code kind}.
 */
public final class ViewEventRunnable implements Runnable {

    public final int kind;
    public final W target;
    /**
     * Typed as KeyEvent.Callback because both View and Activity implement it, so the cast in run
     * must match kind or it throws ClassCastException.
     */
    public final KeyEvent.Callback callback;
    public final long timestamp;
    public final boolean flag;
    public final M9 event;

    public ViewEventRunnable(W target, KeyEvent.Callback callback, long timestamp, boolean flag, M9 event, int kind) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
        this.timestamp = timestamp;
        this.flag = flag;
        this.event = event;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                W.a((W) this.target, (Activity) this.callback, (long) this.timestamp, (boolean) this.flag, (M9) this.event);
                return;
            }
            // Last case, so control leaves the switch without a return.
            case 0: {
                W.a((W) this.target, (View) this.callback, (long) this.timestamp, (boolean) this.flag, (M9) this.event);
            }
        }
    }
}
