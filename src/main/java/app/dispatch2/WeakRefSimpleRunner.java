/*
 * Runnable that passes a stored WeakReference to x7.b when kind is 0 and to x7.a otherwise; the
 * reference itself is passed, not the object it points to.
 */
package app.dispatch2;

import com.inmobi.media.x7;

import java.lang.ref.WeakReference;

public final class WeakRefSimpleRunner implements Runnable {

    public final int kind;
    public final WeakReference ref;

    public WeakRefSimpleRunner(WeakReference ref, int kind) {
        this.kind = kind;
        this.ref = ref;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> x7.b(ref);
            default -> x7.a(ref);
        }
    }
}
