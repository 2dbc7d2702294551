/*
 * Runnable that defers a static call on a v1_2 target with an AdMetaInfo until it runs: kind 0
 * calls v1_2.y, and any other kind calls v1_2.x, both with target and info.
 */
package app.dispatch2;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.v1_2;

public final class AdMetaTaskRunner implements Runnable {

    public final int kind;
    public final v1_2 target;
    public final AdMetaInfo info;

    public AdMetaTaskRunner(v1_2 target, AdMetaInfo info, int kind) {
        this.kind = kind;
        this.target = target;
        this.info = info;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> v1_2.y(target, info);
            default -> v1_2.x(target, info);
        }
    }
}
