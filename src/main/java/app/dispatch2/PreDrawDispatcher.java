/*
 * Returns the result of a static call on the target as the pre-draw answer: S2_2.a when kind is 0
 * and i_2.a for any other kind, and ViewTreeObserver proceeds with drawing only when that result
 * is true.
 */
package app.dispatch2;

import android.view.ViewTreeObserver;

import com.inmobi.media.S2_2;
import com.vungle.ads.internal.i_2;

/**
 * Forwards a pre-draw callback to the target selected by {@code kind}.
 */
public final class PreDrawDispatcher implements ViewTreeObserver.OnPreDrawListener {

    public final int kind;
    public final Object target;

    public PreDrawDispatcher(Object object, int kind) {
        this.kind = kind;
        this.target = object;
    }

    @Override
    public final boolean onPreDraw() {
        switch (this.kind) {
            default: {
                return i_2.a((i_2) ((Object) this.target));
            }
            // Case 0 is empty, so it leaves the switch and reaches the S2_2 call below.
            case 0:
        }
        return S2_2.a((S2_2) this.target);
    }
}
