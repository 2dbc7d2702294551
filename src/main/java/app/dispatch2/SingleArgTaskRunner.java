package app.dispatch2;

import com.inmobi.media.p5_2;

/**
 * Runs one of three static methods on the target; kinds other than 0 and 1 use b.
 */
public final class SingleArgTaskRunner implements Runnable {

    public final int kind;
    public final p5_2 self;

    public SingleArgTaskRunner(p5_2 self, int kind) {
        this.kind = kind;
        this.self = self;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> p5_2.a(self);
            case 1 -> p5_2.c(self);
            default -> p5_2.b(self);
        }
    }
}
