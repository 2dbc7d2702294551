package app.dispatch2;

import com.inmobi.media.p5_2;

/**
 * Calls one of three static methods on the target with a string; any kind other than 0 or 1 uses
 * c.
 */
public final class StringTaskRunner implements Runnable {

    public final int kind;
    public final p5_2 target;
    public final String arg;

    public StringTaskRunner(p5_2 target, String arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> p5_2.a(target, arg);
            case 1 -> p5_2.b(target, arg);
            default -> p5_2.c(target, arg);
        }
    }
}
