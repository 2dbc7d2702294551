/*
 * Runnable for BillingManager startup with two modes. Mode 0 runs once setup finishes: it notifies
 * every BillingListener through onBillingSetup under the listeners lock, then queues mode 1
 * through executeWhenReady. Any other mode queries in-app purchases with a PurchaseQueryListener,
 * which continues to subscriptions and onPurchasesQueried.
 */
package app.billing;

import app.library.version.AppComponents;
import app.dispatch.BillingListener;
import logging.AppLog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;
import app.billing2.SubscriptionManager;

import android.util.Log;

import java.util.List;

public final class SetupTask implements Runnable {
    public final int mode;

    public final BillingManager manager;

    public SetupTask(BillingManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            default: {
                // Requires billingClient to be non-null when this branch runs.
                BillingClient client = this.manager.billingClient;
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchaseQueryListener(this.manager));
                break;
            }
            case 0: {
                final BillingManager billingManager = this.manager;
                final AppComponents listener = billingManager.listener;
                listener.getClass();
                AppLog.log("f", "onBillingClientSetupFinished [true]");
                synchronized (((SubscriptionManager) listener.target).listeners) {
                    for (final BillingListener purchaseEventListener : (List<BillingListener>) ((SubscriptionManager) listener.target).listeners) {
                        purchaseEventListener.onBillingSetup();
                    }
                }
                Log.d("d", "Setup successful. Querying inventory.");
                // When ready is true this queries inline; otherwise it triggers another connection
                // attempt that carries the query.
                billingManager.executeWhenReady(new SetupTask(billingManager, 1));
                break;
            }
        }
    }
}
