/*
 * Runnable for a y5_2 target whose run picks the static call by kind: 0 calls y5_2.a, 1 calls
 * y5_2.c, and any other value calls y5_2.b.
 */
package app.dispatch2;

import com.inmobi.media.y5_2;

public final class ComponentTaskRunner implements Runnable {

    public final int kind;
    public final y5_2 target;

    public ComponentTaskRunner(y5_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> y5_2.a(target);
            case 1 -> y5_2.c(target);
            default -> y5_2.b(target);
        }
    }
}
