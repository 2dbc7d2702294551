/*
 * Touch listener that hands each event to a handler chosen by the fixed mode: 0 goes to R9, 1 to
 * y6 and 2 to b_2. The handler's return value decides whether the event is consumed.
 */
package app.dispatch2;

import android.view.MotionEvent;
import android.view.View;

import logging.AppLog;

import com.applovin.impl.adview.b_2;
import com.inmobi.media.R9;
import com.inmobi.media.y6;

public final class ViewTouchListener implements View.OnTouchListener {
    public final int mode;

    public ViewTouchListener(int i) {
        this.mode = i;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.mode;
        if (i == 0) {
            return R9.a(view, motionEvent);
        }
        if (i == 1) {
            return y6.a(view, motionEvent);
        }
        // Any other mode logs and returns false, which leaves the touch unconsumed.
        if (i != 2) {
            AppLog.log("Z", "onTouch Time");
            return false;
        }
        return b_2.c(view, motionEvent);
    }
}
