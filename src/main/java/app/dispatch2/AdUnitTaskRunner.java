/*
 * Runnable that defers one static call on a Kb target: kind 0 runs Kb.a, kind 1 runs Kb.c, and
 * every other kind runs Kb.b.
 */
package app.dispatch2;

import com.inmobi.media.Kb;

public final class AdUnitTaskRunner implements Runnable {

    public final int kind;
    public final Kb target;

    public AdUnitTaskRunner(Kb target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> Kb.a(target);
            case 1 -> Kb.c(target);
            default -> Kb.b(target);
        }
    }
}
