/*
 * This is the second half of a two-step purchase query. It merges the in-app purchases already
 * fetched with the subscription reply and hands one combined list to
 * BillingManager.onPurchasesQueried.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to the subscription query that PurchaseQueryListener starts: the in-app purchases handed
 * along and, when the query succeeded, the subscriptions found are delivered together.
 */
public final class SubscriptionQueryListener implements PurchasesResponseListener {
    public final BillingManager manager;
    public final List inAppPurchases;

    public SubscriptionQueryListener(BillingManager manager, List inAppPurchases) {
        this.manager = manager;
        this.inAppPurchases = inAppPurchases;
    }

    @Override
    public void onQueryPurchasesResponse(final BillingResult result, final List subscriptions) {
        Log.i("d", "queryPurchases Querying subscriptions result code: " + result.getResponseCode());
        // A new list is built, so the in-app list passed in is left unchanged.
        final ArrayList all = new ArrayList(this.inAppPurchases);
        // Code 0 is the OK response. On any other code only the in-app purchases are delivered, so
        // the manager still gets a result.
        if (result.getResponseCode() == 0) {
            all.addAll(subscriptions);
        } else {
            Log.w("d", "queryPurchases Querying subscriptions got an error response code: " + result.getResponseCode());
        }
        this.manager.onPurchasesQueried(all);
    }
}
