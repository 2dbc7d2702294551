/*
 * Runnable for BillingManager. In mode 0 it starts a connection on the manager's client and hands
 * the wrapped action to the connection callback object. In any other mode it re-queues itself as a
 * mode-0 task on the manager's executor, if a client still exists.
 */
package app.billing;

import app.galsatro.AdLoader;

public final class DelayedTask implements Runnable {
    public final int mode;

    public final BillingManager manager;
    public final Runnable action;

    public DelayedTask(BillingManager manager, Runnable runnable, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.action = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            default: {
                final BillingManager billingManager = this.manager;
                if (billingManager.billingClient != null) {
                    billingManager.executor.execute(new DelayedTask(billingManager, this.action, 0));
                    break;
                }
                break;
            }
            case 0: {
                final Runnable action = this.action;
                final BillingManager billingManager = this.manager;
                billingManager.getClass();
                try {
                    // The callback object receives both the manager and the action, so it decides
                    // when the action runs.
                    billingManager.billingClient.startConnection(new AdLoader(11, billingManager, action, false));
                }
                catch (IllegalStateException ex) {
                    // Once the client is nulled here, executeWhenReady (while not ready) and the
                    // default branch queue nothing more, so further actions are dropped.
                    billingManager.billingClient.endConnection();
                    billingManager.billingClient = null;
                }
                break;
            }
        }
    }
}
