package app.dispatch2;

import com.inmobi.media.q1_2;

/**
 * Maps kinds 0 to 3 to e, g, d and f; every other kind calls c.
 */
public final class ReportTaskRunner implements Runnable {

    public final int kind;
    public final q1_2 target;

    public ReportTaskRunner(q1_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> q1_2.e(target);
            case 1 -> q1_2.g(target);
            case 2 -> q1_2.d(target);
            case 3 -> q1_2.f(target);
            default -> q1_2.c(target);
        }
    }
}
