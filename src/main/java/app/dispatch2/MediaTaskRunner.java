package app.dispatch2;

import com.inmobi.media.M6;

/**
 * Kinds 0, 1 and 2 call d, e and a; any other kind calls b.
 */
public final class MediaTaskRunner implements Runnable {

    public final int kind;
    public final M6 target;

    public MediaTaskRunner(M6 target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> M6.d(target);
            case 1 -> M6.e(target);
            case 2 -> M6.a(target);
            default -> M6.b(target);
        }
    }
}
