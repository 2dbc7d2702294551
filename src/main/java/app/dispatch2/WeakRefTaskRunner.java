/*
 * Runnable that pairs a w0_2 target with a WeakReference; run passes both to u0_2.b for kind 0 or
 * to u0_2.a for any other kind.
 */
package app.dispatch2;

import com.inmobi.media.u0_2;
import com.inmobi.media.w0_2;

import java.lang.ref.WeakReference;

public final class WeakRefTaskRunner implements Runnable {

    public final int kind;
    public final w0_2 target;
    public final WeakReference ref;

    public WeakRefTaskRunner(w0_2 target, WeakReference ref, int kind) {
        this.kind = kind;
        this.target = target;
        this.ref = ref;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> u0_2.b(target, ref);
            default -> u0_2.a(target, ref);
        }
    }
}
