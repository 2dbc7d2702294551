/*
 * Handles two billing callbacks for one BillingManager. Consume results are logged and forwarded
 * to each BillingListener as onConnectionChanged, true for OK and false otherwise. In-app purchase
 * query results decide what happens next. If subscriptions are supported, a subscription query is
 * chained that carries the in-app list to SubscriptionQueryListener. If not, and the in-app query
 * succeeded, the list goes straight to onPurchasesQueried.
 */
package app.billing;

import app.library.version.AppComponents;
import app.dispatch.BillingListener;
import logging.AppLog;
import app.billing2.SubscriptionManager;

import android.util.Log;

import java.util.Iterator;
import java.util.List;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

public final class PurchaseQueryListener implements PurchasesResponseListener, ConsumeResponseListener {

    public final BillingManager manager;

    public PurchaseQueryListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConsumeResponse(final BillingResult result, final String purchaseToken) {
        final BillingManager billingManager = this.manager;
        billingManager.getClass();
        final int responseCode = result.getResponseCode();
        final AppComponents listener = billingManager.listener;
        listener.getClass();
        AppLog.log("f", "Consumption finished. Purchase token: " + purchaseToken + ", result: " + responseCode);
        final SubscriptionManager target = (SubscriptionManager) listener.target;
        // Only response 0 (OK) maps to true; any other code, for example 8, maps to false.
        if (responseCode == 0) {
            final Iterator<BillingListener> iterator = ((List<BillingListener>) target.listeners).iterator();
            while (iterator.hasNext()) {
                iterator.next().onConnectionChanged(true);
            }
            return;
        }
        final Iterator<BillingListener> iterator2 = ((List<BillingListener>) target.listeners).iterator();
        while (iterator2.hasNext()) {
            iterator2.next().onConnectionChanged(false);
        }
    }

    @Override
    public void onQueryPurchasesResponse(final BillingResult result, final List list) {
        final BillingManager billingManager = this.manager;
        billingManager.getClass();
        Log.i("d", "queryPurchases Querying iap result code: " + result.getResponseCode());
        // Subscription support: NOT_READY if the client is not ready, otherwise supported or
        // unsupported as the client reports.
        final BillingResult support = billingManager.billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (support.getResponseCode() != 0) {
            Log.w("d", "areSubscriptionsSupported() got an error response: " + support);
        }
        // On this path the in-app list is forwarded as it is, whatever the in-app result code was.
        if (support.getResponseCode() == 0) {
            final BillingClient billingClient = billingManager.billingClient;
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new SubscriptionQueryListener(billingManager, list));
            return;
        }
        // Reached only when subscriptions are unsupported. If the in-app query also failed,
        // listeners hear nothing and only a warning is logged.
        if (result.getResponseCode() == 0) {
            Log.i("d", "queryPurchases Skipped subscription purchases query since they are not supported");
            billingManager.onPurchasesQueried(list);
            return;
        }
        Log.w("d", "queryPurchases Querying iap got an error response code: " + result.getResponseCode());
    }
}
