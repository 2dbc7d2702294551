/*
 * Runnable that defers a static call on a Kb target with an InMobiAdRequestStatus: kind 0 calls
 * Kb.b and every other kind calls Kb.a; all three fields are fixed at construction.
 */
package app.dispatch2;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.Kb;

public final class AdRequestTaskRunner implements Runnable {

    public final int kind;
    public final Kb target;
    public final InMobiAdRequestStatus status;

    public AdRequestTaskRunner(Kb target, InMobiAdRequestStatus status, int kind) {
        this.kind = kind;
        this.target = target;
        this.status = status;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> Kb.b(target, status);
            default -> Kb.a(target, status);
        }
    }
}
