/*
 * Runnable that holds a Q7 target and an AdMetaInfo; run calls Q7.z for kind 0 and Q7.A for any
 * other kind, passing both stored values.
 */
package app.dispatch2;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.Q7;

public final class AdStateMetaTaskRunner implements Runnable {

    public final int kind;
    public final Q7 target;
    public final AdMetaInfo info;

    public AdStateMetaTaskRunner(Q7 target, AdMetaInfo info, int kind) {
        this.kind = kind;
        this.target = target;
        this.info = info;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> Q7.z(target, info);
            default -> Q7.A(target, info);
        }
    }
}
