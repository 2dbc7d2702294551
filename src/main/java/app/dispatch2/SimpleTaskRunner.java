package app.dispatch2;

import com.inmobi.media.J5_2;

/**
 * Kind 0 calls b and every other kind calls a, which is the opposite of the letter order.
 */
public final class SimpleTaskRunner implements Runnable {

    public final int kind;
    public final J5_2 target;

    public SimpleTaskRunner(J5_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> J5_2.b(target);
            default -> J5_2.a(target);
        }
    }
}
