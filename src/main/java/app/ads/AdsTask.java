/*
 * Runnable that AdsController.execute queues on the main thread; kind 1 starts the ad SDKs with
 * the controller's application context.
 */
package app.ads;

import com.melvovio.isubway.advertising.AdState;

/**
 * A task run by AdsController: kind 1 starts the ad SDKs (AdState.init, which does nothing once
 * they are started) after the user has chosen the free path with ads.
 */
public final class AdsTask implements Runnable {
    public final AdsController controller;
    public final int kind;

    public AdsTask(AdsController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any other kind does nothing.
        if (kind == 1) {
            AdState.init(controller.context);
        }
    }
}
