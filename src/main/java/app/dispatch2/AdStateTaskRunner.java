/*
 * Runnable that defers one static call on a Q7 target: kind 0 calls Q7.C, kind 1 calls Q7.x, and
 * any other kind calls Q7.B.
 */
package app.dispatch2;

import com.inmobi.media.Q7;

public final class AdStateTaskRunner implements Runnable {

    public final int kind;
    public final Q7 target;

    public AdStateTaskRunner(Q7 target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> Q7.C(target);
            case 1 -> Q7.x(target);
            default -> Q7.B(target);
        }
    }
}
