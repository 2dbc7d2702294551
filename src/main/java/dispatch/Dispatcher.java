/*
 * Pairs a services.AdsController, not the core one, with an int kind in an immutable holder; the
 * static field holds one process-wide instance, null until set.
 */
package dispatch;

import services.AdsController;

/** The process-wide dispatcher HomeActivity installs with its controller and a kind. */
public final class Dispatcher {
    public static Dispatcher instance;

    public final AdsController controller;
    public final int kind;

    public Dispatcher(AdsController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }
}
