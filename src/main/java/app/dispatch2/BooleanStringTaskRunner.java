/*
 * Runnable that stores a p5_2 target with a boolean and a String, then passes all three to p5_2.a
 * when kind is 0 or to p5_2.b for any other kind.
 */
package app.dispatch2;

import com.inmobi.media.p5_2;

public final class BooleanStringTaskRunner implements Runnable {

    public final int kind;
    public final p5_2 target;
    public final boolean arg1;
    public final String arg2;

    public BooleanStringTaskRunner(p5_2 target, boolean arg1, String arg2, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> p5_2.a(target, arg1, arg2);
            default -> p5_2.b(target, arg1, arg2);
        }
    }
}
