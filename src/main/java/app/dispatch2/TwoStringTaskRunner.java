package app.dispatch2;

import com.inmobi.media.p5_2;

/**
 * Passes the target and two strings to one of five static methods; kinds above 3 or negative go to
 * b.
 */
public final class TwoStringTaskRunner implements Runnable {

    public final int kind;
    public final p5_2 target;
    public final String arg1;
    public final String arg2;

    public TwoStringTaskRunner(p5_2 target, String arg1, String arg2, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> p5_2.a(target, arg1, arg2);
            case 1 -> p5_2.d(target, arg1, arg2);
            case 2 -> p5_2.c(target, arg1, arg2);
            case 3 -> p5_2.e(target, arg1, arg2);
            default -> p5_2.b(target, arg1, arg2);
        }
    }
}
