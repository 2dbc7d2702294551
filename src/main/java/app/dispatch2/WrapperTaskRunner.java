/*
 * Runnable that holds a w0_2 target and an S9 argument; run calls w0_2.b with both when kind is 0,
 * and w0_2.c with both for any other kind.
 */
package app.dispatch2;

import com.inmobi.media.S9;
import com.inmobi.media.w0_2;

public final class WrapperTaskRunner implements Runnable {

    public final int kind;
    public final w0_2 target;
    public final S9 arg;

    public WrapperTaskRunner(w0_2 target, S9 arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> w0_2.b(target, arg);
            default -> w0_2.c(target, arg);
        }
    }
}
